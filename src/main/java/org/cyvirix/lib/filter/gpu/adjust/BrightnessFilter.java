/*
 * adjust shifts red, green and blue equally in place; a brightness of 0.2 turns a channel of 0.5
 * into 0.7, and setBrightness changes later calls.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.PixelColorFilter;

/** Adds the brightness (-1..1, 0 = none) to each channel. */
public class BrightnessFilter extends PixelColorFilter {

    private float brightness;

    public BrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected void adjust(float[] rgb) {
        for (int i = 0; i < 3; i++) {
            rgb[i] += brightness;
        }
    }
}

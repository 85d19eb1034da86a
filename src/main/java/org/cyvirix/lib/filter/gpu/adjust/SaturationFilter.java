/*
 * adjust moves each channel towards or away from the pixel's luminance; saturation 0.5 takes a
 * channel of 0.8 with luminance 0.4 to 0.6.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.PixelColorFilter;

/** Mixes each colour with its luminance: 0 = grey, 1 = none, above 1 = more saturated. */
public class SaturationFilter extends PixelColorFilter {

    private float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected void adjust(float[] rgb) {
        // The luminance is taken before the loop because the loop changes the channels it is
        // computed from.
        float lum = luminance(rgb);
        for (int i = 0; i < 3; i++) {
            rgb[i] = lum + (rgb[i] - lum) * saturation;
        }
    }
}

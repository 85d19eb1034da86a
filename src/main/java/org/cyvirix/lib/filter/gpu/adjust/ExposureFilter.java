/*
 * The setter turns stops into a factor once, so adjust only multiplies: exposure 1 doubles each
 * channel, -1 halves it, and 0 gives a factor of 1.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.PixelColorFilter;

/** Multiplies each channel by 2^exposure (exposure in stops, 0 = none). */
public class ExposureFilter extends PixelColorFilter {

    private float factor;

    public ExposureFilter(float exposure) {
        setExposure(exposure);
    }

    public void setExposure(float exposure) {
        factor = (float) Math.pow(2.0, exposure);
    }

    @Override
    protected void adjust(float[] rgb) {
        for (int i = 0; i < 3; i++) {
            rgb[i] *= factor;
        }
    }
}

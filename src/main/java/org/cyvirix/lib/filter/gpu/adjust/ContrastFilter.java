/*
 * adjust rewrites red, green and blue in place, keeping 0.5 fixed: contrast 2 takes 0.75 to 1.0
 * and 0.25 to 0.0, while contrast 0 flattens every channel to 0.5.
 */
package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.PixelColorFilter;

/** Scales each channel around mid grey by the contrast (1 = none). */
public class ContrastFilter extends PixelColorFilter {

    private float contrast;

    public ContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected void adjust(float[] rgb) {
        for (int i = 0; i < 3; i++) {
            rgb[i] = (rgb[i] - 0.5f) * contrast + 0.5f;
        }
    }
}

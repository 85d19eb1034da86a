package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.PixelColorFilter;

/**
 * Lifts (amount above 0) or deepens (below 0) the shadows: colours whose luminance is below mid
 * grey, the more the darker they are; brighter colours stay as they are.
 */
public class ShadowFilter extends PixelColorFilter {

    private float shadow;

    public ShadowFilter(float shadow) {
        this.shadow = shadow;
    }

    public void setShadow(float shadow) {
        this.shadow = shadow;
    }

    @Override
    protected void adjust(float[] rgb) {
        float weight = Math.max(0f, 1f - luminance(rgb) * 2f);
        float delta = shadow * 0.4f * weight * weight;
        for (int i = 0; i < 3; i++) {
            rgb[i] += delta;
        }
    }
}

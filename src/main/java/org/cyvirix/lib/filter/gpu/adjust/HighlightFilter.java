package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.PixelColorFilter;

/**
 * Brightens (amount above 0) or darkens (below 0) the highlights: colours whose luminance is above
 * mid grey, the more the brighter they are; darker colours stay as they are.
 */
public class HighlightFilter extends PixelColorFilter {

    private float highlight;

    public HighlightFilter(float highlight) {
        this.highlight = highlight;
    }

    public void setHighlight(float highlight) {
        this.highlight = highlight;
    }

    @Override
    protected void adjust(float[] rgb) {
        float weight = Math.max(0f, luminance(rgb) * 2f - 1f);
        float delta = highlight * 0.4f * weight * weight;
        for (int i = 0; i < 3; i++) {
            rgb[i] += delta;
        }
    }
}

package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.PixelColorFilter;

/**
 * Tone curve per channel; each value is 1 for none. Highlights above 1 raise the bright end and
 * below 1 lower it, shadows do the same for the dark end, and fade above 1 lifts the blacks (a
 * faded look) while below 1 deepens them.
 */
public class ToneFilter extends PixelColorFilter {

    private float highlights;
    private float shadows;
    private float fade;

    public ToneFilter(float highlights, float shadows, float fade) {
        this.highlights = highlights;
        this.shadows = shadows;
        this.fade = fade;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public void setFade(float fade) {
        this.fade = fade;
    }

    @Override
    protected void adjust(float[] rgb) {
        for (int i = 0; i < 3; i++) {
            float c = rgb[i];
            c += (highlights - 1f) * 0.3f * c * c + (shadows - 1f) * 0.3f * (1f - c) * (1f - c);
            rgb[i] = c + (fade - 1f) * 0.25f * (1f - c);
        }
    }
}

package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Darkens the image towards its corners: nothing inside 30% of the half diagonal, then smoothly
 * more, down to (1 - vignette) of the colour at the corners (vignette 0 = none, 1 = black).
 */
public class VignetteFilter extends GPUImageFilter {

    private float vignette;

    public VignetteFilter(float vignette) {
        this.vignette = vignette;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    @Override
    protected int[] apply(int[] pixels, int w, int h) {
        float cx = (w - 1) / 2f;
        float cy = (h - 1) / 2f;
        float radius = (float) Math.sqrt(cx * cx + cy * cy);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d = radius == 0f ? 0f : (float) Math.hypot(x - cx, y - cy) / radius;
                float t = Math.min(1f, Math.max(0f, (d - 0.3f) / 0.7f));
                float f = 1f - vignette * t * t * (3f - 2f * t);
                int p = pixels[y * w + x];
                pixels[y * w + x] = mix(p & 0xff000000, p, Math.max(0f, f));
            }
        }
        return pixels;
    }
}

package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Sharpens with a 3x3 Laplacian kernel (centre 1 + 4s, the four neighbours -s; sharpness 0 = none),
 * then tints: green is scaled by the tint and red and blue by 1 + (1 - tint) / 2, so a tint below 1
 * turns the image towards magenta (tint 1 = none).
 */
public class SharpenTintFilter extends GPUImageFilter {

    private float sharpness;
    private float tint;

    public SharpenTintFilter(float sharpness, float tint) {
        this.sharpness = sharpness;
        this.tint = tint;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setTint(float tint) {
        this.tint = tint;
    }

    @Override
    protected int[] apply(int[] pixels, int w, int h) {
        int[] src = pixels.clone();
        float rb = 1f + (1f - tint) / 2f;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                int up = src[y > 0 ? i - w : i];
                int down = src[y < h - 1 ? i + w : i];
                int left = src[x > 0 ? i - 1 : i];
                int right = src[x < w - 1 ? i + 1 : i];
                int out = src[i] & 0xff000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    float c = ((src[i] >> shift) & 0xff) * (1f + 4f * sharpness) - sharpness
                            * (((up >> shift) & 0xff) + ((down >> shift) & 0xff) + ((left >> shift) & 0xff) + ((right >> shift) & 0xff));
                    c *= shift == 8 ? tint : rb;
                    out |= Math.round(Math.min(255f, Math.max(0f, c))) << shift;
                }
                pixels[i] = out;
            }
        }
        return pixels;
    }
}

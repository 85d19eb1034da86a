package org.cyvirix.lib.filter.gpu.father;

import android.graphics.Bitmap;

/**
 * Base of all filters. There is no GL here, so every filter computes its effect on the CPU over
 * the bitmap's pixels; the base filter passes the image through unchanged.
 */
public class GPUImageFilter {

    /** How strongly the effect is mixed over the input, 0..1. */
    protected float strength = 1.0f;

    /** Sets the strength: 0 keeps the input, 1 gives the full effect. */
    public void setStrength(float strength) {
        this.strength = strength;
    }

    /** Returns a new bitmap with the effect applied; src is left untouched. */
    public Bitmap filter(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = process(pixels, w, h);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Applies the effect to ARGB pixels and mixes it over them by the strength. */
    int[] process(int[] pixels, int w, int h) {
        if (strength <= 0f) {
            return pixels;
        }
        int[] out = apply(strength < 1f ? pixels.clone() : pixels, w, h);
        if (strength < 1f) {
            for (int i = 0; i < out.length; i++) {
                out[i] = mix(pixels[i], out[i], strength);
            }
        }
        return out;
    }

    /** The effect itself, on ARGB pixels of a w x h image; may work in place. */
    protected int[] apply(int[] pixels, int w, int h) {
        return pixels;
    }

    /** Mixes colour b over colour a by t (0..1), keeping a's alpha. */
    protected static int mix(int a, int b, float t) {
        int r = (int) (((a >> 16) & 0xff) + (((b >> 16) & 0xff) - ((a >> 16) & 0xff)) * t + 0.5f);
        int g = (int) (((a >> 8) & 0xff) + (((b >> 8) & 0xff) - ((a >> 8) & 0xff)) * t + 0.5f);
        int bl = (int) ((a & 0xff) + ((b & 0xff) - (a & 0xff)) * t + 0.5f);
        return (a & 0xff000000) | (r << 16) | (g << 8) | bl;
    }
}

package org.cyvirix.lib.filter.gpu.blend;

import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Blends an overlay image, scaled to the input's size, onto the input by a blend mode; the
 * overlay's alpha and the strength ({@link #setStrength(float)}) say how much of the blend shows. The
 * overlay bitmap stays its owner's.
 */
public class BlendFilter extends GPUImageFilter {

    /** SCREEN lightens (light leaks, bokeh); OVERLAY adds contrast around mid grey (grain, noise). */
    public enum Mode { SCREEN, OVERLAY }

    private final Mode mode;
    private final Bitmap overlay;

    public BlendFilter(Mode mode, Bitmap overlay) {
        this.mode = mode;
        this.overlay = overlay;
    }

    @Override
    protected int[] apply(int[] pixels, int w, int h) {
        if (overlay == null || overlay.isRecycled()) {
            return pixels;
        }
        Bitmap scaled = overlay.getWidth() == w && overlay.getHeight() == h
                ? overlay : Bitmap.createScaledBitmap(overlay, w, h, true);
        int[] top = new int[w * h];
        scaled.getPixels(top, 0, w, 0, 0, w, h);
        if (scaled != overlay) {
            scaled.recycle();
        }
        for (int i = 0; i < pixels.length; i++) {
            int base = pixels[i];
            int out = base & 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int b = (base >> shift) & 0xff;
                int o = (top[i] >> shift) & 0xff;
                int c = mode == Mode.SCREEN ? 255 - (255 - b) * (255 - o) / 255
                        : b < 128 ? 2 * b * o / 255 : 255 - 2 * (255 - b) * (255 - o) / 255;
                out |= c << shift;
            }
            pixels[i] = mix(base, out, (top[i] >>> 24) / 255f);
        }
        return pixels;
    }
}

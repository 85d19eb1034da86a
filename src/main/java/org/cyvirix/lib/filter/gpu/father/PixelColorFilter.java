package org.cyvirix.lib.filter.gpu.father;

/**
 * A filter that changes each pixel's colour on its own; subclasses give the change for one colour
 * with r, g, b in 0..1 (the result is clamped).
 */
public abstract class PixelColorFilter extends GPUImageFilter {

    protected abstract void adjust(float[] rgb);

    @Override
    protected int[] apply(int[] pixels, int w, int h) {
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[0] = ((p >> 16) & 0xff) / 255f;
            rgb[1] = ((p >> 8) & 0xff) / 255f;
            rgb[2] = (p & 0xff) / 255f;
            adjust(rgb);
            pixels[i] = (p & 0xff000000) | (channel(rgb[0]) << 16) | (channel(rgb[1]) << 8) | channel(rgb[2]);
        }
        return pixels;
    }

    private static int channel(float v) {
        return v <= 0f ? 0 : v >= 1f ? 255 : (int) (v * 255f + 0.5f);
    }

    /** Rec. 709 luminance of an r, g, b colour. */
    protected static float luminance(float[] rgb) {
        return 0.2125f * rgb[0] + 0.7154f * rgb[1] + 0.0721f * rgb[2];
    }
}

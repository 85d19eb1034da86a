package org.cyvirix.instafilter;

/**
 * Maps an adjust slider position (0..100) to the value its filter takes. Where the slider starts at
 * 50 (brightness .. shadow, highlights, shadows, fade) 50 gives the filter's neutral value; where it
 * starts at 0 (vignette, sharpness, tint, grain) 0 does.
 */
public class AdjustValueMapper {

    /** -0.25..0.25 added to each channel. */
    public static float getBrightness(int progress) {
        return (progress - 50) / 200f;
    }

    /** 0.5..1.5 times the distance from mid grey. */
    public static float getContrast(int progress) {
        return 0.5f + progress / 100f;
    }

    /** 0 (grey) .. 2. */
    public static float getSaturation(int progress) {
        return progress / 50f;
    }

    /** -1..1 stops. */
    public static float getExposure(int progress) {
        return (progress - 50) / 50f;
    }

    /** 3000..7000 K around the neutral 5000 K. */
    public static float getTemperature(int progress) {
        return 5000f + (progress - 50) * 40f;
    }

    /** -1..1. */
    public static float getHighlight(int progress) {
        return (progress - 50) / 50f;
    }

    /** -1..1. */
    public static float getShadow(int progress) {
        return (progress - 50) / 50f;
    }

    /** 0..1 darkening at the corners. */
    public static float getVignette(int progress) {
        return progress / 100f;
    }

    /** 0..2. */
    public static float getSharpness(int progress) {
        return progress / 50f;
    }

    /** 1 (none) .. 0.6, towards magenta. */
    public static float getTint(int progress) {
        return 1f - progress / 250f;
    }

    /** 0..2, 1 = none. */
    public static float getHighlights(int progress) {
        return progress / 50f;
    }

    /** 0..2, 1 = none. */
    public static float getShadows(int progress) {
        return progress / 50f;
    }

    /** 0..2, 1 = none. */
    public static float getFade(int progress) {
        return progress / 50f;
    }

    /** 0..1. */
    public static float getGrain(int progress) {
        return progress / 100f;
    }
}

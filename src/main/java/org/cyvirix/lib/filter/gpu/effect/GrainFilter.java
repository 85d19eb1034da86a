package org.cyvirix.lib.filter.gpu.effect;

import org.cyvirix.lib.filter.gpu.father.PixelColorFilter;

import java.util.Random;

/**
 * Film grain: adds the same random value to the three channels of each pixel, spread over
 * +-grain/4. The noise has a fixed seed, so an image always gets the same grain.
 */
public class GrainFilter extends PixelColorFilter {

    private static final long SEED = 0x5EEDL;
    private float grain;
    private Random noise;

    public void setGrain(float grain) {
        this.grain = grain;
    }

    @Override
    protected int[] apply(int[] pixels, int w, int h) {
        noise = new Random(SEED);
        return super.apply(pixels, w, h);
    }

    @Override
    protected void adjust(float[] rgb) {
        float n = (noise.nextFloat() - 0.5f) * grain * 0.5f;
        for (int i = 0; i < 3; i++) {
            rgb[i] += n;
        }
    }
}

package org.cyvirix.lib.filter.gpu.adjust;

import org.cyvirix.lib.filter.gpu.father.PixelColorFilter;

/**
 * White balance by colour temperature in kelvin: above the neutral temperature red rises and blue
 * falls (warmer), below it the other way; each 1000 K shifts the two channels by 0.05.
 */
public class TemperatureFilter extends PixelColorFilter {

    private final float neutral;
    private float temperature;

    public TemperatureFilter(float neutral, float temperature) {
        this.neutral = neutral;
        this.temperature = temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    protected void adjust(float[] rgb) {
        float shift = (temperature - neutral) / 20000f;
        rgb[0] += shift;
        rgb[2] -= shift;
    }
}

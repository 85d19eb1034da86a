/*
 * Checks image filters by running filter on tiny ARGB_8888 bitmaps and comparing exact pixel
 * values. It covers the no-op slider starting values, the colour arithmetic of each adjustment,
 * order inside a FilterGroup, strength mixing, vignette, sharpen, seeded grain and blend modes.
 * The helpers image and pixels build a bitmap row by row from a colour list and read it back the
 * same way, so expected colours are written as plain ints.
 */
package org.cyvirix.lib.filter.gpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;

import org.cyvirix.instafilter.AdjustValueMapper;
import org.cyvirix.lib.filter.gpu.adjust.BrightnessFilter;
import org.cyvirix.lib.filter.gpu.adjust.ContrastFilter;
import org.cyvirix.lib.filter.gpu.adjust.ExposureFilter;
import org.cyvirix.lib.filter.gpu.adjust.HighlightFilter;
import org.cyvirix.lib.filter.gpu.adjust.SaturationFilter;
import org.cyvirix.lib.filter.gpu.adjust.ShadowFilter;
import org.cyvirix.lib.filter.gpu.adjust.SharpenTintFilter;
import org.cyvirix.lib.filter.gpu.adjust.TemperatureFilter;
import org.cyvirix.lib.filter.gpu.adjust.ToneFilter;
import org.cyvirix.lib.filter.gpu.adjust.VignetteFilter;
import org.cyvirix.lib.filter.gpu.blend.BlendFilter;
import org.cyvirix.lib.filter.gpu.effect.GrainFilter;
import org.cyvirix.lib.filter.gpu.father.FilterGroup;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterRulesTest {

    private static Bitmap image(int w, int... colors) {
        // The height is the colour count divided by w, so nine colours at width 3 give a 3 by 3
        // image.
        Bitmap b = Bitmap.createBitmap(w, colors.length / w, Bitmap.Config.ARGB_8888);
        b.setPixels(colors, 0, w, 0, 0, w, colors.length / w);
        return b;
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        // Pixels are read in rows with a stride of the width, the same layout image writes them
        // in.
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /** Each slider's starting position (50, or 0 where the code starts at 0) leaves the photo as it is. */
    @Test
    public void startingPositionsAreNeutral() {
        // Darks, lights, greys and saturated primaries are mixed so a filter that only happens to
        // leave one kind of pixel alone would still fail.
        Bitmap src = image(3, 0xFF102030, 0xFF808080, 0xFFF0E0D0, 0xFF20C040, 0xFFFF0000, 0xFF0000FF,
                0xFF404040, 0xFFC0C0C0, 0xFF907050);
        GrainFilter grain = new GrainFilter();
        grain.setGrain(AdjustValueMapper.getGrain(0));
        GPUImageFilter[] neutral = {new BrightnessFilter(AdjustValueMapper.getBrightness(50)),
                new ContrastFilter(AdjustValueMapper.getContrast(50)), new SaturationFilter(AdjustValueMapper.getSaturation(50)),
                new ExposureFilter(AdjustValueMapper.getExposure(50)), new TemperatureFilter(5000, AdjustValueMapper.getTemperature(50)),
                new HighlightFilter(AdjustValueMapper.getHighlight(50)), new ShadowFilter(AdjustValueMapper.getShadow(50)),
                new ToneFilter(AdjustValueMapper.getHighlights(50), AdjustValueMapper.getShadows(50), AdjustValueMapper.getFade(50)),
                new VignetteFilter(AdjustValueMapper.getVignette(0)),
                new SharpenTintFilter(AdjustValueMapper.getSharpness(0), AdjustValueMapper.getTint(0)), grain};
        for (GPUImageFilter f : neutral) {
            // The failure message is the filter's class name, and every pixel must match exactly.
            assertTrue(f.getClass().getSimpleName(), Arrays.equals(pixels(src), pixels(f.filter(src))));
        }
    }

    @Test
    public void adjustMaths() {
        Bitmap src = image(2, Color.rgb(128, 128, 128), Color.rgb(192, 64, 60));
        // brightness adds, contrast scales around mid grey, exposure multiplies by 2^ev
        assertEquals(Color.rgb(179, 179, 179), new BrightnessFilter(0.2f).filter(src).getPixel(0, 0));
        // Mid grey barely moves: (128/255 − 0.5) × 1.5 + 0.5 = 0.503, which is 128 again.
        assertEquals(Color.rgb(128, 128, 128), new ContrastFilter(1.5f).filter(src).getPixel(0, 0));
        // Around 0.5: 192 gives 0.879 × 255 = 224.25, 64 gives 32.25, and 60 gives 26.25, all
        // rounded down.
        assertEquals(Color.rgb(224, 32, 26), new ContrastFilter(1.5f).filter(src).getPixel(1, 0));
        // Doubling at ev 1 takes 192 to 384, clamped to 255; 64 goes to 128 and 60 to 120.
        assertEquals(Color.rgb(255, 128, 120), new ExposureFilter(1f).filter(src).getPixel(1, 0));
        // saturation 0 gives the luminance grey; a warmer temperature raises red and lowers blue
        int grey = new SaturationFilter(0f).filter(src).getPixel(1, 0);
        assertEquals(Color.red(grey), Color.blue(grey));
        // 0.2125 × 192 + 0.7154 × 64 + 0.0721 × 60 = 40.8 + 45.8 + 4.3 ≈ 91.
        assertEquals(Math.round(0.2125f * 192 + 0.7154f * 64 + 0.0721f * 60), Color.green(grey));
        int warm = new TemperatureFilter(5000, 7000).filter(src).getPixel(0, 0);
        assertTrue(Color.red(warm) > 128 && Color.green(warm) == 128 && Color.blue(warm) < 128);
        // highlights leave the dark end alone, shadows the bright end
        Bitmap tones = image(2, Color.rgb(40, 40, 40), Color.rgb(230, 230, 230));
        assertEquals(tones.getPixel(0, 0), new HighlightFilter(1f).filter(tones).getPixel(0, 0));
        assertTrue(Color.red(new HighlightFilter(1f).filter(tones).getPixel(1, 0)) > 230);
        assertEquals(tones.getPixel(1, 0), new ShadowFilter(1f).filter(tones).getPixel(1, 0));
        assertTrue(Color.red(new ShadowFilter(1f).filter(tones).getPixel(0, 0)) > 40);
        // order in a group matters: brightness then contrast differs from contrast then brightness
        int a = new FilterGroup(new ArrayList<>(Arrays.asList(new BrightnessFilter(0.2f), new ContrastFilter(2f)))).filter(src).getPixel(1, 0);
        int b = new FilterGroup(new ArrayList<>(Arrays.asList(new ContrastFilter(2f), new BrightnessFilter(0.2f)))).filter(src).getPixel(1, 0);
        assertNotEquals(a, b);
        // strength mixes the effect over the input
        GPUImageFilter half = new BrightnessFilter(0.4f);
        half.setStrength(0.5f);
        // Brightness 0.4 makes 128 into 230, and half strength averages that with 128 to give 179,
        // the same as 0.2 at full strength.
        assertEquals(Color.rgb(179, 179, 179), half.filter(src).getPixel(0, 0));
    }

    @Test
    public void spatialAndBlendMaths() {
        int[] flat = new int[25];
        Arrays.fill(flat, Color.rgb(100, 100, 100));
        // A flat 5 by 5 grey of 100, so any change comes from position alone.
        Bitmap grey = image(5, flat);
        // vignette darkens the corners, not the centre
        Bitmap v = new VignetteFilter(1f).filter(grey);
        assertEquals(grey.getPixel(2, 2), v.getPixel(2, 2));
        // At full strength the corner falls to black while the centre at (2, 2) keeps its value.
        assertEquals(Color.rgb(0, 0, 0), v.getPixel(0, 0));
        // sharpen keeps flat areas and steepens an edge
        assertEquals(grey.getPixel(2, 2), new SharpenTintFilter(1f, 1f).filter(grey).getPixel(2, 2));
        Bitmap edge = image(3, Color.rgb(50, 50, 50), Color.rgb(100, 100, 100), Color.rgb(150, 150, 150));
        // Row 50, 100, 150: the darkest pixel beside the edge is pushed past 0 and clamps to
        // black.
        assertEquals(Color.rgb(0, 0, 0), new SharpenTintFilter(1f, 1f).filter(edge).getPixel(0, 0));
        // grain is noise with a fixed seed: every run gives the same pixels, which differ from the input
        GrainFilter grain = new GrainFilter();
        grain.setGrain(1f);
        assertTrue(Arrays.equals(pixels(grain.filter(grey)), pixels(grain.filter(grey))));
        // The flat input array doubles as the original pixels, so any grain at all breaks
        // equality.
        assertTrue(!Arrays.equals(flat, pixels(grain.filter(grey))));
        // screen blend of a 1x1 overlay scaled to the image, at half strength
        BlendFilter screen = new BlendFilter(BlendFilter.Mode.SCREEN, image(1, Color.rgb(100, 100, 100)));
        // Screen is 1 − (1 − a)(1 − b): with a = b = 100/255, 1 − 0.608² = 0.631, which is 161.
        assertEquals(Color.rgb(161, 161, 161), screen.filter(grey).getPixel(4, 4));
        screen.setStrength(0.5f);
        // Half strength averages 100 and 161 to give 130.5, shown as 131.
        assertEquals(Color.rgb(131, 131, 131), screen.filter(grey).getPixel(4, 4));
        // On a dark base overlay is 2ab = 2 × 0.392² = 0.308, which is 78.
        assertEquals(Color.rgb(78, 78, 78), new BlendFilter(BlendFilter.Mode.OVERLAY,
                image(1, Color.rgb(100, 100, 100))).filter(grey).getPixel(0, 0));
    }
}

/*
 * Describes one colour filter as six numbers and builds its GPU filter on demand. createFilter
 * turns each value that differs from its neutral value into one library filter, in a fixed order,
 * inside a FilterGroup. The neutral value is 0 for brightness, warmth and vignette, and 1 for
 * contrast, saturation and fade. getIconBitmap runs that group over a 64x64 sample picture that is
 * drawn once and shared by every FilterRes, so each list icon shows the filter's effect.
 */
package org.cyvirix.instafilter.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.filter.gpu.adjust.BrightnessFilter;
import org.cyvirix.lib.filter.gpu.adjust.ContrastFilter;
import org.cyvirix.lib.filter.gpu.adjust.SaturationFilter;
import org.cyvirix.lib.filter.gpu.adjust.TemperatureFilter;
import org.cyvirix.lib.filter.gpu.adjust.ToneFilter;
import org.cyvirix.lib.filter.gpu.adjust.VignetteFilter;
import org.cyvirix.lib.filter.gpu.father.FilterGroup;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * One colour filter of the filter list: a recipe of brightness, contrast, saturation, warmth (in
 * kelvin above 5000), fade and vignette; its icon is a drawn sample scene through the filter.
 */
public class FilterRes extends org.cyvirix.lib.resource.WBRes {

    /**
     * Built once, under the class lock, by sample() and then reused as the input for every icon.
     */
    private static Bitmap sample;
    private final float brightness, contrast, saturation, warmth, fade, vignette;

    FilterRes(Context context, String name, float brightness, float contrast, float saturation,
              float warmth, float fade, float vignette) {
        setContext(context);
        setName(name);
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.warmth = warmth;
        this.fade = fade;
        this.vignette = vignette;
    }

    public String getFilterName() {
        return getName();
    }

    /** A new filter of this recipe; the original (all neutral) passes the image through. */
    public GPUImageFilter createFilter(Context context) {
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        if (brightness != 0f) filters.add(new BrightnessFilter(brightness));
        if (contrast != 1f) filters.add(new ContrastFilter(contrast));
        if (saturation != 1f) filters.add(new SaturationFilter(saturation));
        // Warmth is an offset from 5000 K. For example, Warm's 1600 gives a TemperatureFilter from
        // 5000 to 6600 K, and Cool's -1600 gives one from 5000 to 3400 K.
        if (warmth != 0f) filters.add(new TemperatureFilter(5000f, 5000f + warmth));
        if (fade != 1f) filters.add(new ToneFilter(1f, 1f, fade));
        if (vignette != 0f) filters.add(new VignetteFilter(vignette));
        // The filters run in the order added, so the vignette is applied last. For Original no
        // value differs from neutral, so the group is empty.
        return new FilterGroup(filters);
    }

    @Override
    public Bitmap getIconBitmap() {
        // Builds a fresh filter group on each call and feeds it the shared sample.
        return createFilter(context).filter(sample());
    }

    /** A small drawn landscape (sky, sun, hill) that shows what each filter does. */
    private static synchronized Bitmap sample() {
        if (sample == null) {
            sample = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(sample);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The gradient spans only y 0..40; CLAMP repeats its end colour over the rows below.
            paint.setShader(new LinearGradient(0, 0, 0, 40, 0xFF3A7BD5, 0xFFF6C28B, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, 64, 64, paint);
            paint.setShader(null);
            paint.setColor(0xFFFFD23F);
            canvas.drawCircle(44, 22, 9, paint);
            paint.setColor(0xFF3E8E41);
            // This circle is centred below the bitmap (y 78, radius 44), so only its top arc
            // shows, forming the hill. The dark band drawn next from y 54 covers its lower part.
            canvas.drawCircle(20, 78, 44, paint);
            paint.setColor(0xFF1F4E2C);
            canvas.drawRect(0, 54, 64, 64, paint);
        }
        return sample;
    }
}

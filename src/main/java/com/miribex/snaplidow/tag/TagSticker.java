/*
 * Draws a tag's view as a sticker: it renders the view into a cached bitmap and draws that bitmap
 * through the sticker's matrix and alpha. updateCache must run after the view has a size and
 * before drawing. Before that, or after releaseCache, the sticker draws nothing and reports a 0x0
 * size. Orientation and text are only stored here for callers to read back.
 */
package com.miribex.snaplidow.tag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.View;

import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.lib.sticker.core.Sticker;

public class TagSticker extends Sticker {

    private View view;
    private Bitmap cacheBitmap;
    private TagTextDrawer.TagOrientation orientation = TagTextDrawer.TagOrientation.Right;
    private CharSequence text;

    public TagSticker(Context context, View v) {
        // The base sticker is constructed with the screen width in pixels.
        super(ScreenUtil.getScreenWidth(context));
        view = v;

    }

    private Bitmap drawViewToBitmap(View view, int width, int height) {
        // Bitmap.createBitmap rejects a zero dimension, so an unmeasured side falls back to 100
        // pixels; a 0x40 view gives a 100x40 bitmap.
        if (width == 0) width = 100;
        if (height == 0) height = 100;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        view.draw(canvas);
        return bitmap;
    }

    public void updateCache() {
        // Replaces the cache with a fresh snapshot of the view's current drawing, so it must be
        // called again after the view's content or size changes.
        cacheBitmap = drawViewToBitmap(view, view.getWidth(), view.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (cacheBitmap != null) {
            Matrix m = this.matrix;
            if (cacheBitmap != null) {
                float w1 = cacheBitmap.getWidth() / (cacheBitmap.getWidth());
                float h1 = cacheBitmap.getHeight() / cacheBitmap.getHeight();
                float ms = w1 < h1 ? w1 : h1;
                m.postScale(ms, ms);
            }
            // Filtering and anti-aliasing smooth the bitmap's edges when the matrix scales or
            // rotates it.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
            Paint drawPaint = new Paint();
            // Uses the alpha kept by the base sticker, so fading the sticker fades the whole
            // cached image.
            drawPaint.setAlpha(this.alpha);
            drawPaint.setAntiAlias(true);
            if (cacheBitmap != null) {
                canvas.drawBitmap(cacheBitmap, m, drawPaint);
            }
        }

    }

    public void setView(View v) {
        this.view = v;
    }

    public void setOrientation(TagTextDrawer.TagOrientation o) {
        orientation = o;
    }

    public void setText(CharSequence t) {
        this.text = t;

    }

    @Override
    public int getWidth() {
        // The size comes from the cache, not the view, so it stays 0 until updateCache has run.
        if (cacheBitmap != null) {
            return cacheBitmap.getWidth();
        }
        return 0;
    }

    @Override
    public int getHeight() {
        if (cacheBitmap != null) {
            return cacheBitmap.getHeight();
        }
        return 0;
    }

    public void releaseCache() {
        // Once the cache is null, further calls do nothing; updateCache must run again before the
        // sticker can draw.
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
        cacheBitmap = null;
    }

    public TagTextDrawer.TagOrientation getOrientation() {
        return orientation;
    }

    public CharSequence getText() {
        return text;
    }
}

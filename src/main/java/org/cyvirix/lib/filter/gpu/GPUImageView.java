/*
 * setImage keeps the full image but filters a downscaled preview. render replaces the previous
 * filter result and invalidates, and onDraw shows the filtered bitmap or, with no filter, the
 * preview itself. The view owns preview and rendered and recycles them when they are replaced.
 */
package org.cyvirix.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;

/**
 * Shows its image through its current filter, fitted to the view. The filter runs on a preview
 * copy of at most {@link #PREVIEW_SIZE} pixels a side, again on every {@link #requestRender()},
 * until {@link #onPause()}.
 */
public class GPUImageView extends View {

    private static final int PREVIEW_SIZE = 720;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF frame = new RectF();
    private Bitmap image;
    private Bitmap preview;
    private Bitmap rendered;
    private GPUImageFilter filter;
    private boolean paused;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        // The preview is recycled only when scaleBitmap made a copy; when the image already fit,
        // it is the caller's bitmap and must stay usable.
        if (preview != null && preview != image) {
            preview.recycle();
        }
        image = bitmap;
        preview = BitmapUtil.scaleBitmap(bitmap, PREVIEW_SIZE);
        render();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    /** Stops rendering: later filter changes are not drawn. */
    public void onPause() {
        paused = true;
    }

    public void requestRender() {
        if (!paused) {
            render();
        }
    }

    private void render() {
        // The old result is freed before filtering again; with no filter or no preview, rendered
        // stays null, so onDraw falls back to the preview.
        if (rendered != null) {
            rendered.recycle();
            rendered = null;
        }
        if (preview != null && filter != null) {
            rendered = filter.filter(preview);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown = rendered != null ? rendered : preview;
        if (shown == null || shown.isRecycled()) {
            return;
        }
        // Fit-centre scale: a 720 x 480 bitmap in a 360 x 360 view gets min(0.5, 0.75) = 0.5,
        // giving 360 x 240 placed with its top at 60.
        float scale = Math.min((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight());
        float w = shown.getWidth() * scale;
        float h = shown.getHeight() * scale;
        frame.set((getWidth() - w) / 2f, (getHeight() - h) / 2f, (getWidth() + w) / 2f, (getHeight() + h) / 2f);
        canvas.drawBitmap(shown, null, frame, paint);
    }
}

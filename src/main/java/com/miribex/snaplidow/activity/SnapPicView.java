/*
 * Renders the composed picture into a new bitmap whose longer side equals the size argument,
 * keeping the view's aspect ratio. Layers are drawn bottom to top: white fill, background
 * drawable, image layer, overlay, drag-snap view and top layer. The finished bitmap goes to
 * resultListener. drawFilter, the layer views, backgroundDrawable and resultListener come from
 * SquareView.
 */
package com.miribex.snaplidow.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.miribex.libsquare.view.SquareView;
import com.miribex.snaplidow.R;
import com.miribex.snaplidow.snap.BestDragSnapView;

public class SnapPicView extends SquareView {

    BestDragSnapView dragSnapView;

    public SnapPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnapPicView(Context context) {
        super(context);
    }

    @Override
    public void buildOutputBitmap(int size) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int w = 0;
        int h = 0;
        // Example: a 400x300 view with size 1200 gives w = 1200 and h = (int)(1200 * 0.75) = 900.
        // A square or taller view gives the height the full size.
        if (getWidth() > getHeight()) {
            w = size;
            h = (int) (w * ((float) getHeight() / (float) getWidth()));
        } else {
            h = size;
            w = (int) (h * ((float) getWidth() / (float) getHeight()));
        }
        Bitmap resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.setDrawFilter(drawFilter);
        canvas.drawColor(Color.WHITE);


        if (backgroundDrawable != null) {
            // The drawable is stretched to the output size for this draw and then set back to the
            // view's size, so on-screen drawing keeps its bounds.
            backgroundDrawable.setBounds(0, 0, w, h);
            backgroundDrawable.draw(canvas);
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
        }
        if (imageLayerView != null && imageLayerView.getImageBitmap() != null) {
            // The image layer is scaled to cover the whole output.
            canvas.drawBitmap(imageLayerView.getImageBitmap(), null, new Rect(0, 0, w, h), imageLayerView.getLeakPaint());
        }


        Bitmap overlayBitmap = overlayView.getOverlayBitmap(w, h);
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            // The overlay bitmap is recycled right after drawing; it is used only for this render.
            overlayBitmap.recycle();
        }


        // Looked up on each call; if the view is missing, this layer is skipped.
        dragSnapView = (BestDragSnapView) findViewById(R.id.drag_snap_view);
        if (dragSnapView != null) {
            dragSnapView.drawTo(canvas);
        }


        Bitmap topBitmap = topLayerView.getResultBitmap();
        if (topBitmap != null && !topBitmap.isRecycled()) {
            Rect src = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
            Rect dst = new Rect(0, 0, w, h);
            canvas.drawBitmap(topBitmap, src, dst, null);
            // Like the overlay, the top layer bitmap is recycled once drawn.
            topBitmap.recycle();
        }

        // With no listener, the finished bitmap is not handed anywhere.
        if (resultListener != null) {
            resultListener.onBitmapResult(resultBitmap);
        }
    }
}

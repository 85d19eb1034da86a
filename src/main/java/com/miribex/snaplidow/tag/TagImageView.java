/*
 * ImageView that records the on-screen rectangle covered by its drawable, recomputing it each time
 * invalidate() is called, and draws nothing when its BitmapDrawable's bitmap is null or recycled.
 * TagView calls invalidate and then reads getDrawImageRect to size its sticker canvas to the shown
 * image.
 */
package com.miribex.snaplidow.tag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TagImageView extends ImageView
{
    /**
     * Each update replaces this with a new instance, so a caller holding an earlier rect keeps the
     * old values.
     */
    private RectF drawRect = new RectF();

    public TagImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Maps the drawable bounds, with right and bottom widened by 1, through the image matrix, then
     * shifts them by the left and top padding. Without a drawable the rect is empty.
     */
    private void updateDrawRect()
    {
        RectF drawRect = new RectF();

        Matrix m = getImageMatrix();
        float[] value = new float[9];
        m.getValues(value);
        if (getDrawable() != null)
        {
            Rect bounds = getDrawable().getBounds();
            // Example: bounds 0,0,100,50, a matrix scaling by 2 and 10 px left and top padding
            // give left 10, top 10, right 101*2+10 = 212, bottom 51*2+10 = 112.
            float[] dst = new float[]
                    {
                            bounds.left, bounds.top, bounds.right + 1,
                            bounds.bottom + 1
                    };
            m.mapPoints(dst);
            drawRect.set(dst[0], dst[1], dst[2], dst[3]);
            drawRect.left += getPaddingLeft();
            drawRect.right += getPaddingLeft();
            drawRect.top += getPaddingTop();
            drawRect.bottom += getPaddingTop();
        }

        this.drawRect = drawRect;
    }

    public RectF getDrawImageRect()
    {
        return drawRect;
    }

    /**
     * Recomputing after every invalidate keeps getDrawImageRect current after setImageBitmap or a
     * layout change, as long as invalidate is called afterwards.
     */
    @Override
    public void invalidate()
    {
        super.invalidate();
        updateDrawRect();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable dw = getDrawable();
        if (dw != null)
        {
            // The drawable is treated as a BitmapDrawable; a bitmap recycled elsewhere, as
            // TagView.getResultBitmap does, is skipped instead of being passed to the canvas.
            Bitmap bmp = ((BitmapDrawable)dw).getBitmap();
            if (bmp == null || bmp.isRecycled())
            {
                return;
            }
            else
            {
                super.onDraw(canvas);
            }
        }
    }
}

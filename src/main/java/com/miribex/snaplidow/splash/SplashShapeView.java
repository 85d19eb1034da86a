package com.miribex.snaplidow.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap with a "splash": inside a shape the photo keeps its colour and outside it is
 * grey (style 1), or the reverse (style 2). The shape is moved by dragging it.
 */
public class SplashShapeView extends View
{
    private Bitmap bitmap;
    private float scale = 1.0f;
    private int shape = 1;
    private int styleMode = 1;
    /** Shape centre in bitmap pixels; null until a bitmap is set. */
    private PointF center;
    private final PointF lastTouch = new PointF();
    private final Paint colorPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint greyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public SplashShapeView(Context context)
    {
        super(context);
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0f);
        greyPaint.setColorFilter(new ColorMatrixColorFilter(grey));
    }

    /** Shape 1 star, 2 circle, 3 heart, 4 square, 5 hexagon, 6 triangle. */
    public void setShape(int shape)
    {
        this.shape = shape;
        invalidate();
    }

    /** 1: colour inside the shape, grey outside; 2: grey inside, colour outside. */
    public void setStyleMode(int styleMode)
    {
        this.styleMode = styleMode;
        invalidate();
    }

    /** scale is view pixels per bitmap pixel; the shape starts in the middle of the bitmap. */
    public void setImageBitmap(Bitmap bitmap, float scale)
    {
        this.bitmap = bitmap;
        this.scale = scale;
        center = bitmap == null ? null : new PointF(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        invalidate();
    }

    /** Draws the splash onto the whole canvas, whatever its size. */
    public void drawToCanvas(Canvas canvas)
    {
        if (bitmap != null && !bitmap.isRecycled())
            drawSplash(canvas, canvas.getWidth() / (float) bitmap.getWidth());
    }

    public void release()
    {
        bitmap = null;
        center = null;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (bitmap != null && !bitmap.isRecycled())
            drawSplash(canvas, scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (center == null)
            return false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            center.x = Math.max(0, Math.min(bitmap.getWidth(), center.x + (event.getX() - lastTouch.x) / scale));
            center.y = Math.max(0, Math.min(bitmap.getHeight(), center.y + (event.getY() - lastTouch.y) / scale));
            invalidate();
        }
        lastTouch.set(event.getX(), event.getY());
        return true;
    }

    private void drawSplash(Canvas canvas, float s)
    {
        boolean colorInside = styleMode != 2;
        canvas.save();
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, colorInside ? greyPaint : colorPaint);
        canvas.clipPath(shapePath());
        canvas.drawBitmap(bitmap, 0, 0, colorInside ? colorPaint : greyPaint);
        canvas.restore();
    }

    /** The shape in bitmap pixels: drawn in a unit box around 0,0, then moved to the centre. */
    private Path shapePath()
    {
        Path p = new Path();
        switch (shape) {
            case 2:
                p.addCircle(0, 0, 1, Path.Direction.CW);
                break;
            case 3:
                p.moveTo(0, 1);
                p.cubicTo(-1.3f, 0.1f, -1f, -1.1f, 0, -0.45f);
                p.cubicTo(1f, -1.1f, 1.3f, 0.1f, 0, 1);
                break;
            case 4:
                p.addRect(-0.85f, -0.85f, 0.85f, 0.85f, Path.Direction.CW);
                break;
            case 5:
                polygon(p, 6, 1, 1);
                break;
            case 6:
                polygon(p, 3, 1, 1);
                break;
            default:
                polygon(p, 5, 1, 0.45f);
                break;
        }
        Matrix m = new Matrix();
        float r = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.35f;
        m.setScale(r, r);
        m.postTranslate(center.x, center.y);
        p.transform(m);
        return p;
    }

    /** A regular polygon (inner == outer) or a star, first point straight up. */
    private static void polygon(Path p, int points, float outer, float inner)
    {
        int n = inner == outer ? points : points * 2;
        for (int i = 0; i < n; i++) {
            double a = -Math.PI / 2 + i * 2 * Math.PI / n;
            float r = i % 2 == 1 ? inner : outer;
            if (i == 0)
                p.moveTo((float) (r * Math.cos(a)), (float) (r * Math.sin(a)));
            else
                p.lineTo((float) (r * Math.cos(a)), (float) (r * Math.sin(a)));
        }
        p.close();
    }
}

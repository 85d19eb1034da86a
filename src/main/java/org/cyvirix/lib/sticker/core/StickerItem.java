package org.cyvirix.lib.sticker.core;

import android.graphics.Canvas;
import android.graphics.Matrix;

/** One sticker placed on a canvas: the sticker and its live transform in canvas pixels. */
public class StickerItem {
    private final Sticker sticker;
    private final Matrix transform;
    private final Matrix scaleMatrix = new Matrix();

    public StickerItem(Sticker sticker, Matrix transform) {
        this.sticker = sticker;
        this.transform = new Matrix(transform);
    }

    public Sticker getSticker() {
        return sticker;
    }

    /** The transform without its translation: maps sticker-local lengths to canvas lengths. */
    public Matrix getScaleMatrix() {
        float[] v = new float[9];
        transform.getValues(v);
        v[Matrix.MTRANS_X] = 0;
        v[Matrix.MTRANS_Y] = 0;
        scaleMatrix.setValues(v);
        return scaleMatrix;
    }

    /** The live transform; changing it moves the sticker. */
    public Matrix getTransformMatrix() {
        return transform;
    }

    public void draw(Canvas canvas) {
        sticker.matrix.set(transform);
        sticker.onDraw(canvas);
    }

    /** The four corners (left-top, right-top, right-bottom, left-bottom) in canvas pixels. */
    public float[] getCorners() {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        transform.mapPoints(pts);
        return pts;
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!transform.invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= sticker.getWidth() && p[1] <= sticker.getHeight();
    }
}

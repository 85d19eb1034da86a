package org.cyvirix.lib.sticker.core;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something drawn on a sticker canvas. The canvas sets {@link #matrix} from the sticker's item
 * before every {@link #onDraw}, so a subclass draws its content of getWidth() x getHeight()
 * through it.
 */
public abstract class Sticker {
    protected Matrix matrix = new Matrix();
    protected int alpha = 255;
    /** Width of the screen the sticker is made for; pictures larger than it are scaled down. */
    protected final int screenWidth;

    public Sticker(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public abstract void onDraw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();
}

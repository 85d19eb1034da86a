/*
 * Draws one bitmap through the sticker matrix with the current alpha. The size it reports is the
 * kept bitmap's size, so corners and hit tests follow a scaled copy.
 */
package org.cyvirix.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A picture sticker. A picture wider than the screen is kept at screen width. */
public class BitmapSticker extends Sticker {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapSticker(int screenWidth, Bitmap bitmap) {
        super(screenWidth);
        if (screenWidth > 0 && bitmap.getWidth() > screenWidth) {
            // Keeps the aspect ratio. Example: 2000x1000 on a 1080 px screen gives h =
            // 1000*1080/2000 = 540. max(1, …) keeps a very flat picture at least 1 px high.
            int h = Math.max(1, bitmap.getHeight() * screenWidth / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, h, true);
        }
        this.bitmap = bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // alpha is read on every draw, so a change shows on the next frame.
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }
}

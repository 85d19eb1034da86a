package org.cyvirix.lib.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws one line of text in a typeface and colour inside a padded box starting at (0,0). Without
 * a context the size is given in pixels as for a density of 1.
 */
public class TextDrawer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private String text;

    public TextDrawer(Context context, String text) {
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(32 * density);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(2 * density, 0, density, Color.argb(0x99, 0, 0, 0));
        padding = 6 * density;
        this.text = text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public int getWidth() {
        return (int) Math.ceil(paint.measureText(text) + 2 * padding);
    }

    public int getHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.ascent + 2 * padding);
    }

    public void draw(Canvas canvas, int alpha) {
        paint.setAlpha(alpha);
        canvas.drawText(text, padding, padding - paint.getFontMetrics().ascent, paint);
    }
}

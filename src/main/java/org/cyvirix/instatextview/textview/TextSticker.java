/*
 * Draws a line of text as a sticker: TextDrawer paints the text in the given typeface and reports
 * its size, while the inherited matrix and alpha place and fade it.
 */
package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;

import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.text.TextDrawer;
import org.cyvirix.lib.util.ScreenUtil;

/** A sticker showing a line of text. */
class TextSticker extends Sticker {
    final TextDrawer drawer;

    TextSticker(Context context, String text, Typeface typeface) {
        super(ScreenUtil.getScreenWidth(context));
        drawer = new TextDrawer(context, text);
        drawer.setTypeface(typeface);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Save and restore keep this sticker's matrix from reaching later drawing on the same
        // canvas.
        canvas.save();
        canvas.concat(matrix);
        drawer.draw(canvas, alpha);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        return drawer.getWidth();
    }

    @Override
    public int getHeight() {
        return drawer.getHeight();
    }
}

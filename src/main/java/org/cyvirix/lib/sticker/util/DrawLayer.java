/*
 * Draws the selection marks of one StickerItem, set through setItem; nothing is drawn while it is
 * null. Corners come from the item's getCorners in canvas pixels on each draw, so the marks follow
 * the live transform. The outline and the arrow strokes share the white paint, and the handle
 * circle sits on the right-bottom corner (c[4], c[5]).
 */
package org.cyvirix.lib.sticker.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import org.cyvirix.lib.sticker.core.StickerItem;

/**
 * The selection layer: the outline of the selected sticker and its scale handle (a circle with a
 * double arrow at the right-bottom corner).
 */
public class DrawLayer {
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private StickerItem item;

    public DrawLayer(float handleRadius) {
        radius = handleRadius;
        line.setStyle(Paint.Style.STROKE);
        // An eighth of the handle radius, at least 1 px; a 36 px radius gives 4.5 px lines.
        line.setStrokeWidth(Math.max(1f, handleRadius / 8));
        line.setColor(Color.WHITE);
        handle.setColor(Color.rgb(0x2b, 0x9a, 0xf3));
    }

    public void setItem(StickerItem item) {
        this.item = item;
    }

    public void draw(Canvas canvas) {
        if (item == null) {
            return;
        }
        float[] c = item.getCorners();
        Path outline = new Path();
        outline.moveTo(c[0], c[1]);
        // i = 2, 4, 6 adds right-top, right-bottom and left-bottom; close returns to left-top.
        for (int i = 2; i < 8; i += 2) {
            outline.lineTo(c[i], c[i + 1]);
        }
        outline.close();
        canvas.drawPath(outline, line);
        canvas.drawCircle(c[4], c[5], radius, handle);
        float d = radius / 2;
        // The diagonal runs from -d to +d through the handle centre. The two short strokes, each
        // 2d/3 long along x, form its arrowheads.
        canvas.drawLine(c[4] - d, c[5] - d, c[4] + d, c[5] + d, line);
        canvas.drawLine(c[4] + d, c[5] + d, c[4] + d / 3, c[5] + d, line);
        canvas.drawLine(c[4] - d, c[5] - d, c[4] - d / 3, c[5] - d, line);
    }
}

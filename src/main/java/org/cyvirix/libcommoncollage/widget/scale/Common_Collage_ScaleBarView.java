/*
 * Builds the proportions panel as one strip of nine ratio items. Each icon is a light-grey
 * rectangle of that ratio, with the current frame drawn over it when there is one. Clicking an
 * item fits the ratio into the bounds passed to bindTemplateView. It then calls setCollageStyle on
 * the bound TemplateView with its current template and the new size. bindTemplateView must be
 * called before the first click.
 */
package org.cyvirix.libcommoncollage.widget.scale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;

import org.cyvirix.libcommoncollage.frame.res.border.TBorderRes;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.CollagePanel;

/**
 * The proportions panel: each item reshapes the collage to a width:height ratio inside the space
 * the editor gives it. The icons show the ratio framed by the current frame, if any.
 */
public class Common_Collage_ScaleBarView extends CollagePanel {
    private static final int[][] RATIOS = {{1, 1}, {4, 5}, {5, 4}, {3, 4}, {4, 3}, {2, 3}, {3, 2}, {9, 16}, {16, 9}};

    private TemplateView templateView;
    private int maxWidth;
    private int maxHeight;

    public Common_Collage_ScaleBarView(Context context, TBorderRes border, int panelWidth) {
        super(context, panelWidth, true);
        LinearLayout strip = addStrip();
        Bitmap frame = border == null ? null : border.getLocalImageBitmap();
        for (final int[] ratio : RATIOS) {
            // The icon's longer edge is side. For 16:9 the smaller term is 9: width = side·9/9 =
            // side and height = side·9/16. For 4:5, width = side·4/5 and height = side.
            // Math.max(1, …) keeps each edge at least one pixel.
            int side = itemSize - dp(24);
            Bitmap icon = Bitmap.createBitmap(Math.max(1, side * Math.min(ratio[0], ratio[1]) / ratio[1]),
                    Math.max(1, side * Math.min(ratio[0], ratio[1]) / ratio[0]), Bitmap.Config.ARGB_8888);
            icon.eraseColor(Color.LTGRAY);
            if (frame != null) {
                // The frame is stretched to the icon's bounds, so it takes on each item's ratio.
                new Canvas(icon).drawBitmap(frame, null, new Rect(0, 0, icon.getWidth(), icon.getHeight()), null);
            }
            addItem(strip, icon, ratio[0] + ":" + ratio[1], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyRatio((float) ratio[0] / ratio[1]);
                }
            });
        }
        // Recycled after the loop, once the frame has been drawn into every icon.
        if (frame != null) {
            frame.recycle();
        }
    }

    /** The collage to reshape, and the largest size it may take. */
    public void bindTemplateView(TemplateView templateView, int maxHeight, int maxWidth) {
        // The parameter order is maxHeight before maxWidth.
        this.templateView = templateView;
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
    }

    /**
     * Fits to the full width first, then to the height if the result is too tall. With 1000×800
     * bounds, 5:4 gives 1000/1.25 = 800, which fits. 9:16 gives round(1000/0.5625) = 1778 > 800,
     * so the height becomes 800 and the width round(800·0.5625) = 450.
     */
    private void applyRatio(float ratio) {
        int width = maxWidth;
        int height = Math.round(maxWidth / ratio);
        if (height > maxHeight) {
            height = maxHeight;
            width = Math.round(maxHeight * ratio);
        }
        templateView.setCollageStyle(templateView.templateRes, width, height);
    }
}

/*
 * Builds the frame panel as one strip of seven items. Position 0 is "ori": its icon is
 * collage/border/ori.png and it has no image file. Positions 1 to 6 use collage/border/<n>.png for
 * both icon and image. A click highlights its item and passes the frame resource and its position
 * to the listener, and the item at selectedIndex is highlighted at construction.
 */
package org.cyvirix.libcommoncollage.widget.border;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.libcommoncollage.frame.res.border.TBorderRes;
import org.cyvirix.libcommoncollage.widget.CollagePanel;

/** The frame panel: "ori" (no frame) first, then the frame pictures of assets collage/border/. */
public class Common_Collage_BordeView extends CollagePanel {
    /**
     * The loop runs from 0 to BORDER_COUNT inclusive, so the strip holds BORDER_COUNT + 1 = 7
     * items.
     */
    private static final int BORDER_COUNT = 6;

    public interface OnBorderChooseListener {
        void onBorderChoose(TBorderRes res, int position);
    }

    private OnBorderChooseListener listener;

    public Common_Collage_BordeView(Context context, AttributeSet attrs, int panelWidth, int selectedIndex) {
        super(context, panelWidth, true);
        final LinearLayout strip = addStrip();
        for (int i = 0; i <= BORDER_COUNT; i++) {
            final int position = i;
            final TBorderRes res = new TBorderRes();
            res.setContext(context);
            res.setName(i == 0 ? "ori" : "border_" + i);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName("collage/border/" + (i == 0 ? "ori" : i) + ".png");
            res.setImageType(WBRes.LocationType.ASSERT);
            // A null image file marks the no-frame choice, which the listener receives with
            // position 0.
            res.setImageFileName(i == 0 ? null : "collage/border/" + i + ".png");
            addItem(strip, res.getIconBitmap(), null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(strip, position);
                    if (listener != null) {
                        listener.onBorderChoose(res, position);
                    }
                }
            });
        }
        // An out-of-range selectedIndex such as −1 matches no child index in select, so every item
        // is left unhighlighted.
        select(strip, selectedIndex);
    }

    public void setOnCommonCollageBorderChooseListener(OnBorderChooseListener listener) {
        this.listener = listener;
    }
}

/*
 * Builds a template panel whose strip starts empty; setManager fills it with one item per layout
 * the manager holds. A click records and highlights its position, then hands the layout's icon,
 * resource and position to the listener. The chosen index is kept across setManager calls, so the
 * item at the same position is highlighted for a new manager's layouts.
 */
package org.cyvirix.libcommoncollage.widget.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.libcommoncollage.widget.CollagePanel;

/** The template panel: one icon per layout of the manager. */
public class Common_Collage_TemplateView extends CollagePanel {

    public interface OnTemplateChooseListener {
        void onTemplateChoose(Bitmap icon, WBRes res, int position);
    }

    private final LinearLayout strip;
    /**
     * Position highlighted after each setManager; a click updates it. When the new manager has
     * fewer layouts than this index, no item is highlighted.
     */
    private int selectedIndex;
    private OnTemplateChooseListener listener;

    public Common_Collage_TemplateView(Context context, AttributeSet attrs, int panelWidth, int selectedIndex) {
        super(context, panelWidth, true);
        this.selectedIndex = selectedIndex;
        strip = addStrip();
    }

    public void setOnCommonCollageTemplateChooseListener(OnTemplateChooseListener listener) {
        this.listener = listener;
    }

    /** Shows the manager's layouts; null empties the panel. */
    public void setManager(CollageTemplateManager manager) {
        // Clearing first keeps repeated calls from stacking layouts. The removed items' icons stay
        // on the panel's recycle list until dispose.
        strip.removeAllViews();
        if (manager == null) {
            return;
        }
        for (int i = 0; i < manager.getCount(); i++) {
            final int position = i;
            final WBRes res = manager.getRes(i);
            // The icon is captured in the click handler, so the listener gets the same bitmap the
            // item shows.
            final Bitmap icon = res.getIconBitmap();
            addItem(strip, icon, null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = position;
                    select(strip, position);
                    if (listener != null) {
                        listener.onTemplateChoose(icon, res, position);
                    }
                }
            });
        }
        select(strip, selectedIndex);
    }
}

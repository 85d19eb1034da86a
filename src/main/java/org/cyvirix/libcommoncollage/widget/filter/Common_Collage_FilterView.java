/*
 * Builds the filter panel as one strip, with an item for each entry of a new FilterResManager
 * showing that filter's icon and name. A click highlights the item and reports the filter, its
 * name and its position. The item at selectedIndex is highlighted at construction. When
 * singlePhoto is true, a 60dp bottom margin lifts the panel above the single-photo bar.
 */
package org.cyvirix.libcommoncollage.widget.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instafilter.resource.FilterResManager;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.libcommoncollage.widget.CollagePanel;

/**
 * The filter panel, one item per filter of the filter list (the first is the original). For a
 * single photo it sits above the 60dp single-photo bar.
 */
public class Common_Collage_FilterView extends CollagePanel {

    public interface OnFilterChooseListener {
        /** resId: the filter's index in the filter list. */
        void onFilterChoose(WBRes res, String name, int resId, int position);
    }

    private OnFilterChooseListener listener;

    public Common_Collage_FilterView(Context context, AttributeSet attrs, int panelWidth, int selectedIndex, boolean singlePhoto) {
        super(context, panelWidth, true);
        // The superclass was called with alignBottom true, so these are the RelativeLayout params
        // it created; the cast relies on that.
        if (singlePhoto) {
            ((RelativeLayout.LayoutParams) getLayoutParams()).bottomMargin = dp(60);
        }
        final LinearLayout strip = addStrip();
        FilterResManager manager = new FilterResManager(context);
        for (int i = 0; i < manager.getCount(); i++) {
            final int position = i;
            final FilterRes res = (FilterRes) manager.getRes(i);
            addItem(strip, res.getIconBitmap(), res.getFilterName(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(strip, position);
                    if (listener != null) {
                        // The position is passed both as resId and as position, because a filter's
                        // index in the filter list equals its strip position.
                        listener.onFilterChoose(res, res.getFilterName(), position, position);
                    }
                }
            });
        }
        // An out-of-range index matches no child, so no item is highlighted.
        select(strip, selectedIndex);
    }

    public void setOnCommonCollageFilterChooseListener(OnFilterChooseListener listener) {
        this.listener = listener;
    }
}

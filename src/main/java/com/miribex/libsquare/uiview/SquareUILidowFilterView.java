/*
 * Shows every filter the FilterResManager has as a white horizontal list, highlights the one at
 * selectedIndex and scrolls it into view. Each tap moves the highlight and then reports the tapped
 * FilterRes and its position to the listener. Call dispose once the bar is no longer shown.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instafilter.resource.FilterResManager;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.WBResAdapter;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * The filter bar: a horizontal list of the filters with their icons, the first being the original.
 * It opens with the given filter selected and in view, and reports each filter chosen.
 */
public class SquareUILidowFilterView extends FrameLayout {

    /**
     * index is the list position, which is also the manager's index because the array is filled in
     * manager order.
     */
    public interface OnSquareUiFilterToolBarViewListener {
        void onFilterSelected(FilterRes filter, int index);
    }

    private final WBResAdapter adapter;
    /**
     * May stay null; taps then still move the highlight but report nothing.
     */
    private OnSquareUiFilterToolBarViewListener listener;

    public SquareUILidowFilterView(Context context, int selectedIndex) {
        super(context);
        setBackgroundColor(Color.WHITE);
        final FilterResManager manager = new FilterResManager(context);
        // Filled in manager order, so slot i holds getRes(i), and a list position can be looked up
        // in the manager directly.
        WBRes[] filters = new WBRes[manager.getCount()];
        for (int i = 0; i < filters.length; i++) {
            filters[i] = manager.getRes(i);
        }
        adapter = new WBResAdapter(context, filters);
        adapter.setItemLayout(70, 60, 80);
        // Both steps are needed: setSelectPosition draws the highlight, and setSelection on the
        // list scrolls that item into view.
        adapter.setSelectPosition(selectedIndex);
        WBHorizontalListView list = new WBHorizontalListView(context, null);
        list.setAdapter(adapter);
        list.setSelection(selectedIndex);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The highlight moves before the listener runs, and it moves even when no listener
                // is set.
                adapter.setSelectPosition(position);
                if (listener != null) {
                    // Reads the resource again from the manager by position; the cast expects the
                    // manager's resources to be FilterRes.
                    listener.onFilterSelected((FilterRes) manager.getRes(position), position);
                }
            }
        });
        // Fixed height of 80 dp, converted to pixels for this screen.
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context, 80)));
    }

    public void setOnSquareUiFilterToolBarViewListener(OnSquareUiFilterToolBarViewListener listener) {
        this.listener = listener;
    }

    /** Frees the filter icons. */
    public void dispose() {
        adapter.dispose();
    }
}

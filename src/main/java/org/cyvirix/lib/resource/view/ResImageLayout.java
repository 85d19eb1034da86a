/*
 * Lays out one cell per adapter item in equal-weight columns, and each cell centres the adapter's
 * view at that view's own size. The selection is an index kept across setAdapter calls; it is
 * applied by toggling setSelected on each cell's image, which switches the adapter's state
 * drawable.
 */
package org.cyvirix.lib.resource.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.cyvirix.lib.resource.adapter.ResImageAdapter;

/**
 * A row of the adapter's images sharing the width equally. A tap selects the image and reports its
 * view, its "id" and its selected-image asset path to onItemClickListener.
 */
public class ResImageLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int id, String name);
    }

    public OnItemClickListener onItemClickListener;
    private int selectedIndex;

    public ResImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setSelectImageLocation(int index) {
        selectedIndex = index;
        // The children are the FrameLayout cells built by setAdapter, with the image as each
        // cell's first child; an out-of-range index leaves nothing selected.
        for (int i = 0; i < getChildCount(); i++) {
            ((FrameLayout) getChildAt(i)).getChildAt(0).setSelected(i == index);
        }
    }

    public void setAdapter(final ResImageAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            final View image = adapter.getView(i, null, this);
            FrameLayout cell = new FrameLayout(getContext());
            // The image's pixel size is copied, so the cell takes the column width while the image
            // keeps its own size.
            cell.addView(image, new FrameLayout.LayoutParams(image.getLayoutParams().width,
                    image.getLayoutParams().height, Gravity.CENTER));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectImageLocation(index);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(image, (int) adapter.getItemId(index),
                                (String) adapter.getItem(index).get("imageSelAssetFile"));
                    }
                }
            });
            // A zero width with weight 1 splits the row equally among the cells.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Reapplies the index kept from before, so a rebuilt row keeps its selection.
        setSelectImageLocation(selectedIndex);
    }
}

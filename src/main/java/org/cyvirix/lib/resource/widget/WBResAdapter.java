/*
 * An adapter that shows one cell per entry of resources, each holding a single centred icon.
 * getView reuses a FrameLayout cell whose first child is the ImageView, resizes both from the dp
 * fields, and marks the cell at selected with a background colour and its selected state. Icon
 * bitmaps are loaded on first display into icons, indexed like resources. setItemLayout and
 * setSelectPosition trigger a redraw; after dispose recycles the cached bitmaps, getView loads
 * them again when cells are next shown.
 */
package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * Shows each resource's icon in a cell; the selected cell is marked (selected state and a
 * highlight behind the icon). Icons are loaded once and freed by {@link #dispose()}.
 */
public class WBResAdapter extends BaseAdapter {

    /**
     * Background drawn behind the icon of the selected cell; every other cell gets a transparent
     * background.
     */
    private static final int SELECTED_COLOR = 0xFFFF4F6D;
    private final Context context;
    private final WBRes[] resources;
    /**
     * Same length and order as resources; a null slot means not loaded yet or freed by dispose.
     */
    private final Bitmap[] icons;
    /**
     * In dp, converted to pixels on every getView call, so a change applies at the next redraw.
     */
    private int itemWidth = 60, iconSize = 50, itemHeight = 60;
    /**
     * -1 matches no position, so no cell is marked until setSelectPosition is called.
     */
    private int selected = -1;

    public WBResAdapter(Context context, WBRes[] resources) {
        this.context = context;
        this.resources = resources;
        this.icons = new Bitmap[resources.length];
    }

    /** Cell width, icon size and cell height, in dp. */
    public void setItemLayout(int itemWidth, int iconSize, int itemHeight) {
        this.itemWidth = itemWidth;
        this.iconSize = iconSize;
        this.itemHeight = itemHeight;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void dispose() {
        // Recycles each loaded bitmap once and then nulls its slot, so getView reloads it instead
        // of drawing a recycled bitmap.
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null && !icons[i].isRecycled()) {
                icons[i].recycle();
            }
            icons[i] = null;
        }
    }

    @Override
    public int getCount() {
        return resources.length;
    }

    @Override
    public Object getItem(int position) {
        return resources[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = convertView instanceof FrameLayout ? (FrameLayout) convertView : new FrameLayout(context);
        ImageView icon = cell.getChildCount() > 0 ? (ImageView) cell.getChildAt(0) : new ImageView(context);
        // Only a new ImageView has no parent, so it is set up and added once and a reused cell
        // never gets a second child.
        if (icon.getParent() == null) {
            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(icon);
        }
        int size = ScreenUtil.dip2px(context, iconSize);
        // The padding is inside the icon size: with iconSize 50 dp, the picture fills 50 - 2*3 =
        // 44 dp.
        int pad = ScreenUtil.dip2px(context, 3);
        icon.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        icon.setPadding(pad, pad, pad, pad);
        cell.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dip2px(context, itemWidth),
                ScreenUtil.dip2px(context, itemHeight)));
        // The null test loads lazily, and the recycled test reloads after dispose.
        if (icons[position] == null || icons[position].isRecycled()) {
            icons[position] = resources[position].getIconBitmap();
        }
        icon.setImageBitmap(icons[position]);
        icon.setBackgroundColor(position == selected ? SELECTED_COLOR : Color.TRANSPARENT);
        cell.setSelected(position == selected);
        return cell;
    }
}

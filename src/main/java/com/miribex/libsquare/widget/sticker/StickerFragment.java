/*
 * One tab page of the sticker bar. setData stores the tab index and group name as fragment
 * arguments. onCreateView reads them back, rebuilds the tab list to find this tab's tag, loads
 * that tag's stickers, and shows them in an auto-fitting grid of 56 dp icons. Icons load on first
 * display and are cached by position until dispose recycles them. A tap passes the sticker and the
 * tag to the listener.
 */
package com.miribex.libsquare.widget.sticker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;

/** One tab of the sticker bar: the stickers of one group as a grid of icons. */
public class StickerFragment extends Fragment {

    public interface StickerListener {
        /** A sticker was chosen; tag names its group. */
        void onStickerClicked(WBRes sticker, String tag);
    }

    private StickerListener listener;
    /**
     * Keyed by grid position, so each icon is loaded at most once while it is non-null. dispose
     * recycles all of them.
     */
    private final Map<Integer, Bitmap> icons = new HashMap<>();
    private GridView grid;

    /**
     * Must run before the view is created, because onCreateView reads "index" and "group" from the
     * arguments. Arguments are kept when the framework recreates the fragment.
     */
    public void setData(int index, String group) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("group", group);
        setArguments(args);
    }

    public void setListener(StickerListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StickerTabInfo tabs = new StickerTabInfo(getContext());
        // Called only for its side effect: it fills the list of downloaded groups that getTag and
        // getGroups read. The count it returns is not used.
        tabs.getTabCount(getArguments().getString("group"));
        // Low indices give built-in tags. An index past them names a downloaded group, which needs
        // the list filled above.
        final String tag = tabs.getTag(getArguments().getInt("index"));
        final StickerResourceList stickers = new StickerResourceList(getContext(), tag, tabs.getGroups());
        final int size = ScreenUtil.dip2px(getContext(), 56);
        grid = new GridView(getContext());
        // Columns are 56 dp wide, as many as fit; STRETCH_SPACING spreads the leftover width
        // between the columns.
        grid.setColumnWidth(size);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setStretchMode(GridView.STRETCH_SPACING);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return stickers.getCount();
            }

            @Override
            public Object getItem(int position) {
                return stickers.getRes(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled view only when it is an ImageView; otherwise it makes a new
                // one.
                ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                icon.setLayoutParams(new GridView.LayoutParams(size, size));
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Bitmap bitmap = icons.get(position);
                // null means not loaded yet. A null icon gets stored and is loaded again the next
                // time this position is drawn.
                if (bitmap == null) {
                    bitmap = stickers.getRes(position).getIconBitmap();
                    icons.put(position, bitmap);
                }
                icon.setImageBitmap(bitmap);
                return icon;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onStickerClicked(stickers.getRes(position), tag);
                }
            }
        });
        return grid;
    }

    /** Clears the grid and frees the icons. */
    public void dispose() {
        // grid is null if the view was never created.
        if (grid != null) {
            // The adapter is removed first, so the grid stops showing icons before they are
            // recycled.
            grid.setAdapter(null);
        }
        for (Bitmap icon : icons.values()) {
            if (icon != null) {
                icon.recycle();
            }
        }
        // Emptied so the map holds no recycled bitmaps.
        icons.clear();
    }
}

/*
 * Backs a strip of image cells with maps of bitmaps, ids and asset paths. getView decodes each
 * item's selected-state image from the assets on every call and records it, so dispose can recycle
 * those along with the item images and leave the adapter empty.
 */
package org.cyvirix.lib.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * Image items, each a map of "image" (its Bitmap), "imageSelAssetFile" (asset path of the image
 * shown while selected) and "id" (Integer). Each item's view shows its image, and the selected
 * image while the view is selected.
 */
public class ResImageAdapter extends BaseAdapter {

    private final Context context;
    private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    /**
     * Holds every bitmap decoded by getView, nulls included, until dispose frees them.
     */
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private int imageWidth = 30, imageHeight = 30;

    public ResImageAdapter(Context context) {
        this.context = context;
    }

    public void addItem(Map<String, Object> item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /** Size of each image, in dp. */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        notifyDataSetChanged();
    }

    /** Frees the item images and the selected images loaded for them. */
    public void dispose() {
        // The item images join the same list so that one loop recycles everything, and the
        // isRecycled check lets a bitmap shared by two items be recycled only once.
        for (Map<String, Object> item : items) {
            bitmaps.add((Bitmap) item.get("image"));
        }
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return items.get(position);
    }

    /** The item's "id". */
    @Override
    public long getItemId(int position) {
        // Each item must hold an Integer under "id"; if it is missing, the unboxing throws.
        return (Integer) items.get(position).get("id");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> item = items.get(position);
        // convertView is not reused: each call decodes the selected image again and builds a new
        // ImageView, and every decoded copy stays in bitmaps until dispose.
        Bitmap selected = BitmapLoader.loadFromAssets(context.getResources(), (String) item.get("imageSelAssetFile"));
        bitmaps.add(selected);
        StateListDrawable states = new StateListDrawable();
        // Without a selected image, only the default state is added, so selecting the view shows
        // no change.
        if (selected != null) {
            states.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(context.getResources(), selected));
        }
        // The empty state set matches any state, so it must be added after the selected entry,
        // because StateListDrawable uses the first entry that matches.
        states.addState(new int[0], new BitmapDrawable(context.getResources(), (Bitmap) item.get("image")));
        ImageView view = new ImageView(context);
        view.setImageDrawable(states);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The size comes from setImageSize in dp and is converted to pixels on each call.
        view.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtil.dip2px(context, imageWidth),
                ScreenUtil.dip2px(context, imageHeight)));
        return view;
    }
}

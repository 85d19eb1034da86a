/*
 * Builds a fixed list of twelve filter recipes once per instance, in display order, and serves
 * them through the WBManager count and index lookup. Each row passes its six values straight to
 * FilterRes. Original uses only neutral values, so its filter group is empty.
 */
package org.cyvirix.instafilter.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

/** The filter list; the first entry is the original image. */
public class FilterResManager implements WBManager {

    private final List<FilterRes> filters = new ArrayList<FilterRes>();

    public FilterResManager(Context context) {
        // name, brightness, contrast, saturation, warmth (K), fade, vignette
        add(context, "Original", 0f, 1f, 1f, 0f, 1f, 0f);
        add(context, "Bright", 0.08f, 1.05f, 1.1f, 0f, 1f, 0f);
        add(context, "Vivid", 0f, 1.15f, 1.5f, 0f, 1f, 0f);
        add(context, "Warm", 0.02f, 1f, 1.1f, 1600f, 1f, 0f);
        add(context, "Cool", 0f, 1f, 1f, -1600f, 1f, 0f);
        add(context, "Mono", 0f, 1.1f, 0f, 0f, 1f, 0f);
        // Saturation 0 removes all colour, as in Mono; Noir adds strong contrast and a 0.5
        // vignette.
        add(context, "Noir", -0.05f, 1.4f, 0f, 0f, 1f, 0.5f);
        add(context, "Sepia", 0f, 0.95f, 0.2f, 2400f, 1.3f, 0f);
        add(context, "Fade", 0.03f, 0.85f, 0.8f, 0f, 1.6f, 0f);
        add(context, "Vintage", 0f, 0.9f, 0.7f, 1200f, 1.4f, 0.4f);
        add(context, "Drama", -0.03f, 1.35f, 1.1f, 0f, 1f, 0.6f);
        add(context, "Lomo", 0f, 1.25f, 1.3f, 600f, 1f, 0.8f);
    }

    private void add(Context context, String name, float brightness, float contrast, float saturation,
                     float warmth, float fade, float vignette) {
        // Every entry keeps the passed context, which getIconBitmap hands on to createFilter.
        filters.add(new FilterRes(context, name, brightness, contrast, saturation, warmth, fade, vignette));
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public WBRes getRes(int index) {
        // index runs 0..11; List.get throws IndexOutOfBoundsException outside that range. Index 0
        // is Original.
        return filters.get(index);
    }
}

package org.cyvirix.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.cyvirix.lib.bitmap.BitmapLoader;

/** A named resource (sticker, flare, colour, ...) with an icon kept in the assets or in a cache file. */
public class WBRes {

    /** Where a resource's file lives. ASSERT: asset path, CACHE: file path; RES is loaded by subclasses. */
    public enum LocationType { ASSERT, RES, CACHE }

    protected Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context == null ? null : context.getResources();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public Bitmap getIconBitmap() {
        return loadBitmap(iconType, iconFileName);
    }

    /** Decodes a file of the given location type; null when it cannot be read. */
    protected Bitmap loadBitmap(LocationType type, String fileName) {
        if (type == LocationType.ASSERT) {
            return BitmapLoader.loadFromAssets(getResources(), fileName);
        }
        return type == LocationType.CACHE ? BitmapFactory.decodeFile(fileName) : null;
    }
}

package org.cyvirix.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A named resource (sticker, flare, colour, ...) with an icon kept in the assets, in a cache file
 * or as a drawable.
 */
public class WBRes {

    /** Where a resource's file lives. ASSERT: asset path, RES: drawable name, CACHE: file path. */
    public enum LocationType { ASSERT, RES, CACHE, ONLINE }

    protected Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType;

    public WBRes() {
    }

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
        if (type == null || fileName == null || context == null) {
            return null;
        }
        switch (type) {
            case ASSERT:
                try (InputStream in = context.getAssets().open(fileName)) {
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return null;
                }
            case CACHE:
                return BitmapFactory.decodeFile(fileName);
            case RES:
                int id = getResources().getIdentifier(fileName, "drawable", context.getPackageName());
                return id == 0 ? null : BitmapFactory.decodeResource(getResources(), id);
            default:
                return null;
        }
    }
}

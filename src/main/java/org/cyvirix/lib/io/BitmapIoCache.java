package org.cyvirix.lib.io;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps kept under a string key. The cache holds its own copies: the caller may recycle what it
 * put, and owns (and may recycle) what it gets.
 */
public class BitmapIoCache {
    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public static synchronized Bitmap getBitmap(String key) {
        Bitmap b = cache.get(key);
        return b == null ? null : b.copy(b.getConfig(), true);
    }

    /** A null bitmap removes the entry. */
    public static synchronized void putBitmap(String key, Bitmap b) {
        Bitmap old = cache.remove(key);
        if (old != null) {
            old.recycle();
        }
        if (b != null) {
            cache.put(key, b.copy(b.getConfig(), false));
        }
    }
}

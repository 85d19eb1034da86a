package org.cyvirix.libcommoncollage.widget.background;

import android.graphics.Bitmap;

import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.resource.BackgroundRes;

/** A background photo kept in BitmapIoCache under a key; the collage scales it to cover its area. */
public class BitmapBackgroundRes extends BackgroundRes {
    private String bitmapKey;

    public void setBitmapKey(String bitmapKey) {
        this.bitmapKey = bitmapKey;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        return BitmapIoCache.getBitmap(bitmapKey);
    }
}

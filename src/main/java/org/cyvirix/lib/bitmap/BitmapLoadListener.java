package org.cyvirix.lib.bitmap;

import android.graphics.Bitmap;

/** Receives a decoded bitmap (null when decoding failed) on the main thread. */
public interface BitmapLoadListener {
    void onBitmapLoaded(Bitmap bitmap);
}

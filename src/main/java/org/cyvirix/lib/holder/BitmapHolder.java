package org.cyvirix.lib.holder;

import android.graphics.Bitmap;

/**
 * The one static hand-off of bitmaps between the editor and its panels: the editor puts the source
 * in srcBitmap before it opens a panel, the panel leaves its output in resultBitmap before it closes.
 */
public class BitmapHolder {
    public static Bitmap srcBitmap;
    public static Bitmap resultBitmap;
}

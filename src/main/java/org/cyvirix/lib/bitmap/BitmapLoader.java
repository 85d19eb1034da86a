/*
 * The two shorter overloads funnel into the Options overload, which opens the asset stream,
 * decodes it and closes it whatever happens.
 */
package org.cyvirix.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Decodes bitmaps from the app's assets; each call returns a new bitmap, or null on failure. */
public class BitmapLoader {

    public static Bitmap loadFromAssets(Resources res, String path) {
        return loadFromAssets(res, path, (BitmapFactory.Options) null);
    }

    public static Bitmap loadFromAssets(Resources res, String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a 1000 x 800 asset at about 250 x 200; BitmapFactory treats
        // values of 1 or less as 1.
        options.inSampleSize = sampleSize;
        return loadFromAssets(res, path, options);
    }

    public static Bitmap loadFromAssets(Resources res, String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = res.getAssets().open(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // Any exception, a missing asset included, becomes null; the finally block still runs,
            // so the stream is closed on this path too.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

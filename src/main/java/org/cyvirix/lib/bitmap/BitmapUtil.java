package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class BitmapUtil {

    /** Fits the bitmap into maxSize x maxSize keeping its ratio; returns the same bitmap when it already fits. */
    public static Bitmap scaleBitmap(Bitmap src, int maxSize) {
        if (src == null || src.isRecycled()) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        if (maxSize <= 0 || (w <= maxSize && h <= maxSize)) {
            return src;
        }
        float scale = (float) maxSize / Math.max(w, h);
        return scaleBitmap(src, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)));
    }

    /** A new bitmap of exactly w x h. */
    public static Bitmap scaleBitmap(Bitmap src, int w, int h) {
        return Bitmap.createScaledBitmap(src, w, h, true);
    }

    /**
     * Decodes the image behind uri with its longer side at most maxSize (0 = full size): a power of two
     * sample size first, then an exact scale. Null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri, int maxSize) {
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(context, uri, options);
            Bitmap scaled = scaleBitmap(bitmap, maxSize);
            if (scaled != bitmap && bitmap != null) {
                bitmap.recycle();
            }
            return scaled;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws Exception {
        InputStream in = new BufferedInputStream(context.getContentResolver().openInputStream(uri));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}

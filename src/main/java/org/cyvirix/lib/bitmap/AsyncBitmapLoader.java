package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/** Decodes a Uri on a worker thread and hands the bitmap to the listener on the main thread. */
public class AsyncBitmapLoader {

    public static void loadBitmap(final Context context, final Uri uri, final int maxSize, final BitmapLoadListener listener) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtil.loadBitmap(app, uri, maxSize);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(bitmap);
                    }
                });
            }
        }).start();
    }
}

package org.cyvirix.libcommoncollage.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapUtil;

/** Decodes the collage photos off the main thread, each with its longer side at most size. */
public class CollageBitmapLoader {

    public interface OnBitmapsLoadedListener {
        /** On the main thread; photos that cannot be read are left out. */
        void onBitmapsLoaded(List<Bitmap> bitmaps);
    }

    public static void loadBitmaps(final Context context, final List<Uri> uris, final int size, final OnBitmapsLoadedListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> result = new ArrayList<Bitmap>();
                for (Uri uri : uris) {
                    Bitmap bitmap = BitmapUtil.loadBitmap(context, uri, size);
                    if (bitmap != null) {
                        result.add(bitmap);
                    }
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapsLoaded(result);
                    }
                });
            }
        }).start();
    }
}

package org.cyvirix.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.cyvirix.lib.filter.gpu.blend.BlendFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;

/** Off-screen filter rendering and the blend filters of overlay resources. */
public class FilterRenderer {

    /**
     * Filters the full-size src on a worker thread and delivers the new bitmap on the main thread;
     * null when memory ran out.
     */
    public static void asyncFilter(final Bitmap src, final GPUImageFilter filter, final OnFilterFinishedListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result;
                try {
                    result = filter.filter(src);
                } catch (OutOfMemoryError e) {
                    result = null;
                }
                final Bitmap done = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFilterFinished(done);
                    }
                });
            }
        }).start();
    }

    /** A filter that blends overlay onto its input by mode; the overlay stays the caller's. */
    public static GPUImageFilter createFilter(Context context, BlendFilter.Mode mode, Bitmap overlay) {
        return new BlendFilter(mode, overlay);
    }
}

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
     * null when memory ran out. The worker filters a copy made now, as the caller may recycle src
     * (a replaced picture) before the filter is done.
     */
    public static void asyncFilter(Bitmap src, final GPUImageFilter filter, final OnFilterFinishedListener listener) {
        final Bitmap input = src.copy(Bitmap.Config.ARGB_8888, false);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result;
                try {
                    result = filter.filter(input);
                } catch (OutOfMemoryError e) {
                    result = null;
                }
                input.recycle();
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

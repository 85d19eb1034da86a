package org.cyvirix.lib.filter.listener;

import android.graphics.Bitmap;

/** Receives a filter's result (a new bitmap, or null when it could not be made). */
public interface OnFilterFinishedListener {
    void onFilterFinished(Bitmap result);
}

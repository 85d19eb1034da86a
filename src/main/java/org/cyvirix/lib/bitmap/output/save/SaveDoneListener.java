package org.cyvirix.lib.bitmap.output.save;

import android.net.Uri;

/** Result of BitmapSaver.save, delivered on the main thread. */
public interface SaveDoneListener {
    void onSaveDone(String path, Uri uri);

    void onSaveFail(Exception exception);
}

package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Shares an already saved picture file through the system picker; a null Uri shares nothing. */
public class FileShare {

    public static void shareFile(Activity activity, Uri uri) {
        if (uri != null) {
            AppShare.start(activity, Intent.createChooser(AppShare.imageIntent(uri, null), null));
        }
    }
}

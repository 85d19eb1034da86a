package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import org.cyvirix.sysutillib.R;

/** Shares a bitmap as it is (no padding), as a PNG written to the share folder. */
public class BitmapShare {

    /** With chooser the system picker is shown; otherwise the SEND intent goes out as it is. */
    public static void share(Activity activity, Bitmap bitmap, boolean chooser) {
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(activity, R.string.warning_no_image, Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = AppShare.saveForShare(activity, bitmap);
        if (uri != null) {
            Intent intent = AppShare.imageIntent(uri, ShareText.getShareText(activity));
            AppShare.start(activity, chooser ? Intent.createChooser(intent, null) : intent);
        }
    }
}

package org.cyvirix.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.io.BitmapIo;
import org.cyvirix.lib.share.ShareFolder;
import org.cyvirix.sysutillib.R;

/**
 * Sends a picture to one app (by package) or, with a null package, to the app the user picks.
 * The tag names the share place in the "share" event.
 */
public class AppShare {

    /** Writes the bitmap as a PNG to the share folder and sends it by Uri. */
    public static void shareBitmap(Activity activity, String packageName, String tag, String text, Bitmap bitmap) {
        Uri uri = saveForShare(activity, bitmap);
        if (uri != null) {
            shareUri(activity, packageName, tag, text, uri);
        }
    }

    public static void shareUri(Activity activity, String packageName, String tag, String text, Uri uri) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tag", tag);
        params.put("app", packageName == null ? "any" : packageName);
        FlurryAgent.logEvent("share", params);
        Intent intent = imageIntent(uri, text);
        if (packageName != null) {
            intent.setPackage(packageName);
            start(activity, intent);
        } else {
            start(activity, Intent.createChooser(intent, null));
        }
    }

    /** The PNG copy of bitmap in the share folder, as a Uri other apps may read; null when not written. */
    static Uri saveForShare(Context context, Bitmap bitmap) {
        String path = BitmapIo.saveBitmap(ShareFolder.getFolder(context.getPackageName()), bitmap);
        if (path == null) {
            Toast.makeText(context, R.string.warning_failed_save, Toast.LENGTH_LONG).show();
            return null;
        }
        File file = new File(path);
        return Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
    }

    static Intent imageIntent(Uri uri, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /** Starts the intent; when no app takes it, says the app is not installed. */
    static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.warning_no_installed, Toast.LENGTH_LONG).show();
        }
    }
}

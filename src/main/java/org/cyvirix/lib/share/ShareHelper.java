/*
 * Sharing helpers. One checks whether the package named by INSTAGRAM is installed. The other sends
 * plain text with ACTION_SEND, either straight to one package or through a system chooser. When no
 * activity accepts the intent, a long warning toast is shown and the exception does not propagate.
 */
package org.cyvirix.lib.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import org.cyvirix.sysutillib.R;

public class ShareHelper {
    private static final String INSTAGRAM = "com.instagram.android";

    /**
     * Installed exactly when the package manager finds the package's info; NameNotFoundException
     * means it is absent.
     */
    public static boolean isInstagramInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(INSTAGRAM, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends a plain text: to the app packageName, or with a null package through the system picker
     * titled title.
     */
    public static void shareText(Activity activity, String packageName, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        try {
            // The chooser is used only without a package. title serves both as the mail-style
            // subject and as the chooser heading.
            activity.startActivity(packageName != null ? intent : Intent.createChooser(intent, title));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.warning_no_installed, Toast.LENGTH_LONG).show();
        }
    }
}

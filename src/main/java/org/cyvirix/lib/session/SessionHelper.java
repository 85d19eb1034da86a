/*
 * Keeps a session count in the private preferences "session" and builds the feedback mail. refresh
 * must be called for counting to happen. It adds one to "count" only when more than SESSION_GAP
 * has passed since the previous call, and always stores the current time as "last".
 * onFeedbackSelected reads the app label, the version name and that count into a mailto intent,
 * and shows a long toast when nothing can handle it.
 */
package org.cyvirix.lib.session;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import org.cyvirix.lib.callback.MenuCallback;
import org.cyvirix.sysutillib.R;

/**
 * Counts the user's sessions (a new one after 30 minutes away from home) and writes the feedback
 * mail, which carries the app version, the device and the session count.
 */
public class SessionHelper implements MenuCallback {
    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final long SESSION_GAP = 30 * 60 * 1000L;
    private static final String FEEDBACK_MAIL = "feedback@example.com";
    private final Activity activity;
    private final SharedPreferences prefs;

    public SessionHelper(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences("session", Activity.MODE_PRIVATE);
    }

    public void refresh() {
        long now = System.currentTimeMillis();
        int count = prefs.getInt("count", 0);
        // "last" starts at 0, so the first call counts. Example: calls at 0 ms and then 1,200,000
        // ms leave the count unchanged, because the gap is measured from the latest call, not from
        // the session start.
        if (now - prefs.getLong("last", 0) > SESSION_GAP) {
            count++;
        }
        prefs.edit().putInt("count", count).putLong("last", now).apply();
    }

    @Override
    public void onFeedbackSelected() {
        String version;
        try {
            // The version name of this package; "?" when the package lookup fails.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "?";
        }
        String app = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_MAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, app + " feedback");
        // The two leading newlines leave room for the user's text above the device details.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + app + " " + version + ", Android " + Build.VERSION.RELEASE
                + ", " + Build.MANUFACTURER + " " + Build.MODEL + ", sessions " + prefs.getInt("count", 0));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.warning_no_installed, Toast.LENGTH_LONG).show();
        }
    }
}

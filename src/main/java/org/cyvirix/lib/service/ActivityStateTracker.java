package org.cyvirix.lib.service;

import org.cyvirix.lib.util.LogUtil;

/** Counts the started screens of the library, and logs when the app goes to the foreground or background. */
public class ActivityStateTracker {
    private static int started;

    public static synchronized void onActivityStart() {
        if (started++ == 0) {
            LogUtil.info("ActivityStateTracker", "foreground");
        }
    }

    public static synchronized void onActivityStop() {
        if (started > 0 && --started == 0) {
            LogUtil.info("ActivityStateTracker", "background");
        }
    }
}

package org.cyvirix.lib.util;

import android.util.Log;

/** Log lines of the library at three levels. */
public class LogUtil {
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}

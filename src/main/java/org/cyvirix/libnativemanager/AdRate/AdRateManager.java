package org.cyvirix.libnativemanager.AdRate;

import android.content.Context;

/**
 * Record data of an app for pacing its ads: the number of app starts, kept per app name in the
 * "ad_rate" preferences.
 */
public class AdRateManager {

    /** Loads the record of appName, counts this start, stores it back and returns the new count. */
    public static int loadRecData(String appName, Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("ad_rate", Context.MODE_PRIVATE);
        int starts = prefs.getInt(appName + "_starts", 0) + 1;
        prefs.edit().putInt(appName + "_starts", starts).apply();
        return starts;
    }
}

/*
 * Each public method names one ad slot and passes it to track. track keeps a running click count
 * for that slot in the private preferences file "ad_click", stores the raised count, and logs the
 * Flurry event with the slot and that count as string parameters.
 */
package org.cyvirix.lib.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/** Counts ad clicks per screen slot and reports each one as the Flurry event "ad_click". */
public class AdClickTracker {

    public static void onHomeTopClick(Context context) {
        track(context, "home_top");
    }

    public static void onShareClick(Context context) {
        track(context, "share");
    }

    public static void onExitClick(Context context) {
        track(context, "exit");
    }

    public static void onChargeClick(Context context) {
        track(context, "charge");
    }

    public static void onOtherClick(Context context) {
        track(context, "other");
    }

    private static void track(Context context, String slot) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("ad_click", Context.MODE_PRIVATE);
        // A slot's first click reads the default 0 and so reports count 1.
        int count = prefs.getInt(slot, 0) + 1;
        // apply saves in the background; the event already uses the new local count.
        prefs.edit().putInt(slot, count).apply();
        Map<String, String> params = new HashMap<String, String>();
        params.put("slot", slot);
        params.put("count", String.valueOf(count));
        FlurryAgent.logEvent("ad_click", params);
    }
}

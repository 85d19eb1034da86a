package org.cyvirix.lib.prefs;

import android.content.Context;

/** String values in a named private preferences file. */
public class PreferencesUtil {

    /** The stored value, or null when the key is absent. */
    public static String get(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void put(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

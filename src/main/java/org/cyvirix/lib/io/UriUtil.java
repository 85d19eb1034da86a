package org.cyvirix.lib.io;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/** Reads an image Uri that a gallery put in the extras instead of the intent data. */
public class UriUtil {
    private static final String[] KEYS = {Intent.EXTRA_STREAM, "uri", "data", "path"};

    /** The first extra under a known key that is a Uri or a Uri/path string; null when none. */
    public static Uri fromIntentExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        for (String key : KEYS) {
            Object value = extras.get(key);
            if (value instanceof Uri) {
                return (Uri) value;
            }
            if (value instanceof String && ((String) value).length() > 0) {
                String s = (String) value;
                return s.startsWith("/") ? Uri.fromFile(new java.io.File(s)) : Uri.parse(s);
            }
        }
        return null;
    }
}

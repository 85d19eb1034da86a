/*
 * Turns a picker result into a file path. The Uri comes from the intent data, or else from the
 * extras through UriUtil; a file Uri gives its path directly, and any other Uri is looked up in
 * the content resolver's DATA column.
 */
package org.cyvirix.lib.io;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.cyvirix.lib.LibStartup;

/** File path of the image a picker returned (intent data or extras); null when it has none. */
public class IntentPathUtil {

    public static String getImagePath(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getData() != null ? intent.getData() : UriUtil.fromIntentExtras(intent);
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Any exception from the query or the read is caught and gives null, and the finally
            // closes the cursor on every path.
            cursor = LibStartup.getContext().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}

package org.cyvirix.lib.share;

import android.os.Environment;

import java.io.File;

/** Where the copies made for sharing are written: a per-app folder on external storage. */
public class ShareFolder {

    public static String getFolder(String packageName) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/share");
        dir.mkdirs();
        return dir.getPath();
    }
}

package org.cyvirix.lib;

import android.content.Context;

import java.io.File;

import org.cyvirix.lib.share.ShareFolder;

/** Library start-up, called once from Application.onCreate. */
public class LibStartup {
    private static Context context;

    /**
     * Keeps the application context for the library's static helpers and empties the share folder:
     * the padded copies written there for earlier shares are not needed once the app restarts.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        File[] files = new File(ShareFolder.getFolder(context.getPackageName())).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /** The application context given at start-up. */
    public static Context getContext() {
        return context;
    }
}

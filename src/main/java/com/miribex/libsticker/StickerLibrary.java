package com.miribex.libsticker;

import android.content.Context;

import java.io.File;

/** The sticker library's set-up: where the app's downloaded sticker groups live. */
public class StickerLibrary {
    private static File root;

    /**
     * Sets the folder of downloaded material for appName: folder, or when null
     * files/&lt;appName&gt;/material of the app. Returns the folder, created if missing.
     */
    public static File init(Context context, String appName, File folder) {
        root = folder != null ? folder : new File(context.getFilesDir(), appName + "/material");
        root.mkdirs();
        return root;
    }

    /** The folder of downloaded material, set up with the default name if init() was not called. */
    public static File getRoot(Context context) {
        return root != null ? root : init(context, "android_snaplidow", null);
    }
}

package org.cyvirix.lib.io;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/** Synchronous bitmap files. */
public class BitmapIo {

    /** Writes the bitmap as a new PNG in folderPath; its path, or null when it could not be written. */
    public static String saveBitmap(String folderPath, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        FileOutputStream out = null;
        try {
            File folder = new File(folderPath);
            folder.mkdirs();
            File file = File.createTempFile("img_", ".png", folder);
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getPath() : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}

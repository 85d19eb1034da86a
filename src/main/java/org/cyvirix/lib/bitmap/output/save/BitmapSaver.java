package org.cyvirix.lib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Writes a bitmap to the gallery folders on a worker thread and reports on the main thread. */
public class BitmapSaver {

    /**
     * Saves bitmap as one new file "folderName_yyyyMMdd_HHmmss_SSS.png|jpeg|webp" in the folder named
     * by dir and folderName, has the media scanner index it and reports its path and file Uri.
     */
    public static void save(Context context, final Bitmap bitmap, SaveDIR dir, final String folderName,
                            final Bitmap.CompressFormat format, final SaveDoneListener listener) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // PICTURESAPPDIR is the only place this library saves to
                    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
                    String type = format.name().toLowerCase(Locale.US);
                    final File file = write(bitmap, folder, folderName, format, type);
                    MediaScannerConnection.scanFile(app, new String[]{file.getPath()}, new String[]{"image/" + type}, null);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaveDone(file.getPath(), Uri.fromFile(file));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaveFail(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static File write(Bitmap bitmap, File folder, String name, Bitmap.CompressFormat format, String type) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + "." + type);
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("cannot encode the bitmap");
            }
        } finally {
            out.close();
        }
        return file;
    }
}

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
     * Saves bitmap as one new file "folderName_yyyyMMdd_HHmmss_SSS.png|jpg|webp" in the folder named
     * by dir and folderName, has the media scanner index it and reports its path and file Uri.
     */
    public static void save(Context context, final Bitmap bitmap, final SaveDIR dir, final String folderName,
                            final Bitmap.CompressFormat format, final SaveDoneListener listener) {
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = write(bitmap, folder(dir, folderName), folderName, format);
                    String mime = "image/" + (format == Bitmap.CompressFormat.PNG ? "png" : format == Bitmap.CompressFormat.JPEG ? "jpeg" : "webp");
                    MediaScannerConnection.scanFile(app, new String[]{file.getPath()}, new String[]{mime}, null);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSaveDone(file.getPath(), Uri.fromFile(file));
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSaveFail(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private static File folder(SaveDIR dir, String folderName) {
        // PICTURESAPPDIR is the only place this library saves to
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
    }

    private static File write(Bitmap bitmap, File folder, String name, Bitmap.CompressFormat format) throws IOException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new IOException("no bitmap to save");
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(folder, name + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ext);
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

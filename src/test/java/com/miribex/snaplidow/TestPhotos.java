package com.miribex.snaplidow;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.miribex.snaplidow.activity.SnapLidowMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Shared test steps: photos written as PNG files, the editor opened on one, waits for worker threads. */
public final class TestPhotos {

    private TestPhotos() {
    }

    /** A w x h bitmap of one colour. */
    public static Bitmap filled(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Writes the bitmap as a PNG to the file (making its folder) and returns the file's Uri. */
    public static Uri png(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Opens the editor on the photo, saved as photo.png in the cache folder, and waits until it is loaded. */
    public static SnapLidowMainActivity editor(Bitmap photo, Predicate<SnapLidowMainActivity> loaded) throws IOException {
        Uri uri = png(photo, new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnapLidowMainActivity.class).setData(uri);
        SnapLidowMainActivity activity = Robolectric.buildActivity(SnapLidowMainActivity.class, intent).setup().get();
        await(() -> loaded.test(activity));
        return activity;
    }

    /** The view as drawn. */
    public static Bitmap render(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    /** The pixel at fractions of the view, as drawn. */
    public static int pixel(View view, float x, float y) {
        return render(view).getPixel((int) (x * view.getWidth()), (int) (y * view.getHeight()));
    }

    /** The pixel at fractions of the editor's picture layer, as drawn. */
    public static int picture(Activity editor, float x, float y) {
        return pixel(((ViewGroup) editor.findViewById(R.id.squareMainView)).getChildAt(0), x, y);
    }

    /** The full-size picture the editor shows: the panel result it took, or the loaded photo. */
    public static Bitmap shown(SnapLidowMainActivity editor) {
        try {
            Field current = SnapLidowMainActivity.class.getDeclaredField("currentBitmap");
            current.setAccessible(true);
            return (Bitmap) current.get(editor);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Idles the main looper until the condition holds (work runs on worker threads), for 20 s at most. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}

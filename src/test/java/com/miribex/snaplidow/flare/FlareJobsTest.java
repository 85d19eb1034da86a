/*
 * Robolectric tests of the flare panel: opening it from the tools menu, choosing among six flares,
 * moving and scaling the flare group by touch, fading it with the slider, and merging it into the
 * photo on confirm. Each test opens the editor on a 300×200 dark photo, then uses openFlare and
 * panel to reach the panel's views. touch builds multi-pointer MotionEvents from x,y pairs and
 * sends them straight to the flare view. One test reads FlareView's private flareGroup by
 * reflection to check its matrix and offset directly.
 */
package com.miribex.snaplidow.flare;

import static android.os.Looper.getMainLooper;
import static com.miribex.snaplidow.TestPhotos.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.TestPhotos;
import com.miribex.snaplidow.activity.SnapLidowMainActivity;

import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

/** Flare sizes follow an 800 px reference, so the screen is a phone's 960 px wide one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class FlareJobsTest {

    /**
     * A dark photo, so a merged flare lifts red by more than 30.
     */
    private static final int PHOTO = Color.rgb(20, 30, 60);
    private SnapLidowMainActivity activity;

    /** The editor's picture layer, as drawn. */
    private int picture(float x, float y) {
        return TestPhotos.picture(activity, x, y);
    }

    private View panel(int id) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView().findViewById(id);
    }

    private void openFlare() {
        activity.findViewById(R.id.toolsbt).performClick();
        activity.findViewById(R.id.func_flare).performClick();
        // 500 ms lets the panel open and the flare view lay out before it is rendered.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void touch(View v, int action, float... xy) {
        // xy holds x,y pairs, one per pointer: eight values give four pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their index, so index 1 in the POINTER_DOWN/UP action bits refers
            // to id 1.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, precision is 1 on both axes, and meta state, buttons,
        // device, edge flags, source and flags are all 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void flaresGoOverThePhotoMoveFadeAndMerge() throws Exception {
        BitmapHolder.resultBitmap = null;
        activity = TestPhotos.editor(TestPhotos.filled(300, 200, PHOTO), a -> TestPhotos.picture(a, 0.5f, 0.5f) == PHOTO);
        // back keeps the photo
        openFlare();
        panel(R.id.vBack).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(PHOTO, picture(0.5f, 0.5f));

        openFlare();
        WBHorizontalListView list = (WBHorizontalListView) panel(R.id.hrzListView);
        assertEquals(6, list.getChildCount());
        FlareView flares = (FlareView) panel(R.id.flare_view);
        assertEquals(View.VISIBLE, flares.getVisibility());
        // The flare shown on opening, kept to prove a later choice draws something else; blank is
        // a fully transparent bitmap of the same size.
        Bitmap first = render(flares);
        Bitmap blank = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        // Each of the six items, taken from last to first, must draw something.
        for (int i = 5; i >= 0; i--) {
            list.getChildAt(i).performClick();
            assertFalse(render(flares).sameAs(blank));
        }
        list.getChildAt(2).performClick();
        Bitmap chosen = render(flares);
        assertFalse(first.sameAs(chosen));
        int w = chosen.getWidth(), h = chosen.getHeight();
        int[] px = new int[w * h];
        chosen.getPixels(px, 0, w, 0, 0, w, h);
        int bx = 0, by = 0;
        // Searches for the most opaque pixel, leaving out the last 12 columns and 8 rows so the
        // pixel shifted by (12, 8) stays inside the bitmap; the strict comparison keeps the first
        // maximum found.
        for (int y = 0; y < h - 8; y++)
            for (int x = 0; x < w - 12; x++)
                if (Color.alpha(px[y * w + x]) > Color.alpha(px[by * w + bx])) {
                    bx = x;
                    by = y;
                }
        // An alpha above 100 makes sure the tracked point is part of the flare, so the move check
        // below means something.
        assertTrue(Color.alpha(chosen.getPixel(bx, by)) > 100);

        // a second finger drags the whole group
        touch(flares, MotionEvent.ACTION_DOWN, 50, 50);
        // Adds a second finger at pointer index 1 while the first stays down.
        touch(flares, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 90, 90);
        touch(flares, MotionEvent.ACTION_MOVE, 50, 50, 90, 90);
        // The first finger moves by (12, 8) while the second stays put, and the whole group must
        // shift by the same amount.
        touch(flares, MotionEvent.ACTION_MOVE, 62, 58, 90, 90);
        touch(flares, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 62, 58, 90, 90);
        touch(flares, MotionEvent.ACTION_UP, 62, 58);
        Bitmap moved = render(flares);
        assertEquals(chosen.getPixel(bx, by), moved.getPixel(bx + 12, by + 8));

        ((SeekBar) panel(R.id.seekBarAdjust)).setProgress(50);
        // Read at the point where the tracked pixel now sits after the move.
        int faded = render(flares).getPixel(bx + 12, by + 8);
        // At 50 the flare must still show, but with less than 0.6 of its earlier alpha.
        assertTrue(Color.alpha(faded) > 0 && Color.alpha(faded) < Color.alpha(moved.getPixel(bx + 12, by + 8)) * 0.6);

        panel(R.id.vShare).performClick();
        Bitmap result = TestPhotos.shown(activity);
        // The merge is done at the photo's own 300×200 size, not the screen's.
        assertEquals(300, result.getWidth());
        assertEquals(200, result.getHeight());
        // Maps the point to photo coordinates by its fraction of the view: x 480 in a 960 px view
        // gives 0.5, which is column 150.
        float rx = (bx + 12f) / w, ry = (by + 8f) / h;
        int merged = result.getPixel((int) (rx * 300), (int) (ry * 200));
        assertTrue(Color.red(merged) > Color.red(PHOTO) + 30);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(Color.red(picture(rx, ry)) > Color.red(PHOTO) + 30);
    }

    @Test
    public void eachTwoFingerDragStartsWhereItIsAndOneFingerScaleIgnoresTheWidth() throws Exception {
        activity = TestPhotos.editor(TestPhotos.filled(300, 200, PHOTO), a -> TestPhotos.picture(a, 0.5f, 0.5f) == PHOTO);
        openFlare();
        ((WBHorizontalListView) panel(R.id.hrzListView)).getChildAt(2).performClick();
        FlareView flares = (FlareView) panel(R.id.flare_view);
        render(flares);
        // Reflection exposes the private flareGroup so its matrix and offset can be checked
        // directly.
        Field field = FlareView.class.getDeclaredField("flareGroup");
        field.setAccessible(true);
        FlareGroup group = (FlareGroup) field.get(flares);
        // The view is not 800 px wide, so the scale of 1 below cannot come from the width matching
        // the reference.
        assertNotEquals(800, flares.getWidth());
        // a finger at the corner, half the diagonal from the centre, gives the flares' own size
        touch(flares, MotionEvent.ACTION_DOWN, 0, 0);
        touch(flares, MotionEvent.ACTION_MOVE, 0, 0);
        float[] m = new float[9];
        group.matrix.getValues(m);
        // hypot(m[0], m[3]) is the length of the matrix's x axis, its scale whatever the rotation.
        assertEquals(1, Math.hypot(m[0], m[3]), 1e-3);

        // Each row is start x, start y, dx, dy; the drags of (12, 0 + 8) and (10, 0) must add to
        // an offset of (22, 8), so each drag starts from where the group already is.
        for (float[] drag : new float[][] {{50, 50, 12, 8}, {150, 150, 10, 0}}) {
            float x = drag[0], y = drag[1];
            touch(flares, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 40, y + 40);
            touch(flares, MotionEvent.ACTION_MOVE, x, y, x + 40, y + 40);
            touch(flares, MotionEvent.ACTION_MOVE, x + drag[2], y + drag[3], x + 40, y + 40);
            touch(flares, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x + drag[2], y + drag[3], x + 40, y + 40);
        }
        assertEquals(22, group.offset.x, 1e-3);
        assertEquals(8, group.offset.y, 1e-3);
    }

    @Test
    public void backKeyOnAPanelAfterAFlareResultKeepsTheFlaredPhoto() throws Exception {
        activity = TestPhotos.editor(TestPhotos.filled(300, 200, PHOTO), a -> TestPhotos.picture(a, 0.5f, 0.5f) == PHOTO);
        openFlare();
        ((WBHorizontalListView) panel(R.id.hrzListView)).getChildAt(2).performClick();
        panel(R.id.vShare).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // The main view's first child is the picture layer that shows the confirmed photo.
        View layer = ((ViewGroup) activity.findViewById(R.id.squareMainView)).getChildAt(0);
        Bitmap flared = render(layer);

        openFlare();
        // The back key goes straight to the activity's onKeyDown while the reopened flare panel is
        // showing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // Closing the panel by back must leave the picture layer exactly as it was after the flare
        // merge.
        assertTrue(flared.sameAs(render(layer)));
    }
}

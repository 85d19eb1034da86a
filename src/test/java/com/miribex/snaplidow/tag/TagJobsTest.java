/*
 * Runs the tag panel end to end under Robolectric. Leaving by back or by share with no tags keeps
 * the photo and sets no result. A tap with text entry places a tag, and tapping the tag turns it.
 * A second tag is added through the keyboard's Done action and then deleted by a confirmed long
 * press. Sharing must mark the merged photo only where the remaining tag's text lies. Touches go
 * straight to the TagStickerCanvasView, and each step idles the main looper for 500 ms so posted
 * and delayed work, long-press detection included, runs first. openTag re-reads the canvas field
 * on every open because each panel brings a new view.
 */
package com.miribex.snaplidow.tag;

import static android.os.Looper.getMainLooper;
import static com.miribex.snaplidow.TestPhotos.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.TestPhotos;
import com.miribex.snaplidow.activity.SnapLidowMainActivity;

import org.cyvirix.lib.holder.BitmapHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TagJobsTest {

    private static final int PHOTO = Color.rgb(40, 120, 200);
    private SnapLidowMainActivity activity;
    private TagStickerCanvasView canvas;

    /** The editor's picture layer, as drawn. */
    private int picture(float x, float y) {
        return TestPhotos.picture(activity, x, y);
    }

    private static void idle() {
        // 500 ms is enough here for the held press below to bring up the delete dialog.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private View panel(int id) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView().findViewById(id);
    }

    private void openTag() {
        activity.findViewById(R.id.tagbt).performClick();
        idle();
        canvas = (TagStickerCanvasView) panel(R.id.sticker_canvas_view);
    }

    private void touch(int action, long down, float x, float y) {
        // The event time is now, and the down time passed in, so a DOWN and its UP form one
        // gesture.
        canvas.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        touch(MotionEvent.ACTION_UP, down, x, y);
        idle();
    }

    /** The tags as they are merged: without selection marks. */
    private int tagAlpha(float x, float y) {
        return Color.alpha(canvas.getResultBitmap().getPixel((int) x, (int) y));
    }

    /** The middle of the tag's white dot is at the point. */
    private boolean dotAt(float x, float y) {
        // Requires a 5 by 3 block of opaque white, 15 pixels, centred on the point.
        Bitmap tags = canvas.getResultBitmap();
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -1; dy <= 1; dy++)
                if (tags.getPixel((int) x + dx, (int) y + dy) != Color.WHITE)
                    return false;
        return true;
    }

    private static boolean differs(int a, int b) {
        // Sums the channel differences and needs more than 40: PHOTO against rgb(60, 130, 215)
        // gives 20 + 10 + 15 = 45, which differs.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) > 40;
    }

    @Test
    public void tagsArePlacedFlippedDeletedAndMerged() throws Exception {
        // Cleared because the share without tags below asserts that no result was set.
        BitmapHolder.resultBitmap = null;
        activity = TestPhotos.editor(TestPhotos.filled(300, 200, PHOTO), a -> TestPhotos.picture(a, 0.5f, 0.5f) == PHOTO);
        // back keeps the photo; next without tags closes without a result
        openTag();
        panel(R.id.vBack).performClick();
        idle();
        // Back removes the panel and the picture keeps PHOTO.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout));
        assertEquals(PHOTO, picture(0.5f, 0.5f));
        openTag();
        // The tag panel opens showing the editor's current photo.
        assertEquals(PHOTO, pixel(panel(R.id.tag_image_view), 0.5f, 0.5f));
        panel(R.id.vShare).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout));
        // Sharing with no tags closes the panel without storing a result bitmap.
        assertNull(BitmapHolder.resultBitmap);
        assertEquals(PHOTO, picture(0.5f, 0.5f));

        openTag();
        // The tag point is at 0.4 of the width and 0.3 of the height, leaving room on both sides
        // for the text to flip.
        float x = canvas.getWidth() * 0.4f, y = canvas.getHeight() * 0.3f;
        tap(x, y);
        View mask = panel(R.id.mask_layout);
        // The mask stays visible while the tag text is being entered, and hides once it is
        // accepted.
        assertEquals(View.VISIBLE, mask.getVisibility());
        ((EditText) panel(R.id.edit_tag_text)).setText("Hello");
        panel(R.id.edit_tag_accept).performClick();
        idle();
        assertEquals(View.INVISIBLE, mask.getVisibility());
        assertEquals(1, canvas.getStickersCount());
        float[] c = canvas.getStickers().get(0).getCorners();
        // w is the tag's width, from corner x values 0 and 2. dot is 4 dp in pixels, for example 4
        // at density 1 and 8 at density 2.
        float w = c[2] - c[0], dot = 4 * activity.getResources().getDisplayMetrics().density;
        // the dot sits on the tapped point, the text to its right
        assertEquals(x, c[0], 1);
        // Text shows 0.6 of a tag width to the right and nothing 0.4 to the left.
        assertTrue(dotAt(x + dot, y));
        assertTrue(tagAlpha(x + w * 0.6f, y) > 0);
        assertEquals(0, tagAlpha(x - w * 0.4f, y));
        // a tap on the tag turns it: the dot stays, the text goes to the left
        tap(x + w * 0.6f, y);
        assertTrue(dotAt(x + dot, y));
        assertTrue(tagAlpha(x - w * 0.4f, y) > 0);
        assertEquals(0, tagAlpha(x + w * 0.6f, y));

        // a second tag through the keyboard's Done, then a long press deletes it
        float y2 = canvas.getHeight() * 0.8f;
        // Tapping empty space lower down, at 0.8 of the height, starts a new tag instead of
        // turning the first.
        tap(x, y2);
        EditText edit = (EditText) panel(R.id.edit_tag_text);
        edit.setText("Two");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(2, canvas.getStickersCount());
        long down = SystemClock.uptimeMillis();
        // A DOWN with no UP yet is held through idle so it counts as a long press. The dialog
        // opens but nothing is deleted before confirmation.
        touch(MotionEvent.ACTION_DOWN, down, x + w * 0.6f, y2);
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(2, canvas.getStickersCount());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The UP after confirming ends the held gesture, so no tap is left pending on the canvas.
        touch(MotionEvent.ACTION_UP, down, x + w * 0.6f, y2);
        idle();
        assertEquals(1, canvas.getStickersCount());
        assertEquals(0, tagAlpha(x + w * 0.6f, y2));

        // The turned first tag's text position, as canvas fractions, is mapped onto the 300 by 200
        // photo; for example, rx 0.3 lands on column 90.
        float rx = (x - w * 0.4f) / canvas.getWidth(), ry = y / canvas.getHeight();
        panel(R.id.vShare).performClick();
        Bitmap result = TestPhotos.shown(activity);
        assertEquals(300, result.getWidth());
        assertTrue(differs(PHOTO, result.getPixel((int) (rx * 300), (int) (ry * 200))));
        // At row 0.8 × 200 = 160 the deleted tag leaves the photo untouched.
        assertEquals(PHOTO, result.getPixel((int) (rx * 300), (int) (0.8f * 200)));
        idle();
        // After idling, the editor's picture also carries the merged tag.
        assertTrue(differs(PHOTO, picture(rx, ry)));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout));
    }
}

/*
 * Robolectric tests of snap captions and stickers in the editor: typing captions with or without a
 * frame image, dragging and re-editing them, placing, moving, scaling and removing stickers, the
 * limit of eight, and the order in which back closes things. open loads a 600×400 blue photo and
 * waits until the source cache holds a bitmap, then keeps the views the tests use. click, touch
 * and back each advance the main looper 300 ms so posted work finishes before the next check.
 * share confirms and returns the application's cached result, and resultPixel maps a point on a
 * view into that result.
 */
package com.miribex.snaplidow.snap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.TestPhotos;
import com.miribex.snaplidow.activity.SnapLidowMainActivity;
import com.miribex.snaplidow.activity.SnapPicView;
import com.miribex.snaplidow.application.SnapLidowApplication;

import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.prefs.PreferencesUtil;
import org.cyvirix.lib.sticker.core.StickerItem;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.util.ScreenUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SnapStickerJobsTest {
    private static final int BLUE = Color.rgb(40, 60, 200);

    private SnapLidowMainActivity activity;
    private SnapPicView picView;
    private BestDragSnapView snaps;
    private EditText input;

    /** A plain blue 3:2 photo opened in the editor. */
    private void open() throws Exception {
        // Clearing the cache first makes the wait in editor see this test's photo rather than one
        // left by an earlier test.
        BitmapIoCache.putBitmap("src_cache", null);
        activity = TestPhotos.editor(TestPhotos.filled(600, 400, BLUE), a -> BitmapIoCache.getBitmap("src_cache") != null);
        idle();
        picView = activity.findViewById(R.id.squareMainView);
        snaps = activity.findViewById(R.id.drag_snap_view);
        input = activity.findViewById(R.id.edit_tag_text);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    /** The tag bar: [0] new, [1] frames, [2] done. */
    private ViewGroup tagBar() {
        ViewGroup tool = activity.findViewById(R.id.vw_tool);
        // Returns null when the tool area is empty, which the tests use to tell that the tag bar
        // is closed.
        return tool.getChildCount() == 0 ? null : (ViewGroup) tool.getChildAt(0);
    }

    private void typeSnap(String text, int frame) {
        click(activity.findViewById(R.id.snapbt));
        click(tagBar().getChildAt(0));
        // Frame 0 is the plain look, which the bar opens with, so no frame is clicked for it.
        if (frame > 0) {
            click(((ViewGroup) ((ViewGroup) tagBar().getChildAt(1)).getChildAt(0)).getChildAt(frame));
        }
        input.setText(text);
        click(tagBar().getChildAt(2));
    }

    /** Sends a touch at (x, y) of view through the window, as a finger would. */
    private void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Adds the view's window position, turning view coordinates into window coordinates so the
        // activity routes the touch as it would a finger's.
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private void drag(View view, float x, float y, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // A halfway move comes before the final one, so the view sees motion before the finger
        // lifts.
        touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private Bitmap share() {
        click(activity.findViewById(R.id.vShare));
        return SnapLidowApplication.getCachedBitmap();
    }

    /** The result pixel under the point (x, y) of view v, which lies inside the picture. */
    private static int resultPixel(Bitmap result, View picture, View v, float x, float y) {
        int[] p = new int[2];
        int[] o = new int[2];
        picture.getLocationInWindow(p);
        v.getLocationInWindow(o);
        // Scales by the ratio of result size to picture view size: a point 100 px into a 300 px
        // wide view showing a 600 px result reads column 200.
        return result.getPixel((int) ((o[0] - p[0] + x) * result.getWidth() / picture.getWidth()),
                (int) ((o[1] - p[1] + y) * result.getHeight() / picture.getHeight()));
    }

    @Test
    public void snapBarTypesSnapsInTheirFrameLookAndPromptsOnce() throws Exception {
        open();
        click(activity.findViewById(R.id.snapbt));
        assertEquals(View.VISIBLE, tagBar().getVisibility());
        assertEquals(View.INVISIBLE, input.getVisibility());
        // The plain caption background is black with alpha 0x88.
        assertEquals(0x88000000, ((ColorDrawable) input.getBackground()).getColor());
        click(tagBar().getChildAt(0));
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("Hello");
        click(tagBar().getChildAt(2));
        // Done adds the caption and closes the bar.
        assertNull(tagBar());
        assertEquals(1, snaps.getChildCount());
        BestSnapMainLayout plain = (BestSnapMainLayout) snaps.getChildAt(0);
        assertEquals("Hello", plain.textView.getText().toString());
        assertFalse(plain.hasTagImage);
        assertEquals(0x88000000, plain.backgroundColor);
        ImageView prompt = activity.findViewById(R.id.img_snap_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // The stored flag marks the prompt as shown, so it appears once.
        assertEquals("1", PreferencesUtil.get(activity, "bestsquare_popup_snap_flag", "snap_popup_flag"));
        click(prompt);
        // Tapping the prompt takes it out of the view tree.
        assertNull(prompt.getParent());

        // frame1: its image under the input, sized from its margins; text on the transparent input
        click(activity.findViewById(R.id.snapbt));
        click(tagBar().getChildAt(0));
        click(((ViewGroup) ((ViewGroup) tagBar().getChildAt(1)).getChildAt(0)).getChildAt(1));
        int width = ScreenUtil.getScreenWidth(activity);
        ImageView frameImage = activity.findViewById(R.id.edit_tag_imageView);
        assertNotNull(frameImage.getDrawable());
        // Frame sizes scale from a 720 px reference width: on a 1080 px screen the frame image is
        // 1080×160/720 = 240 px high.
        assertEquals(width * 160 / 720, frameImage.getLayoutParams().height);
        assertEquals(ScreenUtil.dip2px(activity, 100) + width * 50 / 720,
                ((RelativeLayout.LayoutParams) input.getLayoutParams()).topMargin);
        // With a frame chosen, the input's background turns transparent so the frame image shows
        // behind the text.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) input.getBackground()).getColor());
        input.setText("Framed");
        // The keyboard's done action adds the caption just as the done button does.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals(2, snaps.getChildCount());
        BestSnapMainLayout framed = (BestSnapMainLayout) snaps.getChildAt(1);
        assertTrue(framed.hasTagImage);
        assertEquals("frame1", framed.tagRes.getName());
        assertEquals(width * 160 / 720, framed.tagHeight);
        // Two rows down from the top middle, the snap shows the frame's yellow, so the frame image
        // is drawn behind the caption.
        assertEquals(Color.rgb(255, 204, 0), snapPixel(framed, framed.getWidth() / 2, 2));

        // empty text adds nothing; the bar opens reset to the plain frame
        typeSnap("", 0);
        assertEquals(2, snaps.getChildCount());
        assertEquals(0x88000000, ((ColorDrawable) input.getBackground()).getColor());

        // the snap button closes the bar while typing; back then still adds the text
        click(activity.findViewById(R.id.snapbt));
        click(tagBar().getChildAt(0));
        input.setText("Back");
        click(activity.findViewById(R.id.snapbt));
        assertNull(tagBar());
        back();
        assertEquals(3, snaps.getChildCount());
        assertEquals(View.INVISIBLE, input.getVisibility());
    }

    private static int snapPixel(View snap, int x, int y) {
        Bitmap b = Bitmap.createBitmap(snap.getWidth(), snap.getHeight(), Bitmap.Config.ARGB_8888);
        snap.draw(new android.graphics.Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void snapsDragSelectIntoInputEditAndShare() throws Exception {
        open();
        typeSnap("Hi", 0);
        BestSnapMainLayout snap = (BestSnapMainLayout) snaps.getChildAt(0);
        int top = snap.getTop();
        // Drags the caption up by half its top, and its top must move by that amount within a
        // pixel.
        drag(snaps, 10, top + 5, 0, -top / 2f);
        assertEquals(top - top / 2, snap.getTop(), 1);
        assertNull(tagBar());

        // a tap takes the snap into the input for editing, the tag bar open but not reset
        input.setText("");
        // A tap with no move takes the caption off the drag view and back into the input, keeping
        // its text and position.
        touch(snaps, MotionEvent.ACTION_DOWN, 10, snap.getTop() + 5);
        touch(snaps, MotionEvent.ACTION_UP, 10, snap.getTop() + 5);
        assertEquals("Hi", input.getText().toString());
        assertEquals(View.VISIBLE, input.getVisibility());
        assertNotNull(tagBar());
        assertEquals(0, snaps.getChildCount());
        input.setText("Hi there");
        click(tagBar().getChildAt(2));
        BestSnapMainLayout edited = (BestSnapMainLayout) snaps.getChildAt(0);
        assertEquals("Hi there", edited.textView.getText().toString());
        assertEquals(top - top / 2, edited.getTop(), 1);

        Bitmap result = share();
        int shaded = resultPixel(result, picView, edited, 4, edited.getHeight() / 2f);
        // A point 20 px below the caption shows the plain photo, as a reference for the shaded
        // pixel.
        int photo = resultPixel(result, picView, edited, 4, edited.getHeight() + 20);
        assertEquals(Color.blue(BLUE), Color.blue(photo), 2);
        // The background's alpha of 0x88 leaves 0x77/0xff of the photo: blue 200 becomes about 93.
        assertEquals(Color.blue(BLUE) * 0x77 / 0xff, Color.blue(shaded), 3);
    }

    private GridView firstGrid(View v) {
        // Searches depth-first and skips GridViews that have no children yet, returning the first
        // populated one.
        if (v instanceof GridView && ((GridView) v).getChildCount() > 0) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = firstGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first ViewPager under v.
     */
    private static ViewPager pager(View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager p = pager(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void stickerBarPutsStickersToMoveScaleRemoveUpToEight() throws Exception {
        open();
        click(activity.findViewById(R.id.stickerbt));
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.highbarlayout)).getChildAt(0);
        ViewPager pager = pager(bar);
        assertTrue(pager.getAdapter().getCount() >= 9);
        assertEquals("Emoji", pager.getAdapter().getPageTitle(0).toString());
        GridView grid = firstGrid(pager);
        // The first page, Emoji, holds 66 stickers.
        assertEquals(66, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        idle();
        StickerCanvasView canvas = picView.getStickerCanvasView();
        assertEquals(1, canvas.getStickersCount());
        click(closeButton(bar));
        assertEquals(View.INVISIBLE, bar.getVisibility());

        StickerItem item = canvas.getStickers().get(0);
        // The corners are x,y pairs; c[0],c[1] and c[4],c[5] are opposite corners, so their
        // midpoint is the sticker's centre.
        float[] c = item.getCorners();
        float cx = (c[0] + c[4]) / 2;
        float cy = (c[1] + c[5]) / 2;
        drag(canvas, cx, cy, 30, 20);
        c = item.getCorners();
        assertEquals(cx + 30, (c[0] + c[4]) / 2, 1);
        assertEquals(cy + 20, (c[1] + c[5]) / 2, 1);
        // The top edge's x extent is the side length.
        float side = c[2] - c[0];
        // Dragging the corner at c[4],c[5] out by half a side on each axis doubles its distance
        // from the centre, and the side must double with it.
        drag(canvas, c[4], c[5], side / 2, side / 2);
        c = item.getCorners();
        assertEquals(side * 2, c[2] - c[0], 2);

        Bitmap sticker;
        try (InputStream in = activity.getAssets().open("sticker/twemojiface/t1.png")) {
            sticker = BitmapFactory.decodeStream(in);
        }
        Bitmap result = share();
        float mx = (c[0] + c[4]) / 2;
        float my = (c[1] + c[5]) / 2;
        // The result's pixel at the sticker's centre must equal the centre pixel of the sticker's
        // source image.
        assertEquals(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2),
                resultPixel(result, picView, canvas, mx, my));
        // 10 px beyond the top-left corner the result is still the photo's blue.
        assertEquals(BLUE, resultPixel(result, picView, canvas, c[0] - 10, c[1] - 10));

        // A tap at the first corner removes the sticker.
        touch(canvas, MotionEvent.ACTION_DOWN, c[0], c[1]);
        touch(canvas, MotionEvent.ACTION_UP, c[0], c[1]);
        assertEquals(0, canvas.getStickersCount());

        click(activity.findViewById(R.id.stickerbt));
        grid = firstGrid(activity.findViewById(R.id.highbarlayout));
        // Nine stickers are picked, but only eight are kept, and a toast gives the limit.
        for (int i = 0; i < 9; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        idle();
        assertEquals(8, canvas.getStickersCount());
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
    }

    private static View closeButton(ViewGroup bar) {
        // The close button is the last child of the bar's header row.
        ViewGroup header = (ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        return header.getChildAt(header.getChildCount() - 1);
    }

    @Test
    public void backGoesToSelectedStickerThenToolsThenLeaveDialog() throws Exception {
        open();
        click(activity.findViewById(R.id.stickerbt));
        firstGrid(activity.findViewById(R.id.highbarlayout)).performItemClick(null, 0, 0);
        idle();
        StickerCanvasView canvas = picView.getStickerCanvasView();
        // A newly added sticker is selected.
        assertNotNull(canvas.getCurRemoveSticker());
        Dialog before = ShadowDialog.getLatestDialog();
        // The first back only clears the sticker selection; the next closes the tools view without
        // a dialog; only the third shows the leave dialog, and the sticker stays.
        back();
        assertNull(canvas.getCurRemoveSticker());
        click(activity.findViewById(R.id.toolsbt));
        back();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.func_tool_view).getVisibility());
        assertSame(before, ShadowDialog.getLatestDialog());
        back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotSame(before, dialog);
        assertTrue(dialog.isShowing());
        assertEquals(1, canvas.getStickersCount());
    }
}

/*
 * Drives the collage flow under Robolectric: the picker's result, then CommonCollageActivity
 * opened on generated quadrant photos, then each toolbar panel, export and the back key. Helpers
 * reach buttons, strips and sliders by child position in bartemplate and subFunctionLayout, so
 * they depend on the layout's child order. Most checks sample the drawn TemplateView at fractions
 * of its size, and most tests start from openTwo(400): a landscape quadrant photo and a portrait
 * cyan one.
 */
package com.miribex.snaplidow.activity;

import static com.miribex.snaplidow.TestPhotos.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.miribex.libsquare.uiview.SquareUILidowFilterView;
import com.miribex.snaplidow.TestPhotos;
import com.miribex.snaplidow.application.SnapLidowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.libcommoncollage.R;
import org.cyvirix.libcommoncollage.activity.CollageConfig;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.collage.CollageTemplateManager;
import org.cyvirix.libcommoncollage.widget.collage.Common_Collage_TemplateView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CollageJobsTest {
    private static final int RED = Color.RED, GREEN = Color.GREEN, BLUE = Color.BLUE, YELLOW = Color.YELLOW;
    private static final int CYAN = Color.CYAN;

    /** A w x h PNG in four colour quadrants (top-left, top-right, bottom-left, bottom-right). */
    private static Uri photo(int w, int h, int... quads) throws Exception {
        // Quadrant i sits at column i % 2 and row i / 2; colours cycle, so a single colour fills
        // all four. Example for 400 x 300: i = 3 draws from (200, 150) to (400, 300).
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        for (int i = 0; i < 4; i++) {
            p.setColor(quads[i % quads.length]);
            c.drawRect(i % 2 * w / 2f, i / 2 * h / 2f, (i % 2 + 1) * w / 2f, (i / 2 + 1) * h / 2f, p);
        }
        // A new temp file for each call keeps two photos in one test from overwriting each other.
        return TestPhotos.png(b, File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The uris go in as strings under "uris", the same extra the selector sends (checked in the
     * first test).
     */
    private static CommonCollageActivity open(Uri... uris) throws Exception {
        ArrayList<String> list = new ArrayList<>();
        for (Uri u : uris) {
            list.add(u.toString());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonCollageActivity.class).putStringArrayListExtra("uris", list);
        CommonCollageActivity a = Robolectric.buildActivity(CommonCollageActivity.class, intent).setup().get();
        // Loading runs off the main thread, so this polls and idles the looper until the template
        // view holds bitmaps (20 s at most); the extra idle runs what the load posted.
        await(() -> a.templateView.imageBitmaps != null);
        idle();
        return a;
    }

    /** The two-photo collage: left a quadrant photo (red, green / blue, yellow), right cyan. */
    private static CommonCollageActivity openTwo(int side) throws Exception {
        // With side 400 the left photo is 400 x 300 in red, green over blue, yellow, and the right
        // one is 300 x 400, all cyan.
        return open(photo(side, side * 3 / 4, RED, GREEN, BLUE, YELLOW), photo(side * 3 / 4, side, CYAN));
    }

    /** Pixel at fractions of the view. */
    private static int px(View v, float fx, float fy) {
        return TestPhotos.pixel(v, fx, fy);
    }

    /**
     * index is the button's position among the bartemplate toolbar's children; the tests use 1
     * background, 2 frame, 3 spacing, 4 shadow, 5 filter, 6 scale, 7 sticker, 8 text.
     */
    private static void tool(Activity a, int index) {
        ((ViewGroup) a.findViewById(R.id.bartemplate)).getChildAt(index).performClick();
        idle();
    }

    /** Clicks item i of the first sideways strip of the open bottom panel. */
    private static void panelItem(CommonCollageActivity a, int i) {
        // The open panel is subFunctionLayout's first child; its first child's first child holds
        // the items.
        ViewGroup panel = (ViewGroup) a.subFunctionLayout.getChildAt(0);
        ((ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0)).getChildAt(i).performClick();
        idle();
    }

    private static void seek(CommonCollageActivity a, int row, int value) {
        // The slider is the second child of the panel's row; idling afterwards lets the redraw
        // happen before sampling.
        ViewGroup panel = (ViewGroup) a.subFunctionLayout.getChildAt(0);
        ((SeekBar) ((ViewGroup) panel.getChildAt(row)).getChildAt(1)).setProgress(value);
        idle();
    }

    private static void tap(View v, float x, float y) {
        // A down and an up at the same point, 50 ms apart and in the view's own coordinates, make
        // one tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * True when neighbouring channels differ by at most 7, e.g. (120, 125, 118); used to tell that
     * a filter removed the colour.
     */
    private static boolean grey(int c) {
        return Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.green(c) - Color.blue(c)) < 8;
    }

    @Test
    public void pickOpensCollageWithChosenUrisAndEmptyChoiceStays() throws Exception {
        // The selector starts its picker during setup, so the first started intent is the
        // GET_CONTENT request with multiple choice allowed.
        CollagePhotoSelector a = Robolectric.buildActivity(CollagePhotoSelector.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        Intent pick = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // A cancelled pick starts nothing and leaves the selector open.
        sa.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(sa.getNextStartedActivity());
        assertFalse(a.isFinishing());

        Uri u1 = photo(10, 10, RED), u2 = photo(10, 10, BLUE);
        // Two URIs in ClipData are how a multiple pick returns its choices; the collage must get
        // both, in the same order, and the selector then finishes.
        ClipData clip = ClipData.newRawUri(null, u1);
        clip.addItem(new ClipData.Item(u2));
        Intent data = new Intent();
        data.setClipData(clip);
        sa.receiveResult(pick, Activity.RESULT_OK, data);
        Intent next = sa.getNextStartedActivity();
        assertEquals(CommonCollageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Arrays.asList(u1.toString(), u2.toString()), next.getStringArrayListExtra("uris"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void openLoadsPhotosAtCountSizeIntoFirstTemplateOfSquareCollage() throws Exception {
        // A 1200-wide photo gives the decoder something to scale down: the loaded width must be
        // the size getCollageSizeFor returns for the first of two photos.
        CommonCollageActivity a = openTwo(1200);
        TemplateView tv = a.templateView;
        assertEquals(2, tv.imageBitmaps.size());
        assertEquals(a.getCollageSizeFor(0, 2), tv.imageBitmaps.get(0).getWidth());
        assertEquals(tv.getWidth(), tv.getHeight());
        // The first template is square, with the left photo's red quarter at (0.2, 0.3) and the
        // cyan photo at (0.75, 0.5); the template strip is the panel opened at start.
        assertEquals(RED, px(tv, 0.2f, 0.3f));
        assertEquals(CYAN, px(tv, 0.75f, 0.5f));
        assertTrue(a.subFunctionLayout.getChildAt(0) instanceof Common_Collage_TemplateView);
    }

    @Test
    public void templateChoiceRelaysPhotosAndEmptyTemplateIsIgnored() throws Exception {
        CommonCollageActivity a = openTwo(400);
        TemplateView tv = a.templateView;
        // Template item 1 puts the cyan photo in the lower middle and red at the upper left, so
        // the photos are laid into the new cells.
        panelItem(a, 1);
        assertEquals(CYAN, px(tv, 0.5f, 0.75f));
        assertEquals(RED, px(tv, 0.3f, 0.2f));

        CollageTemplateRes before = tv.templateRes;
        Common_Collage_TemplateView panel = (Common_Collage_TemplateView) a.subFunctionLayout.getChildAt(0);
        // A manager whose templates all have no cells; choosing one must keep the same template
        // object and leave the drawing as it was.
        panel.setManager(new CollageTemplateManager(a, 2) {
            @Override
            public WBRes getRes(int index) {
                return new CollageTemplateRes("empty", new ArrayList<>());
            }
        });
        panelItem(a, 0);
        assertSame(before, tv.templateRes);
        assertEquals(CYAN, px(tv, 0.5f, 0.75f));
    }

    @Test
    public void backgroundTakesColourBlurredPhotoAndGalleryImageAndResets() throws Exception {
        CommonCollageActivity a = openTwo(400);
        TemplateView tv = a.templateView;
        tool(a, 1);
        // Background items as checked here: 5 gives black, 2 a blur of the photos, 1 a gallery
        // pick, 0 back to white; x 0.03 lies in the outer margin.
        panelItem(a, 5);
        assertEquals(Color.BLACK, px(tv, 0.03f, 0.5f));
        panelItem(a, 2);
        int blurred = px(tv, 0.03f, 0.03f);
        // At the top-left corner, next to the left photo's red quarter, the blurred background
        // stays much redder than blue (red above blue by more than 50).
        assertTrue(Color.red(blurred) > Color.blue(blurred) + 50);
        panelItem(a, 1);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image returns as the data Uri of an ACTION_PICK result, and the margin then
        // shows its green.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(40, 40, GREEN)));
        assertEquals(GREEN, px(tv, 0.03f, 0.5f));
        panelItem(a, 0);
        assertEquals(Color.WHITE, px(tv, 0.03f, 0.5f));
    }

    @Test
    public void frameDrawsAroundCollageOriRemovesItAndOuterSpacingFollows() throws Exception {
        CommonCollageActivity a = openTwo(400);
        TemplateView tv = a.templateView;
        tool(a, 2);
        // Frame item 1 draws a near-black frame at the margin: channel sum under 40. Choosing it
        // sets the outer spacing slider to 0; item 0 removes the frame, brings back white and sets
        // it to 10.
        panelItem(a, 1);
        int frame = px(tv, 0.03f, 0.5f);
        assertTrue(Color.red(frame) + Color.green(frame) + Color.blue(frame) < 40);
        tool(a, 3);
        assertEquals(0, outerSlider(a).getProgress());
        tool(a, 2);
        panelItem(a, 0);
        assertEquals(Color.WHITE, px(tv, 0.03f, 0.5f));
        tool(a, 3);
        assertEquals(10, outerSlider(a).getProgress());
    }

    /**
     * Same path seek() uses for row 0: the outer spacing slider.
     */
    private static SeekBar outerSlider(CommonCollageActivity a) {
        return (SeekBar) ((ViewGroup) ((ViewGroup) a.subFunctionLayout.getChildAt(0)).getChildAt(0)).getChildAt(1);
    }

    @Test
    public void adjustChangesOuterAndInnerSpacing() throws Exception {
        CommonCollageActivity a = openTwo(400);
        TemplateView tv = a.templateView;
        tool(a, 3);
        // (0.15, 0.3) is photo at the starting spacing and turns white once outer spacing is 30;
        // (0.45, 0.3), by the middle seam, turns white only with inner spacing 30.
        assertNotEquals(Color.WHITE, px(tv, 0.15f, 0.3f));
        seek(a, 0, 30);
        assertEquals(Color.WHITE, px(tv, 0.15f, 0.3f));
        assertNotEquals(Color.WHITE, px(tv, 0.45f, 0.3f));
        seek(a, 1, 30);
        assertEquals(Color.WHITE, px(tv, 0.45f, 0.3f));
    }

    @Test
    public void shadowWidthAndBlurShadeAroundPhotos() throws Exception {
        CommonCollageActivity a = openTwo(400);
        TemplateView tv = a.templateView;
        tool(a, 4);
        // At first the margin near the right edge is white. Shadow width 20 darkens (0.95, 0.5),
        // red under 200, but leaves (0.975, 0.5) white; blur 10 then spreads the shade out to that
        // point.
        assertEquals(Color.WHITE, px(tv, 0.95f, 0.5f));
        seek(a, 0, 20);
        assertTrue(Color.red(px(tv, 0.95f, 0.5f)) < 200);
        assertEquals(Color.WHITE, px(tv, 0.975f, 0.5f));
        seek(a, 1, 10);
        assertNotEquals(Color.WHITE, px(tv, 0.975f, 0.5f));
    }

    @Test
    public void filterPanelFiltersAllAndSinglePhotoToolsChangeTappedPhotoOnly() throws Exception {
        CommonCollageActivity a = openTwo(400);
        TemplateView tv = a.templateView;
        // Tapping the left photo selects it and shows the single-photo bar in ly_photoeditor. Its
        // buttons 2, 3 and 4 each change which quadrant lands at (0.2, 0.3): blue, then red, then
        // green.
        tap(tv, tv.getWidth() * 0.2f, tv.getHeight() * 0.3f);
        ViewGroup single = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ly_photoeditor)).getChildAt(0);
        single.getChildAt(2).performClick();
        assertEquals(BLUE, px(tv, 0.2f, 0.3f));
        single.getChildAt(3).performClick();
        assertEquals(RED, px(tv, 0.2f, 0.3f));
        single.getChildAt(4).performClick();
        assertEquals(GREEN, px(tv, 0.2f, 0.3f));
        // Button 1 opens the filter list for the tapped photo; item 5 greys it. Filtering runs on
        // a worker thread, so the test awaits the colour change.
        single.getChildAt(1).performClick();
        filterBar(a).performItemClick(null, 5, 5);
        await(() -> grey(px(tv, 0.2f, 0.3f)));
        int[] list = new int[2], bar = new int[2];
        filterBar(a).getLocationInWindow(list);
        single.getLocationInWindow(bar);
        // The filter list must have height and sit wholly above the single-photo bar, and the
        // other photo must stay cyan.
        assertTrue(list[1] + filterBar(a).getHeight() <= bar[1] && filterBar(a).getHeight() > 0);
        assertEquals(CYAN, px(tv, 0.75f, 0.5f));

        // The toolbar's filter panel applies item 5 to the whole collage, so the right photo turns
        // grey as well.
        tool(a, 5);
        filterBar(a).performItemClick(null, 5, 5);
        await(() -> grey(px(tv, 0.75f, 0.5f)));
    }

    private static AdapterView<?> filterBar(CommonCollageActivity a) {
        ViewGroup panels = a.subFunctionLayout;
        // The filter list is the first child of the last panel in subFunctionLayout, whether it
        // was opened from the single-photo bar or the toolbar.
        return (AdapterView<?>) ((SquareUILidowFilterView) panels.getChildAt(panels.getChildCount() - 1)).getChildAt(0);
    }

    @Test
    public void scaleChangesCollageProportions() throws Exception {
        CommonCollageActivity a = openTwo(400);
        tool(a, 6);
        // Scale item 8 makes the view 16:9, height = width * 9 / 16 in integer division (720 wide
        // gives 405). The export keeps that ratio within 1 pixel.
        panelItem(a, 8);
        assertEquals(a.templateView.getLayoutParams().width * 9 / 16, a.templateView.getLayoutParams().height);
        a.findViewById(R.id.vOk).performClick();
        idle();
        Bitmap out = SnapLidowApplication.getCachedBitmap();
        assertEquals(CollageConfig.outputSize, out.getWidth());
        assertEquals(CollageConfig.outputSize * 9 / 16, out.getHeight(), 1);
    }

    @Test
    public void stickerBarAddsAtMostEightStickers() throws Exception {
        CommonCollageActivity a = openTwo(400);
        tool(a, 7);
        AdapterView<?> grid = find(a.highBarLayout, AdapterView.class);
        // Nine items are clicked and only eight stickers are kept; the ninth click shows
        // max_sticker_toast.
        for (int i = 0; i < 9; i++) {
            grid.performItemClick(null, i, i);
            idle();
        }
        assertEquals(8, a.templateView.getSfcView_faces().getStickersCount());
        assertEquals(a.getString(com.miribex.snaplidow.R.string.max_sticker_toast), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search that checks the view itself first and returns the first match, or null if
     * there is none.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void typedTextAppearsOnCollageAndMoves() throws Exception {
        CommonCollageActivity a = openTwo(400);
        tool(a, 8);
        EditText input = find(a.textView, EditText.class);
        // The done action on the input adds the text to the sticker canvas as one item.
        input.setText("Hello");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        idle();
        View canvas = a.templateView.getSfcView_faces();
        List<org.cyvirix.lib.sticker.core.StickerItem> items = a.templateView.getSfcView_faces().getStickers();
        assertEquals(1, items.size());
        float[] c = items.get(0).getCorners();
        // Centre of the item: the midpoint of the x, y pairs at positions 0-1 and 4-5 of its
        // corners.
        float x = (c[0] + c[4]) / 2, y = (c[1] + c[5]) / 2;
        long t = SystemClock.uptimeMillis();
        // Down on the text, two moves, up at +40, +30; the item's corners must follow by the same
        // amount within 1 pixel.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 20, y + 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + 40, y + 30, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + 40, y + 30, 0));
        float[] moved = items.get(0).getCorners();
        assertEquals(c[0] + 40, moved[0], 1);
        assertEquals(c[1] + 30, moved[1], 1);
    }

    @Test
    public void exportRendersAtOutputSizeAndOpensShare() throws Exception {
        CommonCollageActivity a = openTwo(400);
        // vOk renders the collage at outputSize, square, into the application's cached bitmap and
        // starts ShareActivity. The points (1/5, 3/10) and (3/4, 1/2) match the view samples 0.2,
        // 0.3 and 0.75, 0.5.
        a.findViewById(R.id.vOk).performClick();
        idle();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        Bitmap out = SnapLidowApplication.getCachedBitmap();
        assertEquals(CollageConfig.outputSize, out.getWidth());
        assertEquals(CollageConfig.outputSize, out.getHeight());
        assertEquals(RED, out.getPixel(out.getWidth() / 5, out.getHeight() * 3 / 10));
        assertEquals(CYAN, out.getPixel(out.getWidth() * 3 / 4, out.getHeight() / 2));
    }

    @Test
    public void backClosesOpenPanelFirstThenAsksToLeave() throws Exception {
        CommonCollageActivity a = openTwo(400);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The template panel is open from the start. The first back closes it, is handled (returns
        // true) and shows no dialog; the second shows the leave dialog, and the activity stays
        // open.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(0, a.subFunctionLayout.getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }
}

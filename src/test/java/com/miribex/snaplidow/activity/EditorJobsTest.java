/*
 * Tests the single-photo editor SnapLidowMainActivity under Robolectric. Each test opens a 1600 x
 * 800 photo, waits until the decoded source is in BitmapIoCache under "src_cache", then works the
 * square, blur, edit, tools, filter and share buttons, the back key, and a panel fragment's
 * result. Most checks sample the picture layer alone, the first child of squareMainView, at
 * fractions of its size.
 */
package com.miribex.snaplidow.activity;

import static com.miribex.snaplidow.TestPhotos.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.TestPhotos;
import com.miribex.snaplidow.application.AppConfig;
import com.miribex.snaplidow.application.SnapLidowApplication;
import com.miribex.snaplidow.widget.BaseSnapLidowFragment;

import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.io.BitmapIoCache;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    private SnapLidowMainActivity activity;
    private SnapPicView picView;

    @Before
    public void clearCache() {
        // open() waits for this entry to become non-null, so a bitmap left by an earlier test
        // would end the wait before the new photo loads.
        BitmapIoCache.putBitmap("src_cache", null);
    }

    /** A 2:1 photo, blue with a red top-left quarter, opened in the editor. */
    private void open() throws Exception {
        // Blue all over; the clip limits the red fill to the top-left 800 x 400 quarter.
        Bitmap photo = Bitmap.createBitmap(1600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 800, 400);
        canvas.drawColor(Color.RED);
        activity = TestPhotos.editor(photo, a -> BitmapIoCache.getBitmap("src_cache") != null);
        picView = activity.findViewById(R.id.squareMainView);
        // idleFor moves the main looper's clock on by 500 ms, running delayed posts due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private ViewGroup subTool() {
        // The tool row shown in layout_sub_toolbar, or null when no tool is open.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_sub_toolbar)).getChildAt(0);
    }

    /** The picture layer alone, as shown. */
    private int picturePixel(float x, float y) {
        return TestPhotos.picture(activity, x, y);
    }

    private void back() {
        // Sends only the key-down; the back handling under test reacts to it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openDecodesAtHighSizeAndFitsOverItsBlur() throws Exception {
        open();
        Bitmap cached = BitmapIoCache.getBitmap("src_cache");
        // The decoded width equals the "high" quality size and keeps 2:1. The view fills the
        // screen width at the same ratio, with the blur background on.
        assertEquals(AppConfig.getQualityMaxSize("high"), cached.getWidth());
        assertEquals(cached.getWidth() / 2, cached.getHeight());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, picView.getWidth());
        assertEquals(picView.getWidth() / 2, picView.getHeight());
        assertTrue(picView.getIsBlurBackground());
        // (0.25, 0.25) falls in the red quarter, (0.75, 0.75) in the blue.
        assertEquals(Color.RED, picturePixel(0.25f, 0.25f));
        assertEquals(Color.BLUE, picturePixel(0.75f, 0.75f));
    }

    @Test
    public void openWithoutUriSaysDataWrongAndCloses() {
        // With no data Uri the editor shows "data wrong" and finishes.
        Activity noData = Robolectric.buildActivity(SnapLidowMainActivity.class).setup().get();
        assertEquals("data wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(noData.isFinishing());
    }

    @Test
    public void squareButtonSwitchesSquareAndOriginal() throws Exception {
        open();
        TextView label = activity.findViewById(R.id.bottom_square_text);
        // Square mode shows the square_original label and a square view, with the 2:1 picture
        // centred and transparent above it at (0.5, 0.1); a second click restores 2:1 and the
        // square label.
        click(R.id.squarebt);
        assertEquals(activity.getString(R.string.square_original), label.getText().toString());
        assertEquals(picView.getWidth(), picView.getHeight());
        assertEquals(0, Color.alpha(picturePixel(0.5f, 0.1f)));
        click(R.id.squarebt);
        assertEquals(activity.getString(R.string.square), label.getText().toString());
        assertEquals(picView.getWidth() / 2, picView.getHeight());
    }

    @Test
    public void blurBarChangesBlurAndResetsToWhite() throws Exception {
        open();
        click(R.id.squarebt);
        click(R.id.blurbt);
        SeekBar slider = (SeekBar) subTool().getChildAt(0);
        // The blur slider starts at 50.
        assertEquals(50, slider.getProgress());
        // Square mode: the background shows above the picture; sample it near the red/blue edge.
        int x = picView.getWidth() / 2 - picView.getWidth() / 20;
        // A twentieth of the width left of centre and a tenth down: in a 720-pixel-wide square
        // view, (324, 72).
        int y = picView.getHeight() / 10;
        int half = render(picView).getPixel(x, y);
        // Calls the listener as a user drag to 100; the sampled background must gain more than 10
        // of blue.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 100, true);
        int full = render(picView).getPixel(x, y);
        assertTrue(Color.blue(full) > Color.blue(half) + 10);
        // Child 1 resets the background to white and turns the blur flag off; clicking blurbt
        // again closes its row.
        subTool().getChildAt(1).performClick();
        assertEquals(Color.WHITE, render(picView).getPixel(x, y));
        assertFalse(picView.getIsBlurBackground());
        click(R.id.blurbt);
        assertNull(subTool());
    }

    @Test
    public void editToolsChangeThePicture() throws Exception {
        open();
        click(R.id.editbt);
        ViewGroup tools = subTool();
        tools.getChildAt(3).performClick(); // flip horizontal
        // Each flip is clicked again before the next tool so the checks start from the unflipped
        // picture.
        assertEquals(Color.RED, picturePixel(0.75f, 0.25f));
        tools.getChildAt(3).performClick();
        tools.getChildAt(2).performClick(); // flip vertical
        assertEquals(Color.RED, picturePixel(0.25f, 0.75f));
        tools.getChildAt(2).performClick();
        // Turned, the 2:1 picture stands 1:2 in the middle quarter; its red corner follows the turn.
        tools.getChildAt(5).performClick(); // rotate right
        assertEquals(Color.RED, picturePixel(0.55f, 0.25f));
        assertEquals(0, Color.alpha(picturePixel(0.1f, 0.5f)));
        // The first left turn undoes the right turn, the second turns left: red goes low and left
        // of centre, blue high.
        tools.getChildAt(4).performClick();
        tools.getChildAt(4).performClick(); // rotate left
        assertEquals(Color.RED, picturePixel(0.45f, 0.75f));
        assertEquals(Color.BLUE, picturePixel(0.45f, 0.25f));
        // Undoes the left turn before square mode, so fill and centre act on the upright picture.
        tools.getChildAt(5).performClick();
        click(R.id.squarebt);
        tools.getChildAt(0).performClick(); // fill
        // Fill makes the picture cover the square, so the top band at (0.4, 0.05) is red; centre
        // brings the transparent band back.
        assertEquals(Color.RED, picturePixel(0.4f, 0.05f));
        tools.getChildAt(1).performClick(); // centre
        assertEquals(0, Color.alpha(picturePixel(0.4f, 0.05f)));
    }

    @Test
    public void toolsButtonShowsFunctionsAndRootCloses() throws Exception {
        open();
        click(R.id.toolsbt);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.func_tool_view).getVisibility());
        click(R.id.func_root);
        // The function view is hidden as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.func_tool_view).getVisibility());
    }

    @Test
    public void shareRendersLayersAtMiddleSizeAndOpensShare() throws Exception {
        // vShare renders the layers at the "middle" quality size, still 2:1, into the cached
        // bitmap and starts ShareActivity; the points at 1/8 and 7/8 fall inside the red and blue
        // areas.
        open();
        click(R.id.vShare);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        Bitmap result = SnapLidowApplication.getCachedBitmap();
        assertEquals(AppConfig.getQualityMaxSize("middle"), result.getWidth());
        assertEquals(result.getWidth() / 2, result.getHeight());
        assertEquals(Color.RED, result.getPixel(result.getWidth() / 8, result.getHeight() / 8));
        assertEquals(Color.BLUE, result.getPixel(result.getWidth() * 7 / 8, result.getHeight() * 7 / 8));
    }

    @Test
    public void backClosesToolThenAsks() throws Exception {
        open();
        click(R.id.blurbt);
        // The first back only closes the open blur row. The second shows a dialog whose
        // btn_install dismisses it and keeps the editor; a third back then ok finishes.
        back();
        assertNull(subTool());
        assertFalse(activity.isFinishing());
        back();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_install).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        back();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void panelResultIsShownAndBusyIndicatorBracketsRender() throws Exception {
        open();
        Panel panel = new Panel();
        // 0xFF01 is the request code this panel's result comes back with, the same code the next
        // test passes to onActivityResult.
        panel.setResultData(null, 0xFF01);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, panel).commitNow();
        panel.busy(true);
        // The idles let posted fragment work run before looking up the "process" fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
        panel.busy(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
        Bitmap green = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        // The result bitmap is set before close(), so the editor finds it when the result arrives
        // and then shows green with the panel fragment gone.
        BitmapHolder.resultBitmap = green;
        panel.close();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Color.GREEN, picturePixel(0.25f, 0.25f));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout));
    }

    @Test
    public void filterResultLateForANewPictureIsDropped() throws Exception {
        open();
        click(R.id.filterbt);
        AdapterView<?> filters = (AdapterView<?>) subTool().getChildAt(0);
        // The Mono filter runs on a worker thread; a panel result with a new green picture arrives
        // before it ends, and the late filter result must not replace it.
        filters.performItemClick(null, 5, 5); // Mono
        Bitmap green = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        BitmapHolder.resultBitmap = green;
        activity.onActivityResult(0xFF01, Activity.RESULT_OK, null);
        // The panel result closed the tools and hid the busy indicator; the filter's end hides it again.
        View busy = activity.findViewById(R.id.progressbar_mainview);
        // Made visible again so the wait below ends only when the filter's end hides it.
        busy.setVisibility(View.VISIBLE);
        TestPhotos.await(() -> busy.getVisibility() == View.INVISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Color.GREEN, picturePixel(0.25f, 0.25f));
    }

    /** The smallest panel: renders nothing itself, hands a result back like the real ones. */
    public static class Panel extends BaseSnapLidowFragment {
        @Override
        protected void initParams() {
        }

        @Override
        protected void initViews() {
        }

        @Override
        protected void initListeners() {
        }

        void busy(boolean on) {
            if (on) {
                showProcessDialog();
            } else {
                dismissProcessDialog();
            }
        }

        /**
         * Sets the result first, then closes the fragment.
         */
        void close() {
            setResult(Activity.RESULT_OK, null);
            closeFragment();
        }
    }
}

/*
 * Robolectric tests that drive the editor's filter bar and its adjust, texture and noise panels,
 * checking results by sampling pixels of drawn views. Before each test, openPhoto clears the
 * shared BitmapHolder bitmaps and opens the editor on a 60×40 photo filled with PHOTO, waiting
 * until the main view shows that colour. centre and picture read the middle pixel of what a view
 * draws, and panel finds the open tool fragment's view. next presses the panel's confirm button
 * and waits until the editor shows a different bitmap object. Because PHOTO is far from grey,
 * isGrey separates desaturated results from the untouched photo.
 */
package com.miribex.snaplidow.adjust;

import static android.os.Looper.getMainLooper;
import static com.miribex.snaplidow.TestPhotos.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.miribex.libsquare.uiview.SquareUILidowFilterView;
import com.miribex.snaplidow.R;
import com.miribex.snaplidow.TestPhotos;
import com.miribex.snaplidow.activity.SnapLidowMainActivity;

import java.time.Duration;

import org.cyvirix.instafilter.FilterRenderer;
import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.filter.gpu.blend.BlendFilter;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.resource.view.ResImageLayout;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterJobsTest {

    /**
     * The channels differ by 120 and 40, so isGrey(PHOTO) is false and any grey reading proves a
     * filter ran.
     */
    private static final int PHOTO = Color.rgb(200, 80, 40);
    private SnapLidowMainActivity activity;

    @Before
    public void openPhoto() throws Exception {
        // These fields are assigned through the class, so they outlive a test; clearing them stops
        // a previous test's bitmaps from being picked up.
        BitmapHolder.srcBitmap = null;
        BitmapHolder.resultBitmap = null;
        // The predicate polls the main view until its centre shows PHOTO, so tests start only once
        // the photo is loaded and drawn.
        activity = TestPhotos.editor(TestPhotos.filled(60, 40, PHOTO), a -> centre(a.findViewById(R.id.squareMainView)) == PHOTO);
    }

    /** The centre pixel of a view as drawn on screen. */
    private static int centre(View view) {
        // The view is drawn into an offscreen bitmap of its own size, so the result is the
        // composited look rather than a source bitmap; a view 101 px wide is sampled at column 50.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private int picture() {
        return centre(activity.findViewById(R.id.squareMainView));
    }

    private View panel() {
        // The current tool panel is a fragment in fragment_layout, so callers look it up again
        // after each reopen instead of keeping an old view.
        Fragment panel = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        return panel.getView();
    }

    private static boolean isGrey(int c) {
        // Each neighbouring channel pair may differ by at most 2, which allows rounding in a grey
        // conversion; PHOTO's red–green gap of 120 fails at once.
        return Math.abs(Color.red(c) - Color.green(c)) <= 2 && Math.abs(Color.green(c) - Color.blue(c)) <= 2;
    }

    /** Clicks the panel's next button and waits for the full-size result it hands back. */
    private Bitmap next() {
        // Kept to compare by identity: the wait ends when the editor shows a new bitmap object,
        // not when pixels change.
        Bitmap before = TestPhotos.shown(activity);
        panel().findViewById(R.id.vShare).performClick();
        // Advancing the looper 60 ms runs work posted by the click before polling starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(60));
        await(() -> TestPhotos.shown(activity) != before);
        return TestPhotos.shown(activity);
    }

    @Test
    public void filterBarFiltersThePictureAndReopensAtTheLastChoice() {
        activity.findViewById(R.id.filterbt).performClick();
        ViewGroup bar = activity.findViewById(R.id.layout_sub_toolbar);
        assertTrue(bar.getChildAt(0) instanceof SquareUILidowFilterView);
        WBHorizontalListView list = (WBHorizontalListView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        assertEquals(12, list.getChildCount());
        assertTrue(list.getChildAt(0).isSelected());
        list.getChildAt(5).performClick(); // Mono
        // Filtering is asynchronous, so the progress bar is checked right after the click and
        // again hidden once the grey result arrives.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressbar_mainview).getVisibility());
        await(() -> isGrey(picture()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressbar_mainview).getVisibility());
        list.getChildAt(0).performClick(); // Original
        await(() -> picture() == PHOTO);
        list.getChildAt(5).performClick();
        await(() -> isGrey(picture()));
        // Two clicks close and reopen the bar; the list is fetched again because the reopened bar
        // may hold new child views.
        activity.findViewById(R.id.filterbt).performClick();
        activity.findViewById(R.id.filterbt).performClick();
        list = (WBHorizontalListView) ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        assertTrue(list.getChildAt(5).isSelected() && !list.getChildAt(0).isSelected());
    }

    @Test
    public void adjustPreviewsAndRendersTheSliderThroughItsFilter() {
        activity.findViewById(R.id.toolsbt).performClick();
        activity.findViewById(R.id.func_adjust).performClick();
        shadowOf(getMainLooper()).idle();
        ResImageLayout modes = panel().findViewById(R.id.bottomImageLayout);
        assertEquals(7, modes.getChildCount());
        SeekBar slider = panel().findViewById(R.id.seekBarAdjust);
        // back keeps the photo
        slider.setProgress(100);
        panel().findViewById(R.id.vBack).performClick();
        // 300 ms lets the panel's closing work finish before the picture is sampled.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(PHOTO, picture());

        activity.findViewById(R.id.toolsbt).performClick();
        activity.findViewById(R.id.func_adjust).performClick();
        shadowOf(getMainLooper()).idle();
        modes = panel().findViewById(R.id.bottomImageLayout);
        modes.getChildAt(2).performClick(); // saturation, at its neutral 50
        slider = panel().findViewById(R.id.seekBarAdjust);
        assertEquals(50, slider.getProgress());
        GPUImageView preview = panel().findViewById(R.id.gpuimageview);
        assertEquals(PHOTO, centre(preview));
        // Dropping saturation from 50 to 0 removes colour, so the preview turns grey at once,
        // before any confirm.
        slider.setProgress(0);
        assertTrue(isGrey(centre(preview)));
        Bitmap result = next();
        // The photo is uniform, so a single corner pixel stands for the whole full-size result.
        assertTrue(isGrey(result.getPixel(0, 0)));
        // Idling lets the result reach the main view before it is sampled.
        shadowOf(getMainLooper()).idle();
        assertTrue(isGrey(picture()));
    }

    /** The largest channel distance of any pixel from PHOTO. */
    private static int spread(Bitmap b) {
        // Only the red channel is compared: a pixel with red 210 against PHOTO's 200 counts as 10.
        int most = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                most = Math.max(most, Math.abs(Color.red(b.getPixel(x, y)) - Color.red(PHOTO)));
        return most;
    }

    @Test
    public void adjustUntouchedKeepsThePhotoAndGrainFollowsItsSlider() {
        activity.findViewById(R.id.toolsbt).performClick();
        activity.findViewById(R.id.func_adjust).performClick();
        shadowOf(getMainLooper()).idle();
        Bitmap before = TestPhotos.shown(activity);
        panel().findViewById(R.id.vShare).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // The panel's work is treated as done once no fragment tagged "process" remains.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("process") == null);
        // Confirming an untouched adjust panel must hand back the very same bitmap object, not a
        // copy.
        assertSame(before, TestPhotos.shown(activity));

        activity.findViewById(R.id.toolsbt).performClick();
        activity.findViewById(R.id.func_adjust).performClick();
        shadowOf(getMainLooper()).idle();
        ((ResImageLayout) panel().findViewById(R.id.bottomImageLayout)).getChildAt(6).performClick(); // grain
        SeekBar slider = panel().findViewById(R.id.seekBarAdjust);
        assertEquals(0, slider.getProgress());
        Bitmap preview = TestPhotos.render(panel().findViewById(R.id.gpuimageview));
        // A 10×10 patch around the preview's centre, starting at (w/2−5, h/2−5), must match
        // PHOTO's red exactly while grain is 0.
        assertEquals(0, spread(Bitmap.createBitmap(preview, preview.getWidth() / 2 - 5, preview.getHeight() / 2 - 5, 10, 10)));
        slider.setProgress(20);
        int grain = spread(next());
        // 0.05 of 255 is about 12.75, so 14 leaves room for rounding, and more than 3 proves grain
        // is visible.
        assertTrue(grain > 3 && grain <= 14); // +-0.05 of full scale
    }

    @Test
    public void textureBlendsItsImageAtThePresetStrengthAndNoiseAtTheSlider() throws Exception {
        activity.findViewById(R.id.toolsbt).performClick();
        activity.findViewById(R.id.func_texture).performClick();
        shadowOf(getMainLooper()).idle();
        WBHorizontalListView list = panel().findViewById(R.id.hrzListView);
        assertEquals(15, list.getChildCount());
        // A read-only copy of the source is taken before choosing a texture, giving assertBlend
        // the panel's input.
        Bitmap src = BitmapHolder.srcBitmap.copy(Bitmap.Config.ARGB_8888, false);
        list.getChildAt(0).performClick(); // blur_1: preset 40
        assertEquals(40, ((SeekBar) panel().findViewById(R.id.seekBarOverlay)).getProgress());
        // The preview changes as soon as a texture is picked, before any confirm.
        assertNotEquals(PHOTO, centre(panel().findViewById(R.id.img_src)));
        // The preset of 40 on a 0–100 slider is checked as blend strength 0.4.
        assertBlend(src, next(), "overlay/texture/blur_1.png", BlendFilter.Mode.SCREEN, 0.4f);

        // The texture panel is allowed to close before the noise panel is opened.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.toolsbt).performClick();
        activity.findViewById(R.id.func_noise).performClick();
        shadowOf(getMainLooper()).idle();
        list = panel().findViewById(R.id.hrzListView);
        assertEquals(8, list.getChildCount());
        src = BitmapHolder.srcBitmap.copy(Bitmap.Config.ARGB_8888, false);
        list.getChildAt(2).performClick(); // noise_3: full strength
        SeekBar slider = panel().findViewById(R.id.seekBarOverlay);
        assertEquals(100, slider.getProgress());
        slider.setProgress(60);
        // Moving the slider from 100 to 60 must give blend strength 0.6 in the confirmed result.
        assertBlend(src, next(), "overlay/noise/noise_3.png", BlendFilter.Mode.OVERLAY, 0.6f);
    }

    private void assertBlend(Bitmap src, Bitmap result, String asset, BlendFilter.Mode mode, float strength) throws Exception {
        // Builds the expected image by running FilterRenderer on the same source, asset, blend
        // mode and strength, then requires a pixel-for-pixel match with the result and a
        // difference from the source, so a no-op result fails.
        Bitmap overlay = BitmapFactory.decodeStream(activity.getAssets().open(asset));
        GPUImageFilter filter = FilterRenderer.createFilter(activity, mode, overlay);
        filter.setStrength(strength);
        Bitmap expected = filter.filter(src);
        assertTrue(expected.sameAs(result));
        assertTrue(!src.sameAs(result));
    }
}

/*
 * Drives the splash panel through the main editor activity under Robolectric, clicking views,
 * idling the main looper and reading pixels back. Before each test the static
 * BitmapHolder.resultBitmap is cleared and the editor opens on a 60 by 40 photo of one colour. The
 * first test goes through choosing shapes, switching styles, dragging the shape, applying with the
 * share button and reopening on the result. The second adds the splash fragment by hand and
 * expects a no-image toast and removal. The lookup helpers search the fragment in
 * R.id.fragment_layout, so they only work while a panel is open.
 */
package com.miribex.snaplidow.splash;

import static android.os.Looper.getMainLooper;
import static com.miribex.snaplidow.TestPhotos.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.TestPhotos;
import com.miribex.snaplidow.activity.SnapLidowMainActivity;

import org.cyvirix.lib.holder.BitmapHolder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashJobsTest {

    /**
     * A strongly coloured fill, so isGrey can tell it from any greyed pixel: its channels 200, 80
     * and 40 are 120 and 40 apart, far past the 2 allowed.
     */
    private static final int PHOTO = Color.rgb(200, 80, 40);
    private SnapLidowMainActivity activity;
    private View shapeView;

    @Before
    public void openPhoto() throws Exception {
        // The field is static, so a result left by an earlier test would otherwise reach this one.
        BitmapHolder.resultBitmap = null;
        // The condition passed in checks that the centre of the drawn picture shows PHOTO.
        activity = TestPhotos.editor(TestPhotos.filled(60, 40, PHOTO), a -> TestPhotos.picture(a, 0.5f, 0.5f) == PHOTO);
    }

    /** The editor's picture layer. */
    private View picture() {
        return ((ViewGroup) activity.findViewById(R.id.squareMainView)).getChildAt(0);
    }

    private static boolean isGrey(int c) {
        // Tolerates rounding: rgb(108, 108, 109) counts as grey, while PHOTO fails at once on its
        // red-green gap of 120.
        return Math.abs(Color.red(c) - Color.green(c)) <= 2 && Math.abs(Color.green(c) - Color.blue(c)) <= 2;
    }

    private View panel(int id) {
        // Throws NullPointerException when no fragment occupies fragment_layout, because
        // findFragmentById then returns null.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView().findViewById(id);
    }

    private void click(View v) {
        v.performClick();
        // Idling runs whatever the click posted to the main looper before the next assertion reads
        // pixels.
        shadowOf(getMainLooper()).idle();
    }

    /** The style button a selected selector shows. */
    private View styleButton(int id) {
        return ((ViewGroup) panel(id)).getChildAt(1);
    }

    /** A point on the shape's diagonal, at 0.78 of its radius: inside the square, outside the circle. */
    private int diagonal() {
        // With the shape's radius taken as 0.35 of the view height, each axis offset is 0.78 of
        // it, inside a square's edge. The distance from the centre is 0.78 × √2 ≈ 1.10 radii,
        // outside a circle. For a 300 by 200 view, r = 54.6, giving fractions 0.682 and 0.773.
        float r = 0.35f * shapeView.getHeight() * 0.78f;
        return pixel(shapeView, 0.5f + r / shapeView.getWidth(), 0.5f + r / shapeView.getHeight());
    }

    private void drag(float dx) {
        // All three events share the down time t and are spaced 50 and 60 ms apart, so the view
        // sees one horizontal drag of dx from the centre.
        long t = SystemClock.uptimeMillis();
        float x = shapeView.getWidth() / 2f, y = shapeView.getHeight() / 2f;
        shapeView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shapeView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        shapeView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void shapesAndStylesSplashThePhotoAndNextRendersAtItsSize() {
        click(activity.findViewById(R.id.splashbt));
        shapeView = ((FrameLayout) panel(R.id.image)).getChildAt(0);
        assertTrue(shapeView instanceof SplashShapeView);
        // The shape view has the photo's 3:2 aspect within 3 pixels: a 60 by 40 photo gives width
        // × 2 = height × 3.
        assertEquals(shapeView.getWidth() * 2, shapeView.getHeight() * 3, 3);
        // shape 1, style 1: colour inside, grey outside
        assertEquals(PHOTO, pixel(shapeView, 0.5f, 0.5f));
        // A point 2 percent in from the top-left corner lies outside the first shape.
        assertTrue(isGrey(pixel(shapeView, 0.02f, 0.02f)));
        click(panel(R.id.shape2));
        // Shape 2 leaves the diagonal point outside, so it is grey; shape 4 keeps it in colour.
        assertTrue(isGrey(diagonal()));
        click(panel(R.id.shape4));
        assertEquals(PHOTO, diagonal());
        // The style button of the selected shape inverts the splash: centre grey, corner coloured.
        click(styleButton(R.id.shape4));
        assertTrue(isGrey(pixel(shapeView, 0.5f, 0.5f)));
        assertEquals(PHOTO, pixel(shapeView, 0.02f, 0.02f));
        // the other selectors take the new style on the switch: shape 2's button steps on from it
        click(panel(R.id.shape2));
        // Shape 2's button steps on from the inverted style, so the centre is coloured again.
        click(styleButton(R.id.shape2));
        assertEquals(PHOTO, pixel(shapeView, 0.5f, 0.5f));
        // Moving the shape right by 0.3 of the width greys the old centre and colours the point at
        // 0.8.
        drag(shapeView.getWidth() * 0.3f);
        assertTrue(isGrey(pixel(shapeView, 0.5f, 0.5f)));
        assertEquals(PHOTO, pixel(shapeView, 0.8f, 0.5f));

        click(panel(R.id.vShare));
        Bitmap result = TestPhotos.shown(activity);
        // The applied result keeps the photo's 60 by 40 size. Pixel (48, 20) is at 0.8 of the
        // width and 0.5 of the height, and pixel (30, 20) is the centre, matching the dragged
        // shape on screen.
        assertEquals(60, result.getWidth());
        assertEquals(40, result.getHeight());
        assertEquals(PHOTO, result.getPixel(48, 20));
        assertTrue(isGrey(result.getPixel(30, 20)));
        // 300 ms lets the panel close before checking the picture and the empty fragment slot.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(isGrey(pixel(picture(), 0.5f, 0.5f)));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout));
        // a later panel closed without a result keeps this one
        click(activity.findViewById(R.id.tagbt));
        // Sharing from the tag panel with no tags closes it, and the splashed picture must survive
        // that.
        click(panel(R.id.vShare));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(isGrey(pixel(picture(), 0.5f, 0.5f)));
        // the next splash starts from the splashed photo
        click(activity.findViewById(R.id.splashbt));
        shapeView = ((FrameLayout) panel(R.id.image)).getChildAt(0);
        // A grey centre in the new shape view shows the splash began from the splashed photo, not
        // the original.
        assertTrue(isGrey(pixel(shapeView, 0.5f, 0.5f)));
    }

    @Test
    public void withoutImageSaysNoImageAndCloses() {
        SplashActivity splash = new SplashActivity();
        // An Intent with no extras is handed in, and BitmapHolder.resultBitmap was cleared in
        // setup.
        splash.setResultData(new Intent(), 0xFF01);
        // commitNow attaches the fragment synchronously, so its start-up runs before the looper is
        // idled.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, splash).commitNow();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        // ShadowToast records the most recent toast, which must carry the no_image string.
        assertEquals(activity.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout));
    }
}

/*
 * Robolectric tests for the share screen: saving the edited picture, sending it to other apps,
 * returning home, the rating dialogs and ad views that never fill. open() hands a bitmap over
 * through the application's static cache, builds ShareActivity and waits for savedUri, which is
 * set once the save ends. Sent pictures are checked by resolving the FileProvider content Uri to a
 * display name, then decoding the file of that name from the share folder. Before each test,
 * FileProvider's static root cache is cleared so paths resolve against this test's storage.
 * Started intents are popped from the shadow queue in start order.
 */
package com.miribex.snaplidow.activity;

import static com.miribex.snaplidow.TestPhotos.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.application.SnapLidowApplication;
import com.miribex.snaplidow.rate.RateAskDialog;
import com.miribex.snaplidow.rate.RateDialog;
import com.miribex.snaplidow.rate.RateHelper;
import com.miribex.snaplidow.rate.RatePrefs;
import com.miribex.snaplidow.view.viewDuAdNative;

import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.share.ShareFolder;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.view.view_fb_native_view;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * Runs tasks queued on the main looper, such as loader callbacks posted by the ad view.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Solid red, so any padding added by the app shows up in a different colour.
     */
    private static Bitmap red(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(b).drawColor(Color.RED);
        return b;
    }

    /** Hands the bitmap over as the editor does and opens the share screen; waits for the save. */
    private static ShareActivity open(Bitmap bitmap) {
        // Static hand-off read by the share screen when it is created; null models arriving
        // without a picture.
        SnapLidowApplication.setCachedBitmap(bitmap);
        final ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // Without a bitmap nothing is saved and savedUri stays null, so waiting would never end.
        if (bitmap != null) {
            await(() -> share.savedUri != null);
        }
        return share;
    }

    /**
     * The app's folder in public Pictures; listFiles returns null when the folder was never
     * created, which the no-bitmap test relies on.
     */
    private static File[] saved() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SnapLidow").listFiles();
    }

    private static Bitmap decode(File file) {
        try {
            // Reads the whole file and decodes it; an I/O error becomes a test failure.
            byte[] bytes = Files.readAllBytes(file.toPath());
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The picture behind the content Uri that was sent: the FileProvider names the file in the share folder. */
    private static Bitmap read(ShareActivity share, Intent send) {
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri must come from the app's own provider, or the query below would go elsewhere.
        assertEquals("com.miribex.snaplidow.fileprovider", uri.getAuthority());
        try (Cursor c = share.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // DISPLAY_NAME yields the file name, which is opened directly from the package's share
            // folder.
            String name = c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            return decode(new File(ShareFolder.getFolder(share.getPackageName()), name));
        }
    }

    /** FileProvider keeps its roots in a static map; each test has its own storage folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reflective access to FileProvider's private cache; a root resolved in an earlier test
        // would still point at that test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Checks that the share went through a chooser and returns the wrapped intent.
     */
    private static Intent chosen(ShareActivity share) {
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void openShowsAndSavesThePngOnceWithProgress() throws Exception {
        Bitmap photo = red(40, 20);
        ShareActivity share = open(photo);
        assertEquals(photo, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.img_share_icon)).getDrawable()).getBitmap());
        // The back image must be tinted black with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP), ((ImageView) share.findViewById(R.id.backImg)).getColorFilter());
        // The first dialog shown is the saving progress. It must be closed once the save ends,
        // with no "process" fragment left.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Saving......", ((TextView) progress.findViewById(org.cyvirix.sysutillib.R.id.message)).getText().toString());
        assertFalse(progress.isShowing());
        assertNull(share.getSupportFragmentManager().findFragmentByTag("process"));
        File[] files = saved();
        // Exactly one file, so the picture was saved once.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        assertEquals(Uri.fromFile(files[0]), share.savedUri);
        Bitmap png = decode(files[0]);
        // Width 40 survives, and (30, 10) lies inside the 40x20 picture; PNG is lossless, so the
        // exact red comes back.
        assertEquals(40, png.getWidth());
        assertEquals(Color.RED, png.getPixel(30, 10));
    }

    @Test
    public void noBitmapSavesNothingAndSharingWarns() throws Exception {
        ShareActivity share = open(null);
        // Without a picture, not even the progress dialog appears.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // Sharing without an image only shows a toast and starts nothing.
        share.findViewById(R.id.ly_more).performClick();
        assertEquals(share.getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
        assertNull(saved());
    }

    @Test
    public void nonSquareIsPaddedToWhiteSquareAndSentToTheApp() throws Exception {
        ShareActivity share = open(red(40, 20));
        // App buttons send ACTION_SEND with the target package set instead of going through a
        // chooser.
        share.findViewById(R.id.ly_twitter).performClick();
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.twitter.android", send.getPackage());
        Bitmap sent = read(share, send);
        // A 40x20 picture becomes 40x40. Probes at y = 5, 20 and 35 read white, red and white, so
        // the photo sits between added white bands.
        assertEquals(40, sent.getWidth());
        assertEquals(40, sent.getHeight());
        assertEquals(Color.WHITE, sent.getPixel(20, 5));
        assertEquals(Color.RED, sent.getPixel(20, 20));
        assertEquals(Color.WHITE, sent.getPixel(20, 35));

        share.findViewById(R.id.ly_whatsapp).performClick();
        assertEquals("com.whatsapp", shadowOf(share).getNextStartedActivity().getPackage());
        // Email goes through a chooser, but it sends the same padded square.
        share.findViewById(R.id.ly_email).performClick();
        Bitmap chooserCopy = read(share, chosen(share));
        assertEquals(40, chooserCopy.getHeight());
        assertEquals(Color.WHITE, chooserCopy.getPixel(20, 5));
    }

    @Test
    public void squareGoesAsBitmapAndEachButtonStartsOneShare() throws Exception {
        ShareActivity share = open(red(30, 30));
        // A square picture is sent as it is: still 30 wide, with red at the corner.
        share.findViewById(R.id.ly_more).performClick();
        Bitmap sent = read(share, chosen(share));
        assertEquals(30, sent.getWidth());
        assertEquals(Color.RED, sent.getPixel(0, 0));

        share.findViewById(R.id.ly_instagram).performClick();
        assertEquals(30, read(share, chosen(share)).getHeight());

        share.findViewById(R.id.ly_facebook).performClick();
        assertEquals("com.facebook.katana", shadowOf(share).getNextStartedActivity().getPackage());
        // One click starts exactly one share, leaving the queue empty.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void homeFreesHolderAndReturnsHome() throws Exception {
        ShareActivity share = open(red(10, 10));
        Bitmap src = red(5, 5);
        // The holder bitmaps are preset so the test can see they get cleared and the source is
        // recycled.
        BitmapHolder.srcBitmap = src;
        BitmapHolder.resultBitmap = red(5, 5);
        share.findViewById(R.id.vShare).performClick();
        assertNull(BitmapHolder.srcBitmap);
        assertNull(BitmapHolder.resultBitmap);
        assertTrue(src.isRecycled());
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The backhome extra and CLEAR_TOP return to the existing home screen rather than stacking
        // a new one.
        assertTrue(home.getBooleanExtra("backhome", false));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void backButtonAndBackKeyClose() throws Exception {
        // Closing does not need a picture, so none is handed over.
        ShareActivity share = open(null);
        share.findViewById(R.id.vBack).performClick();
        assertTrue(share.isFinishing());
        // A second screen is needed because the first is already finishing.
        ShareActivity other = open(null);
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    @Test
    public void firstSaveAsksForRatingAndFiveStarsOpenTheStore() throws Exception {
        ShareActivity share = open(red(10, 10));
        // After the first save, a rating prompt shows by itself.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof RateAskDialog);
        assertTrue(ask.isShowing());
        // "love" swaps in the star dialog; five stars open the store page and record that feedback
        // was given.
        ask.findViewById(R.id.iv_love).performClick();
        assertFalse(ask.isShowing());
        Dialog stars = ShadowDialog.getLatestDialog();
        assertTrue(stars instanceof RateDialog);
        stars.findViewById(R.id.iv_star_5).performClick();
        assertFalse(stars.isShowing());
        assertEquals("market://details?id=com.miribex.snaplidow", shadowOf(share).getNextStartedActivity().getDataString());
        assertTrue(RatePrefs.hasGivenFeedback(share));
    }

    @Test
    public void fewStarsAndNotLoveOnlyDismiss() throws Exception {
        ShareActivity share = open(red(10, 10));
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.iv_love).performClick();
        Dialog stars = ShadowDialog.getLatestDialog();
        // Four stars only close the dialog: no store start and no feedback flag.
        stars.findViewById(R.id.iv_star_4).performClick();
        assertFalse(stars.isShowing());
        assertNull(shadowOf(share).getNextStartedActivity());
        assertFalse(RatePrefs.hasGivenFeedback(share));

        // show2 opens a new prompt instance, and "no love" just closes it.
        RateHelper.show2(share);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof RateAskDialog && again != ask);
        again.findViewById(R.id.tv_nolove).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void adsGetNoFillAndStayHidden() throws Exception {
        // The ad views only need a context, so no picture is handed over.
        ShareActivity share = open(null);
        final List<String> events = new ArrayList<String>();
        view_fb_native_view ad = new view_fb_native_view(share);
        ad.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {
            public void onSuccess() { events.add("success"); }
            public void onFail() { events.add("fail"); }
            public void onClick(String source) { events.add("click"); }
        });
        // No ad can load under test, so the listener hears only "fail" and the success and show
        // flags stay false.
        ad.hideAd();
        ad.loadAd();
        idle();
        assertEquals("[fail]", events.toString());
        assertFalse(ad.getIsSuccess());
        assertFalse(ad.getIsShow());
        // Releases the ad view's resources.
        ad.dispose();

        viewDuAdNative card = new viewDuAdNative(share);
        // With no ad, the card's container stays invisible.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.ad_container).getVisibility());
        BackDialog back = new BackDialog(share);
        final List<String> answers = new ArrayList<String>();
        back.setListener(new BackDialog.BackDialogListener() {
            public void onBackCancelled() { answers.add("cancel"); }
            public void onBackConfirmed() { answers.add("ok"); }
        });
        // The back dialog's ad slot stays invisible; ok closes it and calls only onBackConfirmed.
        back.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(View.INVISIBLE, shown.findViewById(R.id.ly_home_nativead).getVisibility());
        shown.findViewById(R.id.ok).performClick();
        assertFalse(shown.isShowing());
        assertEquals("[ok]", answers.toString());
    }
}

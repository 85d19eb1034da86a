/*
 * Robolectric tests that drive the home screen and the smart-lock settings screen through clicks,
 * key events and permission results, then check what gets started, stored or shown. Most tests
 * build a fresh HomeActivity with home(). They read started intents from the ShadowActivity queue,
 * which returns them one at a time in start order, so the order of reads matters. Dialogs and
 * popups are taken as the latest one the shadows recorded. idle() drains the main looper wherever
 * a click posts work before its effect becomes visible.
 */
package com.miribex.snaplidow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.application.AppConfig;
import com.miribex.snaplidow.application.SnapLidowApplication;

import org.cyvirix.lib.prefs.PreferencesUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Handed back with each simulated permission result; results are matched to these names by
     * index.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * One grant per STORAGE entry, so both arrays must keep the same length and order.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    /**
     * Robolectric's application for the running test, used for preferences, the files directory
     * and the popup shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs create, start, post-create, resume and visible, so views and start-up work
     * exist before a test touches them.
     */
    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Runs tasks queued on the main looper, such as a dismissal or start posted by a dialog
     * button, so their effects can be asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startRunsApplicationToItsEndAndShowsHome() {
        HomeActivity home = home();
        assertNotNull(SnapLidowApplication.getAppContext());
        // The start-up creates this folder under internal files, so its existence shows the
        // material setup ran.
        assertTrue(new java.io.File(app.getFilesDir(), "android_snaplidow/material").isDirectory());
        // AdRateManager.loadRecData and the library start-up ran, so the lines after them were reached
        assertEquals(1, app.getSharedPreferences("ad_rate", Context.MODE_PRIVATE).getInt("android_snaplidow_starts", 0));
        // The library start-up kept a context, so that step was reached too.
        assertNotNull(org.cyvirix.lib.LibStartup.getContext());
        assertNotNull(home.findViewById(R.id.f_single));
        assertNotNull(home.findViewById(R.id.f_collage));
    }

    @Test
    public void firstLaunchTurnsConfigOffLaterLaunchOn() {
        // Preset to true so the first launch must actively switch it off; starting from false
        // would let the assertion pass with nothing done.
        AppConfig.enabled = true;
        home();
        assertFalse(AppConfig.enabled);
        // The first launch stores this marker; the second home() reads it and turns the flag back
        // on.
        assertEquals("no", PreferencesUtil.get(app, "Instalens", "IsFirstIn"));
        home();
        assertTrue(AppConfig.enabled);
    }

    @Test
    public void singlePhotoAsksPermissionThenPicksAndOpensEditor() {
        HomeActivity home = home();
        ShadowActivity shadow = shadowOf(home);
        // Request code 1 marks the single-photo path and 0 the collage path; the permission result
        // picks its follow-up by that code.
        home.findViewById(R.id.f_single).performClick();
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity for result, so it is
        // popped here before the pick is looked up.
        shadow.getNextStartedActivityForResult(); // the system's permission screen
        // With both permissions denied, nothing new may be started.
        home.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivityForResult());

        home.onRequestPermissionsResult(1, STORAGE, GRANTED);
        // Granting starts the gallery pick under request code 1, and the results below are routed
        // back by that code.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri photo = Uri.parse("file:///sdcard/a.png");
        // receiveResult delivers the result through onActivityResult for the pick's request code;
        // a data Uri is passed on as the editor's data.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(SnapLidowMainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getData());

        Uri inExtras = Uri.parse("content://media/external/images/media/7");
        // Without a data Uri, the Uri in EXTRA_STREAM is used instead.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM, inExtras));
        assertEquals(inExtras, shadow.getNextStartedActivity().getData());

        // Drops earlier starts so the null check below reflects only the empty result.
        shadow.clearNextStartedActivities();
        // With neither data nor a stream extra, no editor starts and a warning toast appears
        // instead.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertNull(shadow.getNextStartedActivity());
        assertEquals(home.getString(R.string.warning_no_sdmemory), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collageAsksPermissionThenOpensPhotoSelector() {
        HomeActivity home = home();
        home.findViewById(R.id.f_collage).performClick();
        // The collage path uses request code 0, and granting it opens the selector directly rather
        // than a gallery pick.
        assertEquals(0, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(home).getNextStartedActivityForResult(); // the system's permission screen
        home.onRequestPermissionsResult(0, STORAGE, GRANTED);
        assertEquals(CollagePhotoSelector.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Clicks the setting button only when no popup is showing, because a second click would close
     * it; returns the requested row from the popup's content.
     */
    private View openMenuRow(HomeActivity home, int rowId) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            home.findViewById(R.id.img_setting).performClick();
            popup = shadowOf(app).getLatestPopupWindow();
        }
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(rowId);
    }

    @Test
    public void settingButtonTogglesPopupAndRateRowOpensStore() {
        HomeActivity home = home();
        openMenuRow(home, R.id.adjust_us);
        // A second click on the open popup's button closes it.
        home.findViewById(R.id.img_setting).performClick();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        openMenuRow(home, R.id.adjust_us).performClick();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.rate_title), shadowOf(rate).getTitle().toString());
        assertEquals(home.getString(R.string.rate_msg), shadowOf(rate).getMessage().toString());
        assertEquals(home.getString(R.string.rate_dismiss), rate.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(home.getString(R.string.rate_ok), rate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The positive button closes the dialog and starts the store view; idle() lets the posted
        // dismissal finish before isShowing is read.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(rate.isShowing());
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.miribex.snaplidow", store.getDataString());
    }

    @Test
    public void feedbackFollowShareAndAboutRows() {
        HomeActivity home = home();
        View feedback = openMenuRow(home, R.id.feedback_us);
        // The warning badge lives in the same popup content as the feedback row.
        View warn = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.img_warn);
        feedback.performClick();
        // Opening feedback hides the badge and writes a marker value under the feedback_time
        // group.
        assertEquals(View.INVISIBLE, warn.getVisibility());
        assertEquals("Opend", PreferencesUtil.get(app, "feedback_time", "saveValue"));
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        openMenuRow(home, R.id.follow_us).performClick();
        Intent follow = shadowOf(home).getNextStartedActivity();
        // The follow row opens a view intent on a profile address.
        assertEquals("http://instagram.com/_u/example_studio", follow.getDataString());

        openMenuRow(home, R.id.share_us).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Sharing wraps a plain-text send intent in a chooser; the inner intent sits in
        // EXTRA_INTENT.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.app_name) + ":"));

        openMenuRow(home, R.id.about_tip).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The captured intent is replayed into a real AboutActivity. Its page is the first child
        // of the content frame: first text the app name, second a version line.
        Activity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(home.getString(R.string.app_name), ((TextView) page.getChildAt(0)).getText().toString());
        assertTrue(((TextView) page.getChildAt(1)).getText().toString().startsWith("Version "));
    }

    @Test
    public void backShowsExitDialogOkFinishesOtherDismisses() {
        HomeActivity home = home();
        // Returning true means the back key was consumed; it opens an exit dialog instead of
        // finishing.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The install-labelled button only closes the dialog; the activity keeps running.
        dialog.findViewById(R.id.btn_install).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second back press makes a new dialog, and its ok button finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void smartLockSwitchStoresOnAtOnceAndAsksBeforeOff() {
        // Stored before the screen is built, so the switch starts checked.
        PreferencesUtil.put(app, "charge_lock_config", "config_switch", "on");
        SmartLockActivity lock = Robolectric.buildActivity(SmartLockActivity.class).setup().get();
        // The background image must decode to a real bitmap.
        Bitmap bg = ((BitmapDrawable) ((ImageView) lock.findViewById(R.id.iv_smartcharge_bg)).getDrawable()).getBitmap();
        assertTrue(bg.getWidth() > 0);
        SwitchCompat sw = lock.findViewById(R.id.switch_charge_lock);
        assertTrue(sw.isChecked());

        // Turning the switch off writes nothing yet; it opens a confirmation dialog first.
        sw.setChecked(false);
        assertEquals("on", PreferencesUtil.get(app, "charge_lock_config", "config_switch"));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // "no" closes the dialog, and after idle() the switch is set back to checked.
        ask.findViewById(R.id.no).performClick();
        idle();
        assertTrue(sw.isChecked());
        assertEquals("on", PreferencesUtil.get(app, "charge_lock_config", "config_switch"));

        // closed by back: the switch shows the stored value again
        sw.setChecked(false);
        // cancel() stands in for closing with back.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertTrue(sw.isChecked());
        assertEquals("on", PreferencesUtil.get(app, "charge_lock_config", "config_switch"));

        sw.setChecked(false);
        // Confirming writes "off", and a newly built screen reads it and shows the switch
        // unchecked.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        assertEquals("off", PreferencesUtil.get(app, "charge_lock_config", "config_switch"));
        assertFalse(Robolectric.buildActivity(SmartLockActivity.class).setup().get()
                .<SwitchCompat>findViewById(R.id.switch_charge_lock).isChecked());
    }
}

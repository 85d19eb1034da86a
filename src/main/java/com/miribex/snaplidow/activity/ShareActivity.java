/*
 * Shows the image from the application's cached bitmap, saves it as a PNG as soon as the screen
 * opens, and shares it through the six options of ViewTemplateShare. setupViews loads and displays
 * the bitmap and starts saveAndShare. saveAndShare shows a progress fragment until the save
 * callback closes it, then bumps the in-share rate counter and may show the rate prompt. Options 1
 * to 6 go to a chooser, Facebook, Twitter, WhatsApp, a generic send intent or any app; non-square
 * images are first padded onto a white square. onDestroy empties the cache and recycles the loaded
 * bitmap.
 */
package com.miribex.snaplidow.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.application.SnapLidowApplication;
import com.miribex.snaplidow.rate.RateHelper;
import com.miribex.snaplidow.rate.RatePrefs;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;

import org.cyvirix.lib.bitmap.output.save.BitmapSaver;
import org.cyvirix.lib.bitmap.output.save.SaveDIR;
import org.cyvirix.lib.bitmap.output.save.SaveDoneListener;
import org.cyvirix.lib.bitmap.output.share.AppShare;
import org.cyvirix.lib.bitmap.output.share.BitmapShare;
import org.cyvirix.lib.bitmap.output.share.ShareText;
import org.cyvirix.lib.dialog.ProgressDialogFragment;
import org.cyvirix.lib.io.BitmapIo;
import org.cyvirix.lib.share.ShareFolder;
import org.cyvirix.lib.share.SharePackages;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.view.view_fb_native_view;

public class ShareActivity extends FragmentActivity implements ViewTemplateShare.ShareOpListener {

    TextView savedMessageView;
    ImageView shareIconView;
    View backButtonView;
    View shareButtonView;
    ViewTemplateShare shareOptionsView;

    protected Bitmap bitmap;
    String savedFilePath = null;
    Uri savedUri;

    /**
     * Sends the bitmap to the app packageName, or to any app when packageName is null. A null or
     * recycled bitmap only shows a warning. A square image is shared as a bitmap. Any other image
     * is centred on a white square, written to a file, and shared by Uri.
     */
    public static void shareBitmapToApp(Activity activity, Bitmap bitmap, String packageName) {
        Bitmap squareBitmap = null;
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
        } else {
            new ShareFolder();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width == height) {
                AppShare.shareBitmap(activity, packageName, "shareig", ShareText.getShareText(activity), bitmap);
                return;
            }
            // The square side is the longer edge, so an 800x600 image gives an 800x800 canvas.
            int size;
            if (width > height) {
                size = width;
            } else {
                size = height;
            }
            try {
                squareBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(squareBitmap);
                // The padding bands are white rather than transparent.
                canvas.drawColor(Color.WHITE);
                // The shorter axis is offset by half the difference: 800x600 is drawn at y = (800
                // - 600) / 2 = 100, leaving 100-pixel white bands above and below. Integer
                // division rounds down, so 801x600 also gives 100.
                if (width > height) {
                    canvas.drawBitmap(bitmap, 0.0f, (float) ((width - height) / 2), new Paint());
                } else {
                    canvas.drawBitmap(bitmap, (float) ((height - width) / 2), 0.0f, new Paint());
                }
                String path = BitmapIo.saveBitmap(ShareFolder.getFolder(activity.getPackageName()), squareBitmap);
                squareBitmap.isRecycled();
                // once saved, the square copy is no longer recycled on failure
                squareBitmap = null;
                // A null or empty path ends the share with no message.
                if (path != null && !path.equals("")) {
                    File file = new File(path);
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
                    if (uri != null) {
                        AppShare.shareUri(activity, packageName, "shareig", ShareText.getShareText(activity), uri);
                    }
                }
            } catch (Exception e) {
                // Reached only before the save, while squareBitmap is still set.
                if (squareBitmap != null) {
                    squareBitmap.recycle();
                }
            }
        }
    }

    private void shareBitmapAsFile(Bitmap bitmap) {
        Uri uri;
        Bitmap squareBitmap = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size;
            if (width > height) {
                size = width;
            } else {
                size = height;
            }
            try {
                squareBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(squareBitmap);
                canvas.drawColor(Color.WHITE);
                if (width > height) {
                    canvas.drawBitmap(bitmap, 0.0f, (float) ((width - height) / 2), new Paint());
                } else {
                    canvas.drawBitmap(bitmap, (float) ((height - width) / 2), 0.0f, new Paint());
                }
                String path = BitmapIo.saveBitmap(ShareFolder.getFolder(getPackageName()), squareBitmap);
                squareBitmap.isRecycled();
                // once saved, the square copy is no longer recycled on failure
                squareBitmap = null;
                if (path != null && !path.equals("")) {
                    File file = new File(path);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        uri = Uri.fromFile(file);
                    } else {
                        uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                    }
                    if (uri != null) {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.setType("image/*");
                        intent.putExtra("android.intent.extra.EMAIL", "");
                        intent.putExtra("android.intent.extra.CC", "");
                        intent.putExtra("android.intent.extra.BCC", "");
                        intent.putExtra("android.intent.extra.TEXT", "");
                        startActivity(Intent.createChooser(intent, "share"));
                    }
                }
            } catch (Exception e) {
                if (squareBitmap != null) {
                    squareBitmap.recycle();
                }
            }
        }
    }

    /**
     * Protected so a subclass can supply the bitmap another way; this returns whatever the
     * application cache holds.
     */
    protected Bitmap loadSharedBitmap() {
        return SnapLidowApplication.getCachedBitmap();
    }

    private void shareWithChooser() {
        BitmapShare.share(this, bitmap, true);
    }

    private void shareToTwitter() {
        shareBitmapToApp(this, bitmap, SharePackages.TWITTER);
    }

    private void shareToFacebook() {
        shareBitmapToApp(this, bitmap, SharePackages.FACEBOOK);
    }

    private void shareToWhatsApp() {
        shareBitmapToApp(this, bitmap, SharePackages.WHATSAPP);
    }

    private void shareToAnyApp() {
        shareBitmapToApp(this, bitmap, null);
    }

    /**
     * At most one progress fragment is tracked; each show replaces the previous one.
     */
    private ProgressDialogFragment progressDialog;

    /**
     * Any earlier fragment is removed in its own transaction before a new one with the "text"
     * argument is shown under the tag "process". Exceptions are swallowed, so a failed show lets
     * the save run with no progress dialog.
     */
    private void showProgressDialog() {
        try {
            if (progressDialog != null) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(progressDialog);
                transaction.addToBackStack(null);
                transaction.commit();
                progressDialog = null;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", "Saving......");
                progressDialog.setArguments(bundle);
            }
            progressDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    /**
     * The finally block runs the rate logic even when no dialog exists or dismissal fails, so each
     * save result, success or failure, increments the in-share count and calls RateHelper.show2.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(progressDialog);
                transaction.addToBackStack(null);
                transaction.commit();
                progressDialog = null;
            }
        } catch (Exception e) {
        } finally {
            try {
                RatePrefs.incrementInshareCount(this);
                RateHelper.show2(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the save and shows the progress dialog first; both callbacks close it, and only
     * success keeps the returned Uri in savedUri. Sharing itself happens only through the option
     * buttons.
     */
    private void saveAndShare() {
        showProgressDialog();
        BitmapSaver.save(this, bitmap, SaveDIR.PICTURESAPPDIR, "SnapLidow", Bitmap.CompressFormat.PNG, new SaveDoneListener() {
            @Override
            public void onSaveDone(String path, Uri uri) {
                savedUri = uri;
                dismissProgressDialog();
            }

            @Override
            public void onSaveFail(Exception exception) {
                dismissProgressDialog();
            }
        });
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The feature request must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        setupViews();
        // Logged after setupViews, so the event is sent whether or not a bitmap was found.
        FirebaseAnalytics.getInstance(this).logEvent("share_show", null);
    }

    public void setupViews() {
        this.backButtonView = findViewById(R.id.vBack);
        ((ImageView) findViewById(R.id.backImg)).setColorFilter(getResources().getColor(R.color.black));
        this.backButtonView.setOnClickListener(new BackClickListener());
        this.shareButtonView = findViewById(R.id.vShare);
        ((ImageView) findViewById(R.id.btShare)).setColorFilter(getResources().getColor(R.color.black));
        this.shareButtonView.setOnClickListener(new HomeClickListener());
        this.shareOptionsView = (ViewTemplateShare) findViewById(R.id.share_op);
        this.shareOptionsView.setOnShareOpListener(this);
        this.savedMessageView = (TextView) findViewById(R.id.txt_msg_saved);
        // Recycles a bitmap left from an earlier call before loading again; on the first call the
        // field is null and this is skipped.
        if (!(this.bitmap == null || this.bitmap.isRecycled())) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.bitmap = null;
        this.bitmap = loadSharedBitmap();
        // Only a usable bitmap is shown and saved. With a null or recycled bitmap the image stays
        // empty, no save starts, and the share options that go through shareBitmapToApp show the
        // no-image warning.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.shareIconView = (ImageView) findViewById(R.id.img_share_icon);
            this.shareIconView.setImageBitmap(this.bitmap);
            saveAndShare();
        }
    }

    /**
     * Frees both BitmapHolder bitmaps before going home. FLAG_ACTIVITY_CLEAR_TOP closes the
     * screens above an existing HomeActivity.
     */
    protected void returnHome() {
        if (!(BitmapHolder.resultBitmap == null || BitmapHolder.resultBitmap.isRecycled())) {
            BitmapHolder.resultBitmap.recycle();
            BitmapHolder.resultBitmap = null;
        }
        if (!(BitmapHolder.srcBitmap == null || BitmapHolder.srcBitmap.isRecycled())) {
            BitmapHolder.srcBitmap.recycle();
            BitmapHolder.srcBitmap = null;
        }
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backhome", true);
        startActivity(intent);
    }

    @Override
    public void onShareOptionSelected(int option) {
        // The numbers come from ViewTemplateShare's tiles: 1 is ly_instagram, 2 ly_facebook, 3
        // ly_twitter, 4 ly_whatsapp, 5 ly_email and 6 ly_more. Option 1 uses BitmapShare rather
        // than a named package, and any other number is ignored.
        switch (option) {
            case 1:
                shareWithChooser();
                return;
            case 2:
                shareToFacebook();
                return;
            case 3:
                shareToTwitter();
                return;
            case 4:
                shareToWhatsApp();
                return;
            case 5:
                shareBitmapAsFile(this.bitmap);
                return;
            case 6:
                shareToAnyApp();
                return;
            default:
                return;
        }
    }

    /**
     * Returning false lets every key, back included, also reach default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
        // The image view lets go of the bitmap before it is recycled below, so it does not try to
        // draw a recycled bitmap.
        if (this.shareIconView != null) {
            this.shareIconView.setImageBitmap(null);
        }
        // The shared cache is emptied before the bitmap loaded from it is recycled.
        SnapLidowApplication.setCachedBitmap(null);

        if (!(this.bitmap == null || this.bitmap.isRecycled())) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.bitmap = null;

        try {
            nativeAdLayout.dispose();
        } catch (Throwable th) {
        }
    }

    /**
     * Back only finishes this screen; unlike the home button it leaves the BitmapHolder bitmaps
     * alone.
     */
    protected class BackClickListener implements View.OnClickListener {
        public void onClick(View view) {
            FirebaseAnalytics.getInstance(ShareActivity.this).logEvent("share_back", null);
            ShareActivity.this.finish();
        }
    }

    view_fb_native_view nativeAdLayout;

    /**
     * Home goes through returnHome, which frees the BitmapHolder bitmaps before starting
     * HomeActivity.
     */
    class HomeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            FirebaseAnalytics.getInstance(ShareActivity.this).logEvent("share_home", null);
            ShareActivity.this.returnHome();
        }
    }
}

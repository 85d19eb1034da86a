/*
 * Runs the main photo editing screen. It loads the picture named by the launching intent, shows it
 * in a SnapPicView, and lets the bottom bar open one tool at a time: an inline bar (blur, filter,
 * edit, sticker, snap tag) or a panel fragment (adjust, flare, texture, noise, splash, tag).
 * hideToolbars is the reset that every tool entry calls first, and it nulls each bar field, so
 * calling the same tool again while its bar is up closes it. The working image is kept in
 * currentBitmap and mirrored in BitmapIoCache under srcCacheKey. Panels receive it through
 * BitmapHolder.srcBitmap or that key, and onActivityResult takes BitmapHolder.resultBitmap for
 * request code 0xFF01, the code every panel is given. Sharing asks picView for a rendered bitmap,
 * and picView calls back onBitmapResult, which opens ShareActivity.
 */
package com.miribex.snaplidow.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.libsquare.uiview.SquareUILidowFilterView;
import com.miribex.libsquare.uiview.SquareUiBackgroundToolBarView;
import com.miribex.libsquare.uiview.SquareUiBgToolBarView;
import com.miribex.libsquare.uiview.SquareUiBlurAdjustView;
import com.miribex.libsquare.uiview.SquareUiEditorToolBarView;
import com.miribex.libsquare.uiview.SquareUiFrameToolBarView;
import com.miribex.libsquare.view.SquareView;
import com.miribex.libsquare.widget.sticker.ViewStickerBar;
import com.miribex.snaplidow.R;
import com.miribex.snaplidow.adjust.AdjustActivity;
import com.miribex.snaplidow.application.AppConfig;
import com.miribex.snaplidow.application.SnapLidowApplication;
import com.miribex.snaplidow.flare.FlareActivity;
import com.miribex.snaplidow.lable.ISShowTextStickerView;
import com.miribex.snaplidow.overlay.OverlayActivity;
import com.miribex.snaplidow.snap.BestDragSnapView;
import com.miribex.snaplidow.snap.BestKeyboardLayout;
import com.miribex.snaplidow.snap.BestSnapMainLayout;
import com.miribex.snaplidow.snap.BestTagBarView;
import com.miribex.snaplidow.snap.TagManager;
import com.miribex.snaplidow.snap.TagResource;
import com.miribex.snaplidow.snap.TagResourceLoader;
import com.miribex.snaplidow.splash.SplashActivity;
import com.miribex.snaplidow.tag.TagFragment;
import com.miribex.snaplidow.view.viewDuAdNative;
import com.miribex.snaplidow.widget.BaseSnapLidowFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instatextview.textview.InstaTextConfig;
import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.lib.activity.BaseFragmentActivity;
import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.BitmapLoadListener;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.prefs.PreferencesUtil;
import org.cyvirix.lib.util.ScreenUtil;

public class SnapLidowMainActivity extends BaseFragmentActivity
        implements SquareView.OnGetResultBitmapListener, BestDragSnapView.OnSnapListener {
    /**
     * Key under which the current working image is stored in BitmapIoCache. The panel start
     * methods reload currentBitmap from it when the field is missing or recycled, and the splash
     * and tag panels receive it as the "srcCacheName" extra.
     */
    private String srcCacheKey = "src_cache";
    private String splashCacheKey = "splash_cache";
    /**
     * Container for the blur, edit or filter bar. hideToolbars empties it before another bar is
     * added.
     */
    private RelativeLayout subToolbar;
    /**
     * Tools panel holding the adjust, flare, texture and noise entries. The Tools button shows it
     * and hideToolbars hides it again.
     */
    private View toolView;
    /**
     * Hosts the snap tag bar while it is open. It is otherwise kept invisible and empty.
     */
    FrameLayout toolFrame;
    private View backButton;
    private View shareButton;

    /**
     * True while an inline bar or the Tools panel is up. onKeyDown checks it so that the back key
     * closes the tool instead of opening the leave dialog.
     */
    private boolean toolbarOpen = false;
    /**
     * Length in milliseconds of the slide-up animation played when a bar is added.
     */
    int animDuration = 300;

    /**
     * Screen metrics filled in by onCreate and read through the getters below; they are 0 before
     * onCreate runs.
     */
    protected int screenWidthDp;
    protected int screenHeightDp;
    protected int screenWidthPx;
    protected int contentHeightPx;

    /**
     * Holds the sticker bar; hideToolbars empties it.
     */
    private FrameLayout highBarLayout;
    private SquareUiEditorToolBarView editToolBar;
    private SquareUiBlurAdjustView blurView;
    private SquareUiBgToolBarView bgToolBar;
    private SquareUILidowFilterView filterView;
    private SquareUiFrameToolBarView frameToolBar;
    private SquareUiBackgroundToolBarView backgroundToolBar;

    /**
     * Selection markers under the bottom buttons. An open tool makes its marker visible and
     * resetBottomSelection hides them again.
     */
    private View selSquare;
    private View selBlur;
    private View selSnap;
    private View selSticker;
    private View selFilter;
    private View selSplash;
    private View selTag;
    private View selTools;
    private View selEdit;

    /**
     * The editing canvas. It draws the picture, background blur, filters and stickers, and renders
     * the share bitmap.
     */
    private SnapPicView picView;
    private View layoutContainer;

    private TextView squareLabel;
    private TextView blurLabel;
    private TextView filterLabel;
    private TextView editTextLabel;

    /**
     * Source picture URI taken from the launching intent in onCreate.
     */
    private Uri imageUri;
    /**
     * Working image shown in picView. A result from a panel replaces it, and the old bitmap is
     * recycled before the swap.
     */
    private Bitmap currentBitmap;

    private View progressBar;

    private InstaTextView textView;
    /**
     * Last blur ratio passed to applyBlur. A value of 0 means no ratio has been chosen yet, so the
     * blur bar and image loading start from 0.5 instead.
     */
    private float blurRatio;

    boolean isSquareFlag = true;
    /**
     * True when the loaded image has exactly equal width and height. toggleSquare then scales the
     * view instead of resizing it to a square box.
     */
    boolean isSquare = true;
    /**
     * Width divided by height of the loaded image, used by layoutPicView to fit the view; for
     * example, 1600×1200 gives 1.333.
     */
    float imageRatio = 1.0f;
    /**
     * Width divided by height of the area available to the picture, set on each layoutPicView
     * call.
     */
    float picRatio = 1.0f;
    /**
     * Request code used when the sticker store is opened for a result.
     */
    private static final int REQUEST_STICKER_STORE = 256;

    int pendingMode = 0;
    /**
     * Index of the last filter chosen. A new filter bar is built with it so the previous choice is
     * kept, and loading a new image resets it to 0.
     */
    private int filterIndex;
    /**
     * 0 while the picture has its original fitted size and 1 while square mode is on. toggleSquare
     * increments it and wraps any value other than 1 back to 0.
     */
    private int squareState = 0;
    /**
     * Lower bound applied both to the decode size in decodeImage and to the render size used for
     * sharing.
     */
    private int minSize;
    private ViewStickerBar stickerBar;
    /**
     * True while the snap tag bar is open; hideToolbars clears it.
     */
    boolean tagActive = false;

    InputMethodManager inputMethodManager;
    BestTagBarView tagBarView;
    /**
     * True while the tag text input is active. hideTagInput and hideToolbars clear it.
     */
    boolean keyboardActive = false;
    boolean keyboardVisible = false;
    EditText tagEditText;
    ImageView tagImageView;
    /**
     * Tag frame resource attached to the next snap that hideTagInput adds from the text field.
     */
    TagResource currentTagRes;

    BestKeyboardLayout keyboardLayout;
    /**
     * Holds the placed snap tags. It reports selection and editing changes back through the
     * OnSnapListener methods.
     */
    BestDragSnapView dragSnapView;
    RelativeLayout rootLayout;
    ImageView snapPromptView;
    /**
     * Bitmap loaded from assets for the one-time snap prompt. It is recycled when the prompt is
     * tapped away.
     */
    Bitmap promptBitmap = null;

    Handler uiHandler = new Handler();
    viewDuAdNative adView;
    View adLayout;
    /**
     * Panel fragment currently added over the editor. The back key is forwarded to it first, and
     * onFragmentClosed or that forwarding clears it.
     */
    private BaseSnapLidowFragment currentPanel;
    /**
     * Leave-confirmation dialog shown by goBack; confirming it finishes the activity.
     */
    private BackDialog backHandler;
    /**
     * Filter last picked in the filter bar.
     */
    private FilterRes selectedFilter;
    boolean adFlag = false;

    /**
     * Opens the adjust panel on the working image. Open bars are closed first, and a missing or
     * recycled currentBitmap is reloaded from the cache and pushed back into picView. If no usable
     * bitmap remains, a toast is shown and no panel opens. The bitmap is handed over through the
     * static BitmapHolder.srcBitmap, and the panel gets request code 0xFF01, the code
     * onActivityResult checks before taking BitmapHolder.resultBitmap.
     */
    private void startAdjustFragment() {
        hideToolbars();
        // The bitmap may have been recycled elsewhere, for example after a panel result replaced
        // it, so the cached copy is used to restore both the field and the view.
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            currentBitmap = BitmapIoCache.getBitmap(this.srcCacheKey);
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                if (picView != null) {
                    picView.setPictureImage(currentBitmap);
                }
            }
        }
        // Both checks run after the reload because the cache may also return nothing or a recycled
        // bitmap.
        if (currentBitmap == null) {
            Toast.makeText(SnapLidowMainActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        if (currentBitmap.isRecycled()) {
            Toast.makeText(SnapLidowMainActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        // The panel reads its input from this static holder, so it must be set before the fragment
        // is added.
        BitmapHolder.srcBitmap = currentBitmap;

        AdjustActivity frag = new AdjustActivity();
        // Recording the panel lets onKeyDown forward the back key to it.
        currentPanel = frag;
        // The adjust panel gets no Intent extras, only the request code.
        frag.setResultData(null, 0xFF01);
        // The panel is added over R.id.fragment_layout rather than replacing anything, so the
        // editor stays beneath it; commit schedules the transaction and does not run it at once.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, frag).commit();
    }

    /**
     * Opens the flare panel with the same reload and check steps as the adjust panel, passing an
     * empty Intent with request code 0xFF01.
     */
    private void startFlareFragment() {
        hideToolbars();
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            currentBitmap = BitmapIoCache.getBitmap(this.srcCacheKey);
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                if (picView != null) {
                    picView.setPictureImage(currentBitmap);
                }
            }
        }
        if (currentBitmap == null) {
            Toast.makeText(SnapLidowMainActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        if (currentBitmap.isRecycled()) {
            Toast.makeText(SnapLidowMainActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        BitmapHolder.srcBitmap = currentBitmap;
        FlareActivity frag = new FlareActivity();
        currentPanel = frag;
        Intent data = new Intent();
        frag.setResultData(data, 0xFF01);

        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, frag).commit();
    }

    /**
     * Opens the OverlayActivity panel in texture mode. The same fragment class serves the noise
     * tool, and only the "type" extra of 5 here, against 6 there, tells them apart.
     */
    private void startTextureFragment() {
        hideToolbars();
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            currentBitmap = BitmapIoCache.getBitmap(this.srcCacheKey);
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                if (picView != null) {
                    picView.setPictureImage(currentBitmap);
                }
            }
        }
        if (currentBitmap == null) {
            Toast.makeText(SnapLidowMainActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        if (currentBitmap.isRecycled()) {
            Toast.makeText(SnapLidowMainActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        BitmapHolder.srcBitmap = currentBitmap;
        OverlayActivity frag = new OverlayActivity();
        currentPanel = frag;
        Intent data = new Intent();
        data.putExtra("type", 5);
        frag.setResultData(data, 0xFF01);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, frag).commit();
    }

    /**
     * Opens the OverlayActivity panel in noise mode with "type" 6. Apart from that value it
     * follows the same steps as the texture tool.
     */
    private void startNoiseFragment() {
        hideToolbars();
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            currentBitmap = BitmapIoCache.getBitmap(this.srcCacheKey);
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                if (picView != null) {
                    picView.setPictureImage(currentBitmap);
                }
            }
        }
        if (currentBitmap == null) {
            Toast.makeText(SnapLidowMainActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        if (currentBitmap.isRecycled()) {
            Toast.makeText(SnapLidowMainActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        BitmapHolder.srcBitmap = currentBitmap;
        OverlayActivity frag = new OverlayActivity();
        currentPanel = frag;
        Intent data = new Intent();
        data.putExtra("type", 6);
        frag.setResultData(data, 0xFF01);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, frag).commit();
    }

    /**
     * Opens the splash panel. Unlike the other panels it does not set BitmapHolder.srcBitmap; it
     * passes srcCacheKey as "srcCacheName", so the panel reads its source from BitmapIoCache,
     * which decodeImage and onActivityResult keep current.
     */
    private void startSplashFragment() {
        hideToolbars();
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            currentBitmap = BitmapIoCache.getBitmap(this.srcCacheKey);
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                if (picView != null) {
                    picView.setPictureImage(currentBitmap);
                }
            }
        }
        if (currentBitmap == null) {
            Toast.makeText(SnapLidowMainActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        if (currentBitmap.isRecycled()) {
            Toast.makeText(SnapLidowMainActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        SplashActivity frag = new SplashActivity();
        currentPanel = frag;
        Intent data = new Intent();
        data.putExtra("srcCacheName", this.srcCacheKey);
        frag.setResultData(data, 0xFF01);

        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, frag).commit();
    }

    /**
     * Turns off the overlapping, feather and shadow styles, then refresh redraws the picture.
     * decodeImage calls it after each new image.
     */
    private void resetPicStyle() {
        picView.setOverlapping(false);
        picView.setFeatherBitmap(false);
        picView.setShadow(false);
        picView.refresh();
    }

    /**
     * Toggles the background blur bar: if it is already open the call only closes it. Otherwise
     * all tools are closed, the picture area gets the wider bottom margin, the blur button is
     * marked selected, and a new blur bar starts at the last ratio or 0.5.
     */
    private void showBlurTool() {
        if (blurView != null) {
            hideToolbars();
            return;
        }
        hideToolbars();
        // Any nonzero argument selects the 150dp bottom margin that leaves room for the bar.
        setToolMargins(65303);

        selBlur.setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_blur).setSelected(true);
        blurLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color_selected));
        toolbarOpen = true;
        blurView = new SquareUiBlurAdjustView(this);
        // A ratio of 0 means no blur has been chosen yet, so the slider starts in the middle.
        if (blurRatio == 0) {
            blurView.setCurrentRatio(0.5f);
        } else {
            blurView.setCurrentRatio(blurRatio);
        }
        blurView.setOnSquareUiBlurAdjustViewListener(new SquareUiBlurAdjustView.OnSquareUiBlurAdjustViewListener() {
            @Override
            public void onBackgroundReset() {
                // Reset puts a plain white background back behind the picture.
                WBColorRes colorPick = new WBColorRes();
                colorPick.setContext(SnapLidowMainActivity.this);
                colorPick.setColorValue(Color.WHITE);

                Drawable btmDrawable = new ColorDrawable(colorPick.getColorValue());
                // The colour is stored on picView as well as being given as a drawable.
                picView.backgroundColor = colorPick.getColorValue();
                picView.setSquareBackground(btmDrawable, true);
            }

            @Override
            public void onBlurRatioChanged(float ratio) {
                // Slider moves apply immediately without animation; applyBlur records the new
                // ratio.
                applyBlur(ratio, false);
            }
        });
        // Existing layout params are kept if present; otherwise the bar is full width and
        // 100dp high.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) blurView.getLayoutParams();
        int toolbarHeight = ScreenUtil.dip2px(this, 100.0f);
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
        }

        blurView.setLayoutParams(lp);
        // The bar slides up from 100dp below its final place to its place over animDuration.
        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, toolbarHeight, 0);
        translateAnim.setDuration(animDuration);
        // The view is added before its animation starts so the animation has an attached view to
        // run on.
        subToolbar.addView(blurView);
        blurView.startAnimation(translateAnim);
    }

    /**
     * Closes every tool and resets the bottom bar. Views are first removed from their containers,
     * then each bar field is nulled, and bars that have dispose() release their resources first.
     * Nulling the fields is what lets each show method treat its next call as an open rather than
     * a close. The picture area goes back to its 50dp margins, the top buttons reappear, the tag
     * and keyboard flags clear and the progress spinner hides.
     */
    private void hideToolbars() {
        toolView.setVisibility(View.INVISIBLE);
        subToolbar.removeAllViews();
        highBarLayout.removeAllViews();
        setToolMargins(0);
        resetBottomSelection();
        // The edit and blur bars are only dropped; they have no dispose call.
        if (editToolBar != null) {
            editToolBar = null;
        }
        if (blurView != null) {
            blurView = null;
        }
        if (bgToolBar != null) {
            bgToolBar.dispose();
            bgToolBar = null;
        }
        if (stickerBar != null) {
            stickerBar.dispose();
            stickerBar = null;
        }
        if (filterView != null) {
            filterView.dispose();
            filterView = null;
        }
        if (frameToolBar != null) {
            frameToolBar.dispose();
            frameToolBar = null;
        }
        if (backgroundToolBar != null) {
            backgroundToolBar.dispose();
            backgroundToolBar = null;
        }
        if (tagBarView != null) {
            // The tag bar is removed and dismissed on its own before toolFrame is emptied.
            toolFrame.removeView(tagBarView);
            tagBarView.dismiss();
            tagBarView = null;
        }
        toolbarOpen = false;
        toolFrame.removeAllViews();
        toolFrame.setVisibility(View.INVISIBLE);
        // Back and share buttons are made visible again.
        backButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        tagActive = false;
        keyboardActive = false;
        // Hiding the spinner also hides one left showing by a filter still running.
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the selection markers and clears the selected state and highlighted label colour of
     * the blur, filter and edit buttons.
     */
    private void resetBottomSelection() {
        selSquare.setVisibility(View.INVISIBLE);
        selBlur.setVisibility(View.INVISIBLE);
        selSnap.setVisibility(View.INVISIBLE);
        selSticker.setVisibility(View.INVISIBLE);
        selFilter.setVisibility(View.INVISIBLE);
        selTag.setVisibility(View.INVISIBLE);
        selTag.setVisibility(View.INVISIBLE);
        selEdit.setVisibility(View.INVISIBLE);
        findViewById(R.id.bottom_blur).setSelected(false);
        findViewById(R.id.bottom_filter).setSelected(false);
        findViewById(R.id.bottom_edit).setSelected(false);
        editTextLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color));
        filterLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color));
        blurLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color));
    }

    /**
     * Binds the bottom-bar markers and labels and wires each button and each Tools-panel entry.
     * Every tap is logged through logBottomClick under its name before its action runs.
     */
    private void initBottomViews() {
        selSquare = findViewById(R.id.img_selected_square);
        selBlur = findViewById(R.id.img_selected_blur);
        selSnap = findViewById(R.id.img_selected_snap);
        selSticker = findViewById(R.id.img_selected_sticker);
        selFilter = findViewById(R.id.img_selected_filter);
        selSplash = findViewById(R.id.img_selected_splash);
        selTag = findViewById(R.id.img_selected_tag);
        selTools = findViewById(R.id.img_selected_tools);
        selEdit = findViewById(R.id.img_selected_editbt);
        blurLabel = (TextView) findViewById(R.id.bottom_blur_text);
        filterLabel = (TextView) findViewById(R.id.bottom_filter_text);
        editTextLabel = (TextView) findViewById(R.id.bottom_edit_text);
        findViewById(R.id.snapbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomClick("Snap");
                // Passing false gives a fresh tag input: resetTagInput clears the text and frame.
                showTagBar(false);
            }
        });
        findViewById(R.id.stickerbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomClick("Sticker");
                showStickerBar();
            }
        });
        findViewById(R.id.squarebt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomClick("Square");
                toggleSquare();
            }
        });
        findViewById(R.id.tagbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomClick("Tag");

                startTagFragment();
            }
        });
        findViewById(R.id.blurbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomClick("Blur");

                showBlurTool();
            }
        });
        findViewById(R.id.filterbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomClick("Filter");

                showFilterTool();
            }
        });
        findViewById(R.id.splashbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomClick("Splash");

                startSplashFragment();
            }
        });
        findViewById(R.id.toolsbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomClick("Tools");

                // The Tools panel first closes any open tool, then shows itself and sets
                // toolbarOpen so the back key closes it.
                hideToolbars();
                toolView.setVisibility(View.VISIBLE);
                toolbarOpen = true;

            }
        });
        findViewById(R.id.editbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomClick("Edit");

                showEditTool();
            }
        });


        // Tapping the Tools panel background closes it.
        findViewById(R.id.func_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideToolbars();
            }
        });
        findViewById(R.id.func_adjust).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomClick("Adjust");
                startAdjustFragment();
            }
        });
        findViewById(R.id.func_flare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomClick("Flare");
                startFlareFragment();
            }
        });

        findViewById(R.id.func_texture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomClick("Texture");
                startTextureFragment();
            }
        });
        findViewById(R.id.func_noise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logBottomClick("Noise");
                startNoiseFragment();
            }
        });
    }


    /**
     * Binds the snap tag editing overlay: the layout that reports keyboard size changes, the drag
     * view holding placed snaps, the tag text field and frame image, and the tool frame. Done and
     * back keys in the field both commit the tag and close the tools.
     */
    private void initKeyboardViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        keyboardLayout = (BestKeyboardLayout) findViewById(R.id.root_tag_text);
        keyboardLayout.setOnSizeChangedListener(new BestKeyboardLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(boolean isShown, int w, int h, int oldh) {
                // Keyboard size changes are passed to the tag bar only while it exists.
                if (tagBarView != null) {
                    tagBarView.onKeyboardSizeChanged(w, h, oldh);
                }

            }
        });
        dragSnapView = (BestDragSnapView) findViewById(R.id.drag_snap_view);
        dragSnapView.setOnSnapListener(this);
        tagEditText = (EditText) findViewById(R.id.edit_tag_text);
        tagImageView = (ImageView) findViewById(R.id.edit_tag_imageView);
        tagEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done commits the tag. hideTagInput adds a snap when there is text, then all
                // tools are closed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (tagBarView != null) {
                        tagBarView.dismiss();
                    }
                    hideTagInput();

                    hideToolbars();
                }
                // Every editor action is reported as handled, so the field's default IME handling
                // never runs.
                return true;
            }
        });
        tagEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back in the field takes the same commit path as Done. Other keys return false so
                // typing goes on normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tagBarView != null) {
                        tagBarView.dismiss();
                    }
                    hideTagInput();

                    hideToolbars();
                    return true;
                }
                return false;
            }
        });
        // The input method manager shows and hides the soft keyboard for the tag field.
        inputMethodManager = (InputMethodManager) tagEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        snapPromptView = (ImageView) findViewById(R.id.img_snap_prompt);
        toolFrame = (FrameLayout) findViewById(R.id.vw_tool);
    }


    /**
     * Shows a hint image from the asset "snap_prompt.png" when shouldShowSnapPrompt returns false,
     * then markSnapPromptShown stores the flag so later calls skip it. Tapping the hint removes it
     * from the root layout, clears the view and recycles its bitmap.
     */
    private void showSnapPrompt() {
        if (shouldShowSnapPrompt() == false) {
            snapPromptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the view from rootLayout takes it off screen for good.
                    rootLayout.removeView(snapPromptView);
                    if (snapPromptView != null) {
                        snapPromptView.setImageBitmap(null);
                        snapPromptView.setVisibility(View.INVISIBLE);
                    }
                    if (promptBitmap != null) {
                        if (!promptBitmap.isRecycled()) {
                            promptBitmap.recycle();
                        }
                    }
                    // The field is nulled after recycling so no later code can reach the freed
                    // bitmap.
                    promptBitmap = null;
                }
            });
            snapPromptView.setVisibility(View.VISIBLE);
            promptBitmap = BitmapLoader.loadFromAssets(getResources(), "snap_prompt.png");
            snapPromptView.setImageBitmap(promptBitmap);
            markSnapPromptShown();
        }
    }

    /**
     * Switches between square mode and the original layout. Going to state 1, a square image is
     * scaled to 0.8 and a non-square one gets a square box as wide as the screen (360dp at density
     * 3 is about 1080×1080 px), with fitBackground off. The next call resets the state to 0,
     * restores the fitted size through layoutPicView and setOrignial, and turns fitBackground back
     * on.
     */
    public void toggleSquare() {
        this.squareState += 1;
        boolean fitBackground;
        if (this.squareState == 1) {
            this.squareLabel.setText(getResources().getString(R.string.square_original));
            findViewById(R.id.bottom_square).setSelected(true);
            fitBackground = false;
            if (isSquare) {
                picView.scaleTo(0.8f);
            } else {
                // The screen width is taken in dp and converted back to pixels for both sides of
                // the box.
                int rwidth = ScreenUtil.dip2px(this, ScreenUtil.getScreenWidthDp(this));
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) picView.getLayoutParams();
                lp.width = rwidth;
                lp.height = rwidth;
                picView.setLayoutParams(lp);
            }
            picView.setFitBackground(fitBackground);
            return;
        } else {
            squareState = 0;
            this.squareLabel.setText(getResources().getString(R.string.square));
            findViewById(R.id.bottom_square).setSelected(false);
            fitBackground = true;
            layoutPicView();
            picView.setOrignial();
            picView.setFitBackground(fitBackground);
            return;
        }
    }


    /**
     * picView receives the previous ratio and the new one, then the new one is stored. For
     * example, moving from 0.5 to 0.7 passes (0.5, 0.7), and the next call starts from 0.7.
     */
    private void applyBlur(float ratio, boolean animated) {
        picView.setBlurBackground(blurRatio, ratio, animated);
        blurRatio = ratio;
    }


    /**
     * Shows the progress dialog; decodeImage's load callback dismisses it, whether or not a bitmap
     * arrived.
     */
    private void loadImage(Uri uri) {
        showProcessDialog();
        decodeImage(uri);
    }

    /**
     * Removes an ImageView's bitmap and recycles it. The view is cleared first so it never draws a
     * recycled bitmap, and the drawable callback is detached. The drawable is cast to
     * BitmapDrawable.
     */
    private void recycleImage(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            imageView.setImageBitmap(null);
            if (drawable != null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmapDrawable.setCallback(null);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Logs each bottom-bar tap twice: as a Firebase event named "square_bottom_" plus the name,
     * and as a Flurry "Square_BottomBar" event with the name under "typeid".
     */
    private void logBottomClick(String name) {
        FirebaseAnalytics.getInstance(this).logEvent("square_bottom_" + name, null);
        Map<String, String> params = new HashMap<>();
        params.put("typeid", name);
        com.flurry.android.FlurryAgent.logEvent("Square_BottomBar", params);
    }


    /**
     * Loads the picture asynchronously at the "high" quality size, raised to minSize when it is
     * smaller. On arrival the bitmap is scaled to that size, cached under srcCacheKey, shown,
     * blurred at the last ratio or 0.5, and the view is refitted to its aspect ratio. Styles are
     * then reset and filterIndex returns to 0.
     */
    private void decodeImage(Uri uri) {
        int qualityMaxSize = AppConfig.getQualityMaxSize("high");
        if (qualityMaxSize <= minSize) {
            qualityMaxSize = minSize;
        }
        final int maxSize = qualityMaxSize;
        AsyncBitmapLoader.loadBitmap(this, uri, maxSize, new BitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bmp) {
                if (bmp != null) {
                    Bitmap tmpBitmap = BitmapUtil.scaleBitmap(bmp, maxSize);
                    // The original is recycled only when scaling produced a different, valid
                    // bitmap, so the bitmap that is kept and shown is never the recycled one.
                    if (tmpBitmap != bmp && tmpBitmap != null && !tmpBitmap.isRecycled()) {
                        bmp.recycle();
                    }
                    BitmapIoCache.putBitmap(srcCacheKey, tmpBitmap);
                    currentBitmap = tmpBitmap;
                    picView.setPictureImage(currentBitmap);
                    // A first load, with blurRatio still 0, blurs at 0.5.
                    applyBlur(blurRatio == 0 ? 0.5f : blurRatio, false);
                    imageRatio = (float) currentBitmap.getWidth() / currentBitmap.getHeight();
                    // An exact float comparison, so only images with exactly equal width and
                    // height count as square.
                    isSquare = (imageRatio == 1.0);
                    layoutPicView();

                    resetPicStyle();
                    filterIndex = 0;
                    mode = 1;
                }
                // Runs even when bmp is null, so the dialog opened by loadImage always closes.
                dismissProcessDialog();
            }
        });
    }


    /** Widens the bottom margin of the picture area while a sub toolbar is shown. */
    private void setToolMargins(int height) {
        if (layoutContainer != null) {
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) layoutContainer
                    .getLayoutParams();
            int topMargin = ScreenUtil.dip2px(this, 50);
            // A zero argument gives 50dp top and bottom margins. Any other value keeps the 50dp
            // top and uses 150dp at the bottom; the value itself is not otherwise used.
            if (height == 0) {
                layout.setMargins(0, ScreenUtil.dip2px(this, 50), 0, ScreenUtil.dip2px(this, 50));
            } else {
                layout.setMargins(0, topMargin, 0, ScreenUtil.dip2px(this, 150));
            }
            layoutContainer.setLayoutParams(layout);
        }
    }

    /**
     * Binds the top bar and the main picture views. Back goes through goBack's confirmation
     * dialog, and share renders a result bitmap.
     */
    private void initTopViews() {
        subToolbar = (RelativeLayout) findViewById(R.id.layout_sub_toolbar);
        highBarLayout = (FrameLayout) findViewById(R.id.highbarlayout);
        toolView = findViewById(R.id.func_tool_view);

        backButton = findViewById(R.id.vBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        shareButton = findViewById(R.id.vShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing renders at the "middle" quality size, also floored at minSize. The
                // result comes back through the listener set on picView in onCreate, and
                // onBitmapResult dismisses the dialog.
                int shareSize = AppConfig.getQualityMaxSize("middle");
                if (shareSize <= minSize) {
                    shareSize = minSize;
                }
                // The dialog shown here is closed in onBitmapResult once picView delivers the
                // bitmap.
                showProcessDialog();
                picView.createResultBitmap(shareSize);
            }
        });

        // picView is bound here because onCreate calls this method before anything else that uses
        // it.
        picView = (SnapPicView) findViewById(R.id.squareMainView);

        squareLabel = (TextView) findViewById(R.id.bottom_square_text);
        layoutContainer = findViewById(R.id.layout_container);
        progressBar = findViewById(R.id.progressbar_mainview);
    }

    /**
     * Fits the picture view inside an area as wide as the screen and 180dp shorter than it,
     * keeping imageRatio. With an area of 1080×1500 (ratio 0.72), a 1.333 image gets width 1080
     * and height 810, and a 0.5 image gets height 1500 and width 750.
     */
    private void layoutPicView() {
        int rwidth = ScreenUtil.dip2px(this, ScreenUtil.getScreenWidthDp(this));
        int rheight = ScreenUtil.dip2px(this, ScreenUtil.getScreenHeightDp(this) - 180);

        picRatio = (float) rwidth / rheight;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) picView.getLayoutParams();
        // An exact ratio match fills the whole area; otherwise the side that limits the image
        // stays full and the other side is derived from it.
        if (picRatio == imageRatio) {
            lp.width = rwidth;
            lp.height = rheight;
        } else if (picRatio < imageRatio) {
            lp.width = rwidth;
            lp.height = (int) (rwidth / imageRatio);
        } else {
            lp.height = rheight;
            lp.width = (int) (rheight * imageRatio);
        }
        picView.setLayoutParams(lp);
    }

    private int mode;

    /**
     * Toggles the edit bar in the same way as the blur bar. Its buttons map to picView operations:
     * fill, center, reversal with 180 for a vertical flip and 0 for a horizontal one, and rotation
     * by -90 or 90 degrees.
     */
    private void showEditTool() {
        if (editToolBar != null) {
            hideToolbars();
            return;
        }
        hideToolbars();
        setToolMargins(65303);

        selEdit.setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_edit).setSelected(true);
        editTextLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color_selected));
        toolbarOpen = true;
        editToolBar = new SquareUiEditorToolBarView(this);
        editToolBar.setOnSquareUiEditorToolBarViewListner(new SquareUiEditorToolBarView.OnSquareUiEditorToolBarViewListner() {
            @Override
            public void onFill() {
                picView.setPicFill();
            }

            @Override
            public void onCenter() {
                picView.setPicToCenter();
            }

            @Override
            public void onFlipVertical() {
                picView.reversal(180.0f);
            }

            @Override
            public void onFlipHorizontal() {
                picView.reversal(0.0f);
            }

            @Override
            public void onRotateLeft() {
                picView.rotate(-90.0f);
            }

            @Override
            public void onRotateRight() {
                picView.rotate(90.0f);
            }
        });
        // No layout params are set here; the bar slides up from 100dp below its place.
        int height = ScreenUtil.dip2px(this, 100.0f);
        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, height, 0);
        translateAnim.setDuration(animDuration);
        subToolbar.addView(editToolBar);
        editToolBar.startAnimation(translateAnim);
    }


    /**
     * Opens the tag panel with the same reload and checks as the other panels. It passes the image
     * both through BitmapHolder.srcBitmap and as the srcCacheKey extra "srcCacheName", with
     * request code 0xFF01.
     */
    private void startTagFragment() {
        hideToolbars();
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            currentBitmap = BitmapIoCache.getBitmap(this.srcCacheKey);
            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                if (picView != null) {
                    picView.setPictureImage(currentBitmap);
                }
            }
        }
        if (currentBitmap == null) {
            Toast.makeText(SnapLidowMainActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        if (currentBitmap.isRecycled()) {
            Toast.makeText(SnapLidowMainActivity.this, R.string.no_image, Toast.LENGTH_LONG).show();
            return;
        }
        BitmapHolder.srcBitmap = currentBitmap;

        TagFragment tagFragment = new TagFragment();
        currentPanel = tagFragment;
        Intent intent = new Intent();
        intent.putExtra("srcCacheName", srcCacheKey);
        tagFragment.setResultData(intent, 0xFF01);

        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, tagFragment).commit();
    }


    /**
     * Toggles the filter bar. A new bar is built with filterIndex so the last choice is kept.
     * Picking a filter shows the spinner, records the filter and index, and applies it in picView
     * asynchronously; when it finishes, the blur is applied again at the current ratio if a
     * background blur is on, and the spinner hides.
     */
    private void showFilterTool() {
        if (filterView != null) {
            hideToolbars();
            return;
        }
        hideToolbars();
        setToolMargins(65303);
        selFilter.setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_filter).setSelected(true);
        filterLabel.setTextColor(getResources().getColor(R.color.common_collage_bottom_text_color_selected));
        toolbarOpen = true;

        // The filter bar is built with the application context instead of the activity.
        filterView = new SquareUILidowFilterView(getApplicationContext(), filterIndex);
        filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
            @Override
            public void onFilterSelected(final FilterRes filter, int ind) {
                progressBar.setVisibility(View.VISIBLE);
                selectedFilter = filter;
                filterIndex = ind;
                picView.setFilter(filter, new OnFilterFinishedListener() {
                    @Override
                    public void onFilterFinished(Bitmap result) {
                        // The blur is applied again only when a ratio has been set and picView
                        // reports a blurred background.
                        if (blurRatio != 0 && picView.getIsBlurBackground()) {
                            applyBlur(blurRatio, true);
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        int height = ScreenUtil.dip2px(this, 100.0f);
        TranslateAnimation translateAnim = new TranslateAnimation(0, 0, height, 0);
        translateAnim.setDuration(animDuration);
        subToolbar.addView(filterView);
        filterView.startAnimation(translateAnim);
    }

    /**
     * Receives the share bitmap that picView rendered after the share button asked for it. The
     * previous saved bitmap is recycled, the new one is logged, stored in SnapLidowApplication and
     * ShareActivity is started. The dialog is dismissed first so it never stays open.
     */
    @Override
    public void onBitmapResult(Bitmap bitmap) {

        dismissProcessDialog();
        if (savedBitmap != null) {
            if (!savedBitmap.isRecycled()) {
                savedBitmap.recycle();
            }
            savedBitmap = null;
        }
        savedBitmap = bitmap;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("square_save", null);
        // The cached bitmap is cleared before the new one is stored.
        SnapLidowApplication.setCachedBitmap(null);
        SnapLidowApplication.setCachedBitmap(savedBitmap);
        Intent intent = new Intent(SnapLidowMainActivity.this,
                ShareActivity.class);
        startActivity(intent);

    }

    /**
     * Called when a snap in the drag view changes. For the selected snap, its text, frame margins,
     * height, background and frame bitmap are copied into the editing overlay so editing picks up
     * where it left off. For the snap being edited, the overlay is shown and the tag bar opens
     * with its text kept.
     */
    @Override
    public void onSnapLayoutChanged(BestSnapMainLayout mainLayout) {
        if (dragSnapView.isSelectedLayout(mainLayout)) {
            // Clearing first makes sure the text is replaced, not merged.
            tagEditText.setText("");
            tagEditText.setText(mainLayout.textView.getText());
            // Puts the cursor after the last character.
            tagEditText.setSelection(tagEditText.length());
            setTagTopMargin(mainLayout.tagTopMargin);
            setTagHeight(mainLayout.tagHeight);
            tagEditText.setBackgroundColor(mainLayout.backgroundColor);
            if (mainLayout.hasTagImage) {
                tagImageView.setImageBitmap(mainLayout.tagRes.getBitmap());
            }
            currentTagRes = mainLayout.tagRes;
        }
        if (dragSnapView.isEditingLayout(mainLayout)) {
            tagEditText.setVisibility(View.VISIBLE);
            tagImageView.setVisibility(View.VISIBLE);
            showTagBarDefault();
        }
    }

    /**
     * Toggles the snap tag bar. A new bar is bound to the tag field and the input method manager.
     * Unless update is true, the field and frame go back to their defaults. Choosing "framenone"
     * gives a plain semi-transparent black box 30dp high. Any other frame loads its bitmap, clears
     * the field background and scales the frame's margin and height to the screen.
     */
    public void showTagBar(boolean update) {
        if (tagBarView != null) {
            hideToolbars();
            return;
        }
        hideToolbars();
        tagActive = true;

        tagBarView = new BestTagBarView(this, tagEditText, inputMethodManager);
        keyboardActive = true;
        if (!update) {
            resetTagInput();
        }

        tagBarView
                .setOnTagNewListener(new BestTagBarView.OnTagNewListener() {
                    @Override
                    public void onTagNew() {
                        // A new tag shows the input without emptying the text.
                        showTagInput(false);
                    }

                    @Override
                    public void onTagFrameSelected(WBRes frameRes) {
                        if (frameRes instanceof TagResource) {
                            currentTagRes = (TagResource) frameRes;
                            // Checked by resource name; only the frame named "framenone" takes the
                            // plain-box path.
                            if (frameRes.getName().compareTo("framenone") == 0) {
                                recycleImage(tagImageView);
                                tagEditText.setBackgroundColor(Color
                                        .parseColor("#88000000"));
                                setTagTopMargin(0);
                                setTagHeight(ScreenUtil.dip2px(SnapLidowMainActivity.this,
                                        30));
                            } else {
                                currentTagRes = TagResourceLoader.load(
                                        currentTagRes, SnapLidowMainActivity.this);
                                Bitmap tagBitmap = currentTagRes.getBitmap();
                                if (tagBitmap != null
                                        && !tagBitmap.isRecycled()) {
                                    // The old frame bitmap is recycled only after the new one is
                                    // known to be valid.
                                    recycleImage(tagImageView);
                                    tagEditText.setBackgroundColor(Color.TRANSPARENT);

                                    tagImageView.setImageBitmap(tagBitmap);
                                    // tag sizes are scaled from the resource's base width to the screen width
                                    int tagTopMargin = (int) ((float) ScreenUtil.getScreenWidth(
                                            SnapLidowMainActivity.this)
                                            * currentTagRes.getTagTopMargin() * 1.0f / (float) currentTagRes
                                            .getBaseWidth());
                                    // For example, a 1080px screen, base width 720 and a resource
                                    // top margin of 40 give 1080*40/720 = 60 px, to which
                                    // setTagTopMargin adds 100dp.
                                    setTagTopMargin(tagTopMargin);
                                    int tagHeight = (int) ((float) ScreenUtil.getScreenWidth(
                                            SnapLidowMainActivity.this)
                                            * currentTagRes.getTagHeight() * 1.0f / (float) currentTagRes
                                            .getBaseWidth());
                                    setTagHeight(tagHeight);
                                }
                            }
                        }

                    }

                    @Override
                    public void onTagDone() {
                        // Finishing commits the text as a snap, then shows the one-time prompt and
                        // closes the tools.
                        tagBarView.dismiss();
                        hideTagInput();
                        showSnapPrompt();

                        hideToolbars();
                    }
                });

        // The frame is made visible only while the tag bar lives in it; hideToolbars hides it
        // again.
        toolFrame.addView(tagBarView);
        toolFrame.setVisibility(View.VISIBLE);
        tagBarView.show();
    }

    /**
     * Shows the tag field and frame image and gives the field focus with the keyboard.
     */
    public void showTagInput(boolean useCurrent) {
        tagEditText.setVisibility(View.VISIBLE);
        tagImageView.setVisibility(View.VISIBLE);
        focusTagInput(useCurrent);
    }


    private Bitmap savedBitmap;

    /**
     * Opens the sticker bar. It is not a toggle: each call closes all tools and builds a new bar.
     * Close only hides the bar. A chosen sticker's bitmap loads asynchronously and is added to the
     * text overlay's sticker view, which refuses more than 8 stickers.
     */
    public void showStickerBar() {
        Log.e("activity", "onStickerItemClicked");
        hideToolbars();
        stickerBar = new ViewStickerBar(this, null);
        stickerBar.setStickerOnClickListener(new ViewStickerBar.StickerOnClickListener() {
            @Override
            public void onStickerClose() {
                stickerBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickerItemClicked(WBRes item, final String name) {
                final WBImageRes imageRes = (WBImageRes) item;

                imageRes.getAsyncImageBitmap(SnapLidowMainActivity.this, new WBImageRes.OnResImageLoadListener() {


                    @Override
                    public void onImageLoadFailed() {
                        Toast.makeText(SnapLidowMainActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onImageLoadFinished(Bitmap bmp) {
                        if (textView != null) {
                            ISShowTextStickerView showTextView = (ISShowTextStickerView) textView
                                    .getShowTextView();
                            showTextView.setInstaTextView(textView);
                            if (showTextView != null) {
                                // At 8 stickers or more, a toast is shown and the bitmap is not
                                // added.
                                if (showTextView.getStickerCount() >= 8) {
                                    String text = getResources().getString(R.string.max_sticker_toast);
                                    Toast.makeText(SnapLidowMainActivity.this, text, Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    showTextView.addStickerBitmap(bmp);
                                }
                            }
                        } else {
                            Toast.makeText(SnapLidowMainActivity.this, bmp.toString(), Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }

            @Override
            public void onStickerStoreClicked() {
                // The store is opened with its app and function names as extras; onActivityResult
                // closes the tools on any RESULT_OK return.
                Intent intent = new Intent(SnapLidowMainActivity.this, OnlineStickerStoreActivity.class);
                intent.putExtra("appName", "instasquare");
                intent.putExtra("functionName", "sticker_instasquare");
                // The store returns with REQUEST_STICKER_STORE (256).
                startActivityForResult(intent, REQUEST_STICKER_STORE);
            }
        });
        highBarLayout.addView(stickerBar);
    }

    /**
     * Places the tag field a fixed 100dp from the top plus the given offset. At density 3 an
     * offset of 0 gives 300 px.
     */
    public void setTagTopMargin(int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagEditText
                .getLayoutParams();
        params.topMargin = ScreenUtil.dip2px(this, 100) + topMargin;
        tagEditText.setLayoutParams(params);
    }

    /**
     * Gives the field focus and opens the soft keyboard; when useCurrent is true the text is
     * emptied first. Focus must be enabled here because hideTagInput turns it off.
     */
    public void focusTagInput(boolean useCurrent) {
        if (useCurrent) {
            tagEditText.setText("");
        }
        tagEditText.setFocusable(true);
        tagEditText.setFocusableInTouchMode(true);
        tagEditText.requestFocus();
        inputMethodManager.showSoftInput(tagEditText, 0);
    }

    /**
     * Restores the tag field defaults: empty text, a semi-transparent black background, the first
     * resource from TagManager loaded as the frame, no frame bitmap, a 0 offset and a 30dp height.
     */
    public void resetTagInput() {
        tagEditText.setText("");
        tagEditText.setBackgroundColor(Color.parseColor("#88000000"));
        currentTagRes = TagResourceLoader.load(TagManager.getInstance(this)
                .getRes(0), this);
        recycleImage(tagImageView);
        setTagTopMargin(0);
        setTagHeight(ScreenUtil.dip2px(this, 30));
    }

    /**
     * Sets the height of the frame image only; the text field keeps its own size.
     */
    public void setTagHeight(int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagImageView
                .getLayoutParams();
        params.height = height;
        tagImageView.setLayoutParams(params);
    }

    /**
     * Commits the tag field and closes input. Non-empty text becomes a new snap in the drag view
     * with currentTagRes as its frame. Empty text adds nothing. The field and image are then
     * hidden, focus is disabled and the soft keyboard is closed.
     */
    public void hideTagInput() {
        if (tagEditText.getText().toString() != null
                && !tagEditText.getText().toString().equals("")) {
            dragSnapView.addSnap(tagEditText.getText(), currentTagRes);
        }
        tagEditText.setFocusable(false);
        tagEditText.setFocusableInTouchMode(false);
        tagEditText.setVisibility(View.INVISIBLE);
        tagImageView.setVisibility(View.INVISIBLE);
        keyboardActive = false;
        if (inputMethodManager != null) {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(
                        tagEditText.getApplicationWindowToken(), 0);
            }
        }
    }

    @Override
    public void onSnapIdle() {
    }

    /**
     * Opens the tag bar with the current text and frame kept.
     */
    public void showTagBarDefault() {
        showTagBar(true);
    }


    /**
     * Returns true only when the stored flag equals "1"; a missing flag gives false.
     * showSnapPrompt displays the hint only when this returns false.
     */
    public boolean shouldShowSnapPrompt() {
        String showTagPromptFlag = PreferencesUtil
                .get(this,
                        "bestsquare_popup_snap_flag",
                        "snap_popup_flag");
        if (showTagPromptFlag == null) {
            return false;
        }
        if (showTagPromptFlag.compareTo("1") == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores "1" under the prompt flag, after which shouldShowSnapPrompt returns true and the hint
     * is skipped.
     */
    public void markSnapPromptShown() {
        PreferencesUtil
                .put(this,
                        "bestsquare_popup_snap_flag",
                        "snap_popup_flag", "1");
    }


    /**
     * Screen width in dp as measured in onCreate.
     */
    public int getScreenWidthDp() {
        return screenWidthDp;
    }

    public int getScreenHeightDp() {
        return screenHeightDp;
    }

    public int getScreenWidthPx() {
        return screenWidthPx;
    }


    /**
     * Any RESULT_OK closes the open tools, but the image is replaced only for request code 0xFF01
     * with a live BitmapHolder.resultBitmap, which is emptied once taken and also replaces the
     * cached source that the splash and tag panels load. Other codes, including
     * REQUEST_STICKER_STORE, get no further handling here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            hideToolbars();
            if (requestCode == 0xFF01 && BitmapHolder.resultBitmap != null
                    && !BitmapHolder.resultBitmap.isRecycled()) {

                // picView lets go of the old image before it is recycled, so it never draws a
                // freed bitmap.
                picView.setPictureImage(null);

                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    currentBitmap.recycle();
                }

                currentBitmap = null;
                currentBitmap = BitmapHolder.resultBitmap;
                // The holder is emptied so the same result cannot be taken twice.
                BitmapHolder.resultBitmap = null;
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    // Caching the new image under srcCacheKey lets later panels and reloads start
                    // from the edited picture.
                    BitmapIoCache.putBitmap(srcCacheKey, currentBitmap);
                    picView.setPictureImage(currentBitmap);
                    // The blur goes back to 0.5 with animation, and blurRatio becomes 0.5.
                    applyBlur(0.5f, true);
                }
            }
        }
    }


    /**
     * Binds the views, then takes the picture URI from the intent data or, failing that, the "uri"
     * extra; with neither, a toast is shown and finish is called. The text overlay and picView's
     * sticker canvas are linked both ways so stickers can be added and drawn. picView is told to
     * deliver share renders to this activity, and the back dialog and analytics are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("activity", "SnapLidowMainActivity");
        setContentView(R.layout.square_activity_main);
        // Top views are bound first because the later steps and the image load use picView.
        initTopViews();
        initKeyboardViews();
        initBottomViews();
        Intent intent = this.getIntent();
        imageUri = intent.getData();
        if (imageUri == null) {
            imageUri = intent.getParcelableExtra("uri");
        }
        if (imageUri == null) {
            Toast.makeText(this, "data wrong", Toast.LENGTH_LONG).show();
            SnapLidowMainActivity.this.finish();
        }
        loadImage(imageUri);

        textView = (InstaTextView) findViewById(R.id.instaTextView);
        InstaTextConfig.init(this);
        // The overlay draws on picView's sticker canvas, and the canvas reports sticker events
        // back to the overlay.
        textView.getShowTextView().setStickerCanvasView(picView.getStickerCanvasView());
        picView.getStickerCanvasView().setStickerCallBack(textView.getShowTextView());
        picView.setOnGetResultBitmapListener(this);
        // contentHeightPx is the screen height minus 210dp.
        screenWidthDp = ScreenUtil.getScreenWidthDp(this);
        screenHeightDp = ScreenUtil.getScreenHeightDp(this);
        // Width in pixels, converted from the measured dp width.
        screenWidthPx = ScreenUtil.dip2px(this, screenWidthDp);
        contentHeightPx = ScreenUtil.dip2px(this, screenHeightDp - 50 - 160);
        keyboardVisible = true;
        // Ads are set up only when AppConfig.enabled is set.
        if (AppConfig.enabled) {
            initAd();
        }
        backHandler = new BackDialog(this);
        // Confirming leaves the screen; cancelling does nothing.
        backHandler.setListener(new BackDialog.BackDialogListener() {
            @Override
            public void onBackConfirmed() {
                SnapLidowMainActivity.this.finish();
            }

            @Override
            public void onBackCancelled() {

            }
        });
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("square_show", null);

    }

    /**
     * Releases picView, clears the static holder so it stops referring to the working image, and
     * recycles currentBitmap. Ad cleanup runs only above API level 14 and inside a catch that
     * swallows any Throwable.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        picView.release();
        BitmapHolder.srcBitmap = null;
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
        }
        currentBitmap = null;

        try {
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH && adView != null) {
                adView.onDeleteClicked();
            }
        } catch (Throwable ignored) {

        }

    }

    /**
     * Handles the back key in priority order. An open panel gets it first and is then forgotten.
     * Next, the text overlay may handle it, and then the method returns false. An open bar or
     * Tools panel is closed. Otherwise the leave dialog is shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPanel != null) {
                currentPanel.onBackPressed();
                currentPanel = null;
                return true;
            }
            if (textView != null && textView.handleBackKey()) {

                return false;

            }

            if (toolbarOpen) {
                hideToolbars();
                return true;
            }
            goBack();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public int getContentHeightPx() {
        return contentHeightPx;
    }

    public void noop() {
    }

    /** A panel starts rendering its result: show the busy indicator. */
    public void onFragmentWorkStarted() {
        showProcessDialog();
    }

    /** A panel finished rendering: hide the busy indicator. */
    public void onFragmentWorkFinished() {
        dismissProcessDialog();
    }

    /** A panel delivered its result and is being removed: the back key no longer goes to it. */
    public void onFragmentClosed() {
        currentPanel = null;
    }


    boolean adLoaded = false;

    /**
     * Inflates the ad layout and sets up the ad view. Above API level 14 it gets its placement id;
     * older versions hide it. Any Throwable is swallowed, so ad setup cannot stop the screen from
     * opening.
     */
    protected void initAd() {
        try {
            adLayout = LayoutInflater.from(this).inflate(R.layout.adview_back, null);
            adView = (viewDuAdNative) adLayout.findViewById(R.id.du_native_back);
            adView.setOnNativeLoadAllCompleteListener(new viewDuAdNative.OnNativeLoadAllCompleteListener() {
            });
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                adView.setPID(20255);
            } else {
                adView.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable e) {

        }
    }


    /**
     * Logs a "square_back" event and shows the leave dialog; the activity finishes only when the
     * dialog is confirmed.
     */
    public void goBack() {

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SnapLidowMainActivity.this);
        firebaseAnalytics.logEvent("square_back", null);
        backHandler.show();

    }
}

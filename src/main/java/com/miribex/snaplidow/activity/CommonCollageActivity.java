/*
 * Customizes the library collage template editor. Before the base onCreate runs, it pushes the
 * output size, ad and low-memory settings into CollageConfig, then attaches an InstaTextView to
 * the template's face canvas so text and stickers draw over the collage. The bottom-bar panel
 * overrides log to Firebase and Flurry before deferring to the superclass, while the filter panel
 * and sticker bar are built here and torn down through clearPanels. A finished render is handed to
 * ShareActivity through the application's bitmap cache. BACK goes first to keyHandler, then closes
 * any open panel, and only then opens a confirmation dialog.
 */
package com.miribex.snaplidow.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.miribex.libsquare.uiview.SquareUILidowFilterView;
import com.miribex.libsquare.widget.sticker.ViewStickerBar;
import com.miribex.snaplidow.R;
import com.miribex.snaplidow.application.AppConfig;
import com.miribex.snaplidow.application.SnapLidowApplication;
import com.miribex.snaplidow.lable.ISShowTextStickerView;
import com.miribex.snaplidow.view.viewDuAdNative;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instatextview.textview.InstaTextConfig;
import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.libcommoncollage.activity.CollageConfig;
import org.cyvirix.libcommoncollage.activity.CollageTemplateActivity;
import org.cyvirix.libcommoncollage.part.TemplateBar;

public class CommonCollageActivity extends CollageTemplateActivity {

    /**
     * Text and sticker overlay, looked up in onCreate; stickers are added only while it is
     * non-null.
     */
    private InstaTextView instaTextView;
    /**
     * Latest rendered collage; the previous one is recycled when a new render arrives.
     */
    private Bitmap collageBitmap;


    /**
     * Sends the same click to both services, e.g. "Filter" becomes the Firebase event
     * "collage_bottom_Filter" and a Flurry "Collage_BottomBar" event with typeid=Filter.
     */
    private void logBottomClick(final String s) {
        FirebaseAnalytics.getInstance(this).logEvent("collage_bottom_"+s, null);

        Map<String, String> clickmap = new HashMap<String, String>();
        clickmap.put("typeid", s);
        FlurryAgent.logEvent("Collage_BottomBar", clickmap);
    }

    @Override
    public void clearPanels() {
        // The superclass clears its own panels first; nulling the two views created here is what
        // lets showFilterPanel treat the filter panel as closed on the next tap.
        super.clearPanels();
        if (filterView2 != null) {
            filterView2.dispose();
            filterView2 = null;
        }
        if (stickerBar2 != null) {
            stickerBar2.dispose();
            stickerBar2 = null;
        }
    }

    @Override
    public void onTemplateImageReady(Bitmap image) {
        dismissProcessDialog();
        // Recycles the previous render before the reference is replaced, unless it is already
        // recycled.
        if (collageBitmap != null) {
            if (!collageBitmap.isRecycled()) {
                collageBitmap.recycle();
            }
            collageBitmap = null;
        }
        collageBitmap = image;

        SnapLidowApplication application = (SnapLidowApplication) getApplication();
        // ShareActivity is started without extras, so the collage reaches it only through the
        // application's cached bitmap.
        application.setCachedBitmap(null);
        application.setCachedBitmap(collageBitmap);
        Intent target = new Intent(this, ShareActivity.class);
        startActivity(target);

        FirebaseAnalytics.getInstance(this).logEvent("collage_save", null);
    }

    @Override
    public void showTemplatePanel() {
        logBottomClick("Template");
        super.showTemplatePanel();
    }

    @Override
    public void showBackgroundPanel() {
        logBottomClick("Bg");
        super.showBackgroundPanel();
    }

    @Override
    public void showBorderPanel() {
        logBottomClick("Frame");
        super.showBorderPanel();
    }

    @Override
    public void showAdjustPanel() {
        logBottomClick("Adjust");
        super.showAdjustPanel();
    }

    @Override
    public void showShadowPanel() {
        logBottomClick("Shadow");
        super.showShadowPanel();
    }

    @Override
    public void addText() {
        logBottomClick("Text");
        super.addText();
    }

    private SquareUILidowFilterView toolFilterView;
    /**
     * Index of the last chosen filter, shared by both filter views so that a reopened view starts
     * on it.
     */
    private int filterIndex2 = 0;

    /**
     * Toggles: the first call creates and adds a view, the next removes and disposes it.
     * clearPanels does not touch this view, and a choice here goes to templateView.setFilter, not
     * setAllFilter.
     */
    @Override
    public void toggleSinglePhotoFilter() {
        if (toolFilterView != null) {
            subFunctionLayout.removeView(toolFilterView);
            toolFilterView.dispose();
            toolFilterView = null;
        } else {
            panelOpen = true;
            toolFilterView = new SquareUILidowFilterView(this, filterIndex2);

            toolFilterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
                @Override
                public void onFilterSelected(FilterRes filter, int index) {
                    filterIndex2 = index;
                    templateView.setFilter(filter);
                }
            });

            subFunctionLayout.addView(toolFilterView);
        }
    }

    private SquareUILidowFilterView filterView2;
    /**
     * Set only from the full filter panel and read by exportCollage to report the filter name; it
     * stays null until a filter is picked there.
     */
    private FilterRes currentFilter;

    @Override
    public void showFilterPanel() {
        logBottomClick("Filter");

        // A tap while the panel exists acts as a close: clearPanels disposes filterView2 and sets
        // it back to null.
        if (filterView2 != null) {
            clearPanels();
            return;
        }
        // Clears any other panel first so that only the filter panel shows.
        clearPanels();
        adjustLayoutMargins(1);
        findViewById(R.id.img_selected_filter).setVisibility(View.VISIBLE);
        if (templateBar != null) {
            templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.FILTER);
        }
        panelOpen = true;
        filterView2 = new SquareUILidowFilterView(this, filterIndex2);
        filterView2.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
            @Override
            public void onFilterSelected(FilterRes filter, int index) {
                currentFilter = filter;
                filterIndex2 = index;
                // Applies the chosen filter to every image in the template.
                templateView.setAllFilter(filter);
            }
        });
        subFunctionLayout.addView(filterView2);
    }

    private ViewStickerBar stickerBar2;

    @Override
    public void showStickerPanel() {
        logBottomClick("Sticker");

        // Unlike the filter button, this always rebuilds: any existing bar is disposed by
        // clearPanels and a new one goes into highBarLayout.
        clearPanels();
        adjustLayoutMargins(1);
        stickerBar2 = new ViewStickerBar(this, null);
        stickerBar2.setStickerOnClickListener(new ViewStickerBar.StickerOnClickListener() {
            @Override
            public void onStickerItemClicked(WBRes clipart, String tag) {
                ((WBImageRes) clipart).getAsyncImageBitmap(CommonCollageActivity.this, new WBImageRes.OnResImageLoadListener() {
                    @Override
                    public void onImageLoadFailed() {
                        Toast.makeText(CommonCollageActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onImageLoadFinished(Bitmap bitmap) {
                        // Stickers are capped at 8 on the overlay; with 7 present the next is
                        // added, and with 8 a toast is shown instead.
                        if(instaTextView != null)
                        {
                            ISShowTextStickerView showTextView =  (ISShowTextStickerView)instaTextView.getShowTextView();
                            showTextView.setInstaTextView(instaTextView);
                            if( showTextView != null )
                            {
                                if( showTextView.getStickerCount() >= 8 )
                                {
                                    String msg = getResources().getString(R.string.max_sticker_toast);
                                    Toast.makeText(CommonCollageActivity.this,msg,Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    showTextView.addStickerBitmap(bitmap);
                                }
                            }
                        }
                        else
                        {
                            Toast.makeText(CommonCollageActivity.this,bitmap.toString(),Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onStickerClose() {
                // Only hides the bar; stickerBar2 stays set until clearPanels disposes it.
                stickerBar2.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStickerStoreClicked() {
                Intent it = new Intent(CommonCollageActivity.this, OnlineStickerStoreActivity.class);
                it.putExtra("appName", "instasquare");
                it.putExtra("functionName", "sticker_instasquare");
                // Opens the online store with request code 256 and the app and function names as
                // extras.
                startActivityForResult(it, 256);
            }
        });
        highBarLayout.addView(stickerBar2);
    }

    viewDuAdNative adView;
    View adContainer;

    /**
     * Inflates the adview_back layout and sets up its native ad view, on API 15 and up only; below
     * that the view is made invisible. Any Throwable is swallowed, leaving adView possibly null.
     */
    protected void initInstaText()
    {
        try
        {
            adContainer = LayoutInflater.from(this).inflate(R.layout.adview_back, null);
            adView = (viewDuAdNative) adContainer.findViewById(R.id.du_native_back);
            adView.setOnNativeLoadAllCompleteListener(new viewDuAdNative.OnNativeLoadAllCompleteListener() {
            });

            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)  {
                adView.setPID(20255);
            } else {
                adView.setVisibility(View.INVISIBLE);
            }
        }
        catch (Throwable localThrowable) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These static values are assigned before super.onCreate, so they are already in place
        // during the base class setup.
        int maxsize = AppConfig.getQualityMaxSize("middle");
        CollageConfig.showAds = AppConfig.shouldShowAds();
        CollageConfig.outputSize = maxsize;
        CollageConfig.lowMemoryMode = SnapLidowApplication.isLowMemory;
        super.onCreate(savedInstanceState);

        // Looked up after super.onCreate, since findViewById needs the content view in place.
        instaTextView = (InstaTextView) findViewById(R.id.instaTextView);
        InstaTextConfig.init(this);
        // Stickers draw on the template's face canvas, and the template is bound to the same show
        // view.
        instaTextView.getShowTextView().setStickerCanvasView(templateView.getSfcView_faces());
        templateView.bindTextView(instaTextView.getShowTextView());
        // AppConfig.enabled is false for the first launch set up by HomeActivity, so no ad view is
        // built then.
        if( AppConfig.enabled )
        {
            initInstaText();
        }

        // Confirming finishes the activity; cancelling just closes the dialog.
        exitHandler = new BackDialog(this);
        exitHandler.setListener(new BackDialog.BackDialogListener() {
            @Override
            public void onBackConfirmed() {
                finish();
            }

            @Override
            public void onBackCancelled() {
            }
        });

        FirebaseAnalytics.getInstance(this).logEvent("collage_show", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try
        {
            // Same SDK check as initInstaText; adView is null when setup was skipped or failed.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            {
                if (adView != null) {
                    adView.onDeleteClicked();
                }
            }
        }
        catch (Throwable localThrowable) {}
    }

    boolean adShown = false;
    private BackDialog exitHandler;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Order of handling: the key handler first, then an open panel is closed, and only then
        // does the leave dialog show.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if ((keyHandler != null) && (keyHandler.onKeyDown(keyCode, event))) {
                return false;
            }
            // panelOpen is set when a filter view opens, so BACK first closes that panel and is
            // consumed.
            if ((panelOpen)) {
                clearPanels();
                return true;
            }

            // Logs the event and shows the leave dialog; the key is then reported as not handled.
            onBackClicked();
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

    /**
     * Logs the border index with a leading space, e.g. 3 becomes " 3". The filter name is logged
     * only if one was chosen in the filter panel, and both are logged before the base export runs.
     */
    @Override
    public void exportCollage() {
        int borderIndex = getBorderIndex();
        Map<String, String> borderidmap = new HashMap<String, String>();
        borderidmap.put("frameid", " " + borderIndex);
        FlurryAgent.logEvent("Collage_BottomBar", borderidmap);

        if (currentFilter != null) {
            String filterName = currentFilter.getFilterName();
            Map<String, String> filteridmap = new HashMap<String, String>();
            filteridmap.put("filterid", filterName);
            FlurryAgent.logEvent("Collage_BottomBar", filteridmap);
        }

        super.exportCollage();
    }

    @Override
    public void onBackClicked() {
        FirebaseAnalytics.getInstance(this).logEvent("collage_back", null);

        exitHandler.show();
    }
}

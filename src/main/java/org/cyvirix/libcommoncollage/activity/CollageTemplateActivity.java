/*
 * Builds an editable photo collage from image URIs passed in the launching intent under "uris",
 * then lets the user change its template, background, frame, spacing, shadow, filters, stickers,
 * text and scale. onCreate wires the views, sizes the square collage area and asks
 * CollageBitmapLoader for the bitmaps. onBitmapsLoaded then builds the template manager and
 * blurred thumbnails and opens the template panel. Each toolbar panel toggles: opening one first
 * calls clearPanels, which empties the shared containers and nulls every panel field, and tapping
 * the same button again only closes it. Chosen settings are kept in fields so a reopened panel
 * starts from the last values, and subclasses receive the exported image through
 * onTemplateImageReady.
 */
package org.cyvirix.libcommoncollage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instatextview.textview.InstaTextConfig;
import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.bitmap.BitmapUtil;
import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.cyvirix.lib.filter.cpu.blur.FastBlurFilter;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.io.IntentPathUtil;
import org.cyvirix.lib.resource.BackgroundRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.service.ActivityStateTracker;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.R;
import org.cyvirix.libcommoncollage.frame.res.border.TBorderRes;
import org.cyvirix.libcommoncollage.loader.CollageBitmapLoader;
import org.cyvirix.libcommoncollage.part.TemplateBar;
import org.cyvirix.libcommoncollage.sticker.Common_Collage_StickerBarView;
import org.cyvirix.libcommoncollage.sticker.StickerCountManager;
import org.cyvirix.libcommoncollage.sticker.StickerRes;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.adjust.Common_Collage_AdjustView;
import org.cyvirix.libcommoncollage.widget.background.BitmapBackgroundRes;
import org.cyvirix.libcommoncollage.widget.background.Common_Collage_BackgroundView;
import org.cyvirix.libcommoncollage.widget.border.Common_Collage_BordeView;
import org.cyvirix.libcommoncollage.widget.collage.CollageKeyHandler;
import org.cyvirix.libcommoncollage.widget.collage.CollageTemplateManager;
import org.cyvirix.libcommoncollage.widget.collage.Common_Collage_TemplateView;
import org.cyvirix.libcommoncollage.widget.filter.Common_Collage_FilterView;
import org.cyvirix.libcommoncollage.widget.scale.Common_Collage_ScaleBarView;
import org.cyvirix.libcommoncollage.widget.shadow.Common_Collage_ShadowView;
import org.cyvirix.libcommoncollage.widget.single.Common_Collage_SinglePhotoView;

public class CollageTemplateActivity extends BaseActivity implements CollageBitmapLoader.OnBitmapsLoadedListener, TemplateView.OnFilterProcessListener {

    /**
     * Request code passed to the gallery picker started from the background panel's onPickImage.
     */
    private static final int REQUEST_GALLERY = 100;

    private View backView;
    /**
     * Supplies the template list; for several images it is built in initViews, for one image in
     * onBitmapsLoaded, and setupCollage builds one if both left it null.
     */
    private CollageTemplateManager collageManager;
    public InstaTextView3 textView;
    /**
     * Optional extra handler for the back key; onKeyDown consults it before closing panels, and
     * clearPanels resets it to null.
     */
    public CollageKeyHandler keyHandler;
    /**
     * True while any panel is showing, so the back key closes the panel instead of finishing the
     * activity.
     */
    public boolean panelOpen = false;
    public TemplateView templateView;
    protected TemplateBar templateBar;
    /**
     * Default only; onCreate replaces it with CollageConfig.outputSize before the load size is
     * chosen.
     */
    int outputSize = 960;
    TBorderRes borderRes = null;
    int animDuration = 300;
    private ImageView topBar;
    private ImageView bottomBar;
    int availableHeight;
    int screenWidth;
    Bitmap topBitmap;
    Bitmap bottomBitmap;
    /**
     * Set to 1.0 in both sizing branches of initViews.
     */
    float scale = 1.0F;
    private List<Bitmap> bitmaps;
    private FrameLayout photoEditorLayout;
    public RelativeLayout subFunctionLayout;
    private FrameLayout seekBarLayout;
    /**
     * Pixel width of the square collage; equals collageHeight because both sizing branches set
     * height and width from the same number.
     */
    private int collageWidth;
    private Common_Collage_BackgroundView backgroundView;
    private Common_Collage_BordeView borderView;
    private Common_Collage_TemplateView collageTemplateView;
    private Common_Collage_StickerBarView stickerBar;
    private Common_Collage_AdjustView adjustView;
    private Common_Collage_FilterView filterView;
    private Common_Collage_FilterView singlePhotoFilterView;
    private Common_Collage_SinglePhotoView singlePhotoView;
    /**
     * Pixel width handed to every panel view, computed at the end of initViews and capped there.
     */
    private int panelWidth;
    private Common_Collage_ShadowView shadowView;
    private Common_Collage_ScaleBarView scaleBarView;
    /**
     * Maps each image index to the BitmapIoCache key of its blurred 100x100 thumbnail, so the
     * background panel can show and select blur sources.
     */
    private Map<Integer, String> blurKeys = new HashMap<Integer, String>();
    /**
     * Last chosen template position, passed back to the template panel so it reopens on the same
     * item.
     */
    private int templateIndex = 0;
    private int borderIndex = 0;
    /**
     * Outer spacing starts at 10 and the border chooser resets it to 10 or 0 unless the user has
     * already moved the outer slider.
     */
    private int outerAdjust = 10;
    private int innerAdjust = 10;
    private int shadowAdjust = 0;
    private int shadowBlur = 0;
    private int filterIndex = 0;
    /**
     * Becomes true once the shadow width slider moves, and is reapplied whenever a new template is
     * chosen so the shadow survives the style change.
     */
    private boolean shadowEnabled = false;
    private int collageHeight = 0;
    /**
     * Side length of the square collage, used to subtract from the screen measure when computing
     * panelWidth.
     */
    private int collageSide;
    public FrameLayout highBarLayout;
    private FrameLayout templateViewContainer;
    /**
     * Parsed from the intent's "uris" string list in onCreate before initViews runs, since
     * initViews reads its size.
     */
    List<Uri> imageUris;


    /**
     * Opens the edit bar for the tapped image: clears other panels, slides the bar up 60dp into
     * photoEditorLayout and routes its buttons to the selected image in templateView.
     */
    private void showSinglePhotoPanel() {
        clearPanels();
        panelOpen = true;
        singlePhotoView = new Common_Collage_SinglePhotoView(this, null);
        singlePhotoView.setOnSinglePhotViewListener(new Common_Collage_SinglePhotoView.OnSinglePhotoViewListener() {


            // Closing goes through clearPanels, which also disposes this bar and cancels the image
            // selection.
            public void onClose() {
                clearPanels();
            }

            // Toggles a second, single-image filter strip in subFunctionLayout without closing
            // this bar.
            public void onFilter() {
                toggleSinglePhotoFilter();
            }

            public void onRotate() {
                // Each tap turns the selected image a further 90 degrees.
                templateView.rotateSelected(90F);
            }

            public void onMirror() {
                // Mirror and flip share one call and differ only in the angle passed: -180 here, 0
                // for flip.
                templateView.flipSelected(-180F);
            }

            public void onFlip() {
                templateView.flipSelected(0F);
            }
        });

        int height = ScreenUtil.dip2px(CollageTemplateActivity.this, 60F);
        // Starts 60dp below its final place and moves up to it over animDuration milliseconds.
        TranslateAnimation ta = new TranslateAnimation(0, 0, height, 0);
        ta.setDuration(animDuration);
        photoEditorLayout.addView(singlePhotoView);
        singlePhotoView.startAnimation(ta);


    }

    /**
     * Makes the 100x100 blurred thumbnail used as a background choice for one image. A null or
     * recycled source, or a blur that returns null or a recycled bitmap, yields a plain 100x100
     * RGB_565 square filled with the main collage colour, so the result is never null.
     */
    private Bitmap createIconBitmap(Bitmap bit) {
        Bitmap bmp = null;
        Canvas canvas = null;
        if (bit != null && !bit.isRecycled()) {
            bmp = BitmapUtil.scaleBitmap(bit, 100, 100);
            // Blurs with radius 11 after scaling down, so the blur works on 100x100 pixels rather
            // than the full image.
            bmp = FastBlurFilter.blur(bmp, 11, true);
            if (bmp == null || bmp.isRecycled()) {

                bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
                canvas = new Canvas(bmp);

                canvas.drawColor(getResources().getColor(R.color.common_collage_main_color));
            }
        } else {
            bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);
            canvas = new Canvas(bmp);
            canvas.drawColor(getResources().getColor(R.color.common_collage_main_color));
        }
        return bmp;
    }

    /**
     * Builds a blurred background from one loaded image. An index outside the bitmap list or an
     * empty list does nothing. The level picks a factor, then the radius is (int)(55 * factor):
     * level 1 gives 5, level 2 gives 16, level 3 gives 27, level 4 gives 38, and any other level
     * uses 0.9 and gives 49.
     */
    private void applyBackgroundBlur(int imageIndex, int level) {
        if (bitmaps != null && bitmaps.size() > 0 && imageIndex < bitmaps.size()) {
            // Scales to 200x200 first so the blur radius acts on a small, fixed-size image
            // whatever the source size.
            Bitmap bmp = BitmapUtil.scaleBitmap(bitmaps.get(imageIndex), 200, 200);
            float level2 = 0.9F;

            switch (level) {
                case 1:
                    level2 = 0.1F;
                    break;
                case 2:
                    level2 = 0.3F;
                    break;
                case 3:
                    level2 = 0.5F;
                    break;
                case 4:
                    level2 = 0.7F;
                    break;
                default:
                    level2 = 0.9F;
                    break;

            }
            if (level2 != 0) {
                int real = (int) (55 * level2);
                bmp = FastBlurFilter.blur(bmp, real, true);
            }
            if (bmp != null && !bmp.isRecycled()) {
                // The template view reads backgrounds by cache key, so the blurred bitmap is
                // stored under "backgroundBitmap", replacing any picked gallery image stored under
                // the same key.
                BitmapIoCache.putBitmap("backgroundBitmap", bmp);
                BitmapBackgroundRes bgRes = new BitmapBackgroundRes();
                bgRes.setBitmapKey("backgroundBitmap");
                templateView.setBackgroundResource(bgRes);
                templateView.refresh();
                // Recycled only after setBackgroundResource and refresh have run with the cached
                // key.
                bmp.recycle();
            }

        }

    }

    /**
     * Adds each chosen sticker to the collage; entries that are not StickerRes are skipped. The
     * second addSticker argument is true only when more than one sticker was chosen at once, so
     * one pick gives false and three picks give true for each of the three.
     */
    private void applyStickers(List<WBRes> stickers) {
        if (stickers != null && stickers.size() > 0) {
            boolean biger = false;
            if (stickers.size() > 1) {
                biger = true;
            }
            for (WBRes res : stickers) {
                if (res instanceof StickerRes) {
                    StickerRes stickerRes = (StickerRes) res;
                    templateView.addSticker(stickerRes.getSticker(), biger);
                }
            }
            // Clears the chooser's selection so the next sticker panel starts with nothing marked.
            StickerCountManager.getInstance().clearSelected();
        }
    }

    /**
     * Must run after initViews because it binds the text view to templateView's face canvas and
     * registers it with templateView.
     */
    private void initInstaText() {
        textView = (InstaTextView3) findViewById(R.id.instaTextView3);
        InstaTextConfig.init(this);
        textView.getShowTextView().setStickerCanvasView(templateView.getSfcView_faces());
        templateView.bindTextView(textView.getShowTextView());
    }

    /**
     * Finds the views, connects the toolbar, save and back buttons and the templateView callbacks,
     * then sizes the square collage area and the panel width from the screen size. It reads
     * imageUris, so onCreate must fill that list first.
     */
    private void initViews() {

        templateBar = (TemplateBar) findViewById(R.id.bartemplate);
        templateBar.setListener(new TemplateBar.OnTemplateBarListener() {
            @Override
            public void onTemplateClick() {
                showTemplatePanel();
            }

            @Override
            public void onShadowClick(boolean shadowEnabled) {
                showShadowPanel();
            }

            @Override
            public void onStickerClick() {
                showStickerPanel();
            }

            @Override
            public void onBackgroundClick() {
                showBackgroundPanel();
            }

            @Override
            public void onFrameClick() {
                showBorderPanel();
            }

            @Override
            public void onAdjustClick() {
                showAdjustPanel();
            }

            @Override
            public void onFilterClick() {
                showFilterPanel();
            }

            @Override
            public void onScaleClick() {
                showScalePanel();
            }

            @Override
            public void onTextClick() {
                addText();
            }
        });
        topBar = (ImageView) findViewById(R.id.img_topbar);
        bottomBar = (ImageView) findViewById(R.id.img_bottombar);
        photoEditorLayout = (FrameLayout) findViewById(R.id.ly_photoeditor);
        subFunctionLayout = (RelativeLayout) findViewById(R.id.ly_sub_function);
        seekBarLayout = (FrameLayout) findViewById(R.id.seekbarlayout);
        highBarLayout = (FrameLayout) findViewById(R.id.highbarlayout);
        // Only several images get a template manager here; one image waits until its size is known
        // in onBitmapsLoaded.
        if (imageUris.size() > 1)
            collageManager = new CollageTemplateManager(this, imageUris.size());
        findViewById(R.id.vOk).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Export closes panels first, then renders at the configured output size.
                exportCollage();
            }
        });

        backView = findViewById(R.id.vBack);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

        templateView = (TemplateView) findViewById(R.id.templateView);
        templateView.setFilterOnClickListener(this);
        // Tapping empty space closes any panel; tapping an image opens its edit bar whatever the
        // index.
        templateView.imageClickListener = new TemplateView.OnImageClickListener() {

            @Override
            public void onBlankClick() {
                clearPanels();
            }

            @Override
            public void onImageClick(int index) {
                showSinglePhotoPanel();
            }
        };
        templateView.stickerDeleteListener = new TemplateView.OnStickerDeleteListener() {

            @Override
            public void onStickerDelete() {
                // Keeps the shared sticker count in step with deletions, clamped at zero so an
                // extra delete callback can never make it negative.
                int index = StickerCountManager.getInstance().getStickerCount() - 1;
                if (index < 0) {
                    index = 0;
                }
                StickerCountManager.getInstance().setStickerCount(index);
            }
        };


        // The terms net to the screen height plus 120dp, converted to pixels; at density 1 with a
        // 640dp screen this gives 760 px.
        availableHeight = ScreenUtil.dip2px(this, ScreenUtil.getScreenHeightDp(this) - 50 + 50 + 50 + 70);
        screenWidth = ScreenUtil.getScreenWidth(this);

        // The collage is square, sized by the smaller of the two measures
        if (availableHeight > (int) (screenWidth + 0.5f)) {
            // Both branches give a centred square: at density 1 with a 360 px wide, 640dp tall
            // screen, 760 > 360, so this branch makes it 360 by 360.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.gravity |= Gravity.CENTER_VERTICAL;
            lp.width = screenWidth;
            lp.height = (int) (lp.width + 0.5f);
            scale = 1.0f;
            collageWidth = lp.width;
            collageHeight = lp.height;
            collageSide = screenWidth;

        } else {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) templateView.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            lp.gravity |= Gravity.CENTER_VERTICAL;
            lp.width = (int) (availableHeight + 0.5f);
            lp.height = availableHeight;
            scale = 1.0f;
            collageWidth = lp.width;
            collageHeight = lp.height;
            collageSide = availableHeight;
        }

        // Space left for the sub function panels, capped at 100dp
        int w = ScreenUtil.dip2px(this, ScreenUtil.getScreenHeightDp(this) - 100 - 50);
        // At density 1 on a 640dp tall screen with a 360 px side, the screen measure less 150dp is
        // 490 px, leaving 130 px, which the cap below cuts to 100 px.
        panelWidth = w - collageSide;
        int standard = ScreenUtil.dip2px(this, 100);
        if (panelWidth > standard) {
            panelWidth = standard;
        }

    }

    /**
     * Applies the first template of the manager to the loaded bitmaps. Needs bitmaps to be set,
     * which onBitmapsLoaded does before calling it; with no template for this image count nothing
     * is applied.
     */
    private void setupCollage() {
        if (collageManager == null) {
            collageManager = new CollageTemplateManager(this, bitmaps.size());
        }
        CollageTemplateRes collageRes = collageManager.getTemplateRes(0);
        if (collageRes == null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("TemplateResIsNull", "TemplateResIsNull" + "_" + bitmaps.size());
        }
        if (collageRes != null && bitmaps.size() > 0) {
            templateView.imageCount = bitmaps.size();
            // Width is passed for both sides because the collage area is square.
            templateView.setCollageStyle(collageRes, collageWidth, collageWidth);
            templateView.setBitmapList(bitmaps);
            // The bitmaps go in twice, once as the stored list and once as the images drawn into
            // the template cells.
            templateView.setCollageImages(bitmaps, true);
        }
    }

    // Load size per image count; smaller sizes in low memory mode
    public int getCollageSizeFor(int size0, int imageCount) {
        // The chosen size goes to the bitmap loader. For example 4 images load at 600 normally or
        // 400 in low memory mode, and any count outside 1 to 9 falls back to 612 in both modes;
        // the size0 argument is not read.
        boolean pad = !CollageConfig.lowMemoryMode;
        int result = 612;
        switch (imageCount) {
            case 5:
                result = pad ? 520 : 340;
                break;
            case 6:
                result = pad ? 460 : 300;
                break;
            case 7:
                result = pad ? 450 : 300;
                break;
            case 8:
                result = pad ? 430 : 280;
                break;
            case 9:
                result = pad ? 400 : 260;
                break;
            case 4:
                result = pad ? 600 : 400;
                break;
            case 3:
                result = pad ? 700 : 500;
                break;
            case 2:
                result = pad ? 800 : 600;
                break;
            case 1:
                result = pad ? 960 : 800;
                break;
            default:
                result = 612;
                break;
        }
        return result;
    }

    /**
     * Closes whatever is open and returns the layout to its resting state. Every show method calls
     * this first, and each one relies on it setting its panel field back to null so the next tap
     * on the same button opens the panel again instead of closing it.
     */
    public void clearPanels() {
        subFunctionLayout.removeAllViews();
        photoEditorLayout.removeAllViews();
        seekBarLayout.removeAllViews();
        highBarLayout.removeAllViews();
        // Zero restores the 50dp bottom margin used when no panel is showing.
        adjustLayoutMargins(0);
        if (singlePhotoView != null) {
            singlePhotoView.dispose();
            singlePhotoView = null;
            // Only an open single-photo bar has a selected image, so the selection is cancelled
            // together with that bar.
            templateView.cancelSelection();
        }
        if (singlePhotoFilterView != null) {
            singlePhotoFilterView.dispose();
            singlePhotoFilterView = null;
        }
        if (collageTemplateView != null) {
            // Detaches the manager before disposal so the panel no longer refers to the shared
            // template data.
            collageTemplateView.setManager(null);
            collageTemplateView.dispose();
            collageTemplateView = null;
        }
        if (stickerBar != null) {
            stickerBar.dispose();
            stickerBar = null;
        }
        if (backgroundView != null) {
            backgroundView.dispose();
            backgroundView = null;
        }
        if (borderView != null) {
            borderView.dispose();
            borderView = null;
        }

        if (filterView != null) {
            filterView.dispose();
            filterView = null;
        }
        // These three panels have no dispose step here; dropping the reference is what marks them
        // closed.
        if (adjustView != null) {
            adjustView = null;
        }
        if (shadowView != null) {
            shadowView = null;
        }
        if (scaleBarView != null) {
            scaleBarView = null;
        }
        panelOpen = false;
        keyHandler = null;
        if (templateBar != null) {
            templateBar.clearSelection();
        }
    }

    @Override
    public void onBitmapsLoaded(List<Bitmap> result) {
        bitmaps = result;
        if (bitmaps == null || bitmaps.size() < 1) {
            Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
            return;
        }


        // A single image gets a manager built with its own width and height, unless the first
        // bitmap is null or has zero width.
        if (bitmaps.size() == 1) {
            if (result.get(0) != null && result.get(0).getWidth() > 0)
                collageManager = new CollageTemplateManager(this, bitmaps.size(), result.get(0).getWidth(), result.get(0).getHeight());
            else collageManager = new CollageTemplateManager(this, bitmaps.size());
        }
        setupCollage();

        // Each image gets a blurred thumbnail cached under "iconBlurBitmap" plus its index, for
        // example "iconBlurBitmap2" for the third image, and that key is recorded in blurKeys for
        // the background panel.
        for (int index = 0; index < bitmaps.size(); index++) {
            Bitmap bit = bitmaps.get(index);
            Bitmap ret = createIconBitmap(bit);
            if (ret != null) {
                BitmapIoCache.putBitmap("iconBlurBitmap" + index, ret);
                // Recycled after caching only when it is a separate bitmap from the loaded source,
                // so the collage image itself stays usable.
                if (ret != null && ret != bit && !ret.isRecycled()) {
                    ret.recycle();
                }
                blurKeys.put(index, "iconBlurBitmap" + index);
            }
        }

        // The template panel opens once the images are ready, then the progress dialog is
        // dismissed.
        showTemplatePanel();
        dismissProcessDialog();
    }

    /**
     * Shows the template chooser, or closes it if already open. A choice with no image slots is
     * ignored; otherwise the new style is applied with rotation reset to 0 and the current shadow
     * state reapplied.
     */
    public void showTemplatePanel() {
        if (collageTemplateView != null) {
            clearPanels();
            return;
        }
        clearPanels();
        // Any nonzero argument selects the 150dp bottom margin that leaves room for the panel
        // below the collage.
        adjustLayoutMargins(65303);

        if (templateBar != null)
            templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.TEMPLATE);
        panelOpen = true;
        collageTemplateView = new Common_Collage_TemplateView(this, null, panelWidth, templateIndex);
        collageTemplateView.setOnCommonCollageTemplateChooseListener(new Common_Collage_TemplateView.OnTemplateChooseListener() {
            public void onTemplateChoose(Bitmap icon, WBRes res, int position) {

                CollageTemplateRes cr = (CollageTemplateRes) res;
                if (cr.getImageInfos().size() < 1) {
                    return;
                }

                templateIndex = position;

                // Height is passed first here, but both values are the same side length.
                templateView.setCollageStyle(cr, collageHeight, collageWidth);
                templateView.setRotationDegree(0);
                templateView.setShadow(shadowEnabled);
            }
        });

        collageTemplateView.setManager(collageManager);

        subFunctionLayout.addView(collageTemplateView);


    }

    /**
     * Zero gives 50dp margins top and bottom; any other value keeps 50dp on top and raises the
     * bottom to 150dp. Before onCreate finds the container this does nothing.
     */
    public void adjustLayoutMargins(int position) {
        if (templateViewContainer == null)
            return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) templateViewContainer.getLayoutParams();
        if (position == 0) {
            lp.setMargins(0, ScreenUtil.dip2px(this, 50F), 0, ScreenUtil.dip2px(this, 50F));
        } else {
            lp.setMargins(0, ScreenUtil.dip2px(this, 50F), 0, ScreenUtil.dip2px(this, 150F));
        }
        templateViewContainer.setLayoutParams(lp);
    }

    /**
     * Shows the background chooser, or closes it if already open. Colour and resource picks go
     * straight to templateView, blur picks go through applyBackgroundBlur, and gallery picks come
     * back in onActivityResult.
     */
    public void showBackgroundPanel() {
        if (backgroundView != null) {
            clearPanels();
            return;
        }
        clearPanels();
        adjustLayoutMargins(65303);

        if (templateBar != null)
            templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.BG);
        panelOpen = true;
        // Receives blurKeys so the panel can offer the blurred thumbnails built in
        // onBitmapsLoaded.
        backgroundView = new Common_Collage_BackgroundView(this, null, panelWidth, blurKeys);
        backgroundView.setOnCommonCollageBackgroundListener(new Common_Collage_BackgroundView.OnBackgroundListener() {

            @Override
            public void onBackgroundResChoose(BackgroundRes bgRes) {

                templateView.setBackgroundResource(bgRes);
                templateView.refresh();
            }

            @Override
            public void onResourceChoose(WBRes bgRes) {
                templateView.setBackgroundResource(bgRes);
                templateView.refresh();
            }

            @Override
            public void onBlurBackground(int imageIndex, int level) {
                applyBackgroundBlur(imageIndex, level);
            }

            @Override
            public void onBackgroundReset() {
                templateView.resetBackground();
            }

            @Override
            public void onPickImage() {
                // Opens the image picker on external media; the result is handled by
                // onActivityResult with REQUEST_GALLERY.
                Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                albumIntent.setType("image/*");
                startActivityForResult(albumIntent, REQUEST_GALLERY);
            }
        });
        subFunctionLayout.addView(backgroundView);


    }

    /**
     * Shows the frame chooser, or closes it if already open, starting at the last chosen index.
     */
    public void showBorderPanel() {
        if (borderView != null) {
            clearPanels();
            return;
        }
        clearPanels();
        adjustLayoutMargins(65303);

        if (templateBar != null)
            templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.FRAME);
        panelOpen = true;
        borderView = new Common_Collage_BordeView(this, null, panelWidth, borderIndex);
        borderView.setOnCommonCollageBorderChooseListener(new Common_Collage_BordeView.OnBorderChooseListener() {
            @Override
            public void onBorderChoose(TBorderRes icon, int position) {

                // The entry named "ori" removes the frame. Removing it sets the stored outer
                // spacing to 10 and any other frame sets it to 0, but only while the user has not
                // moved the outer slider yet; once they have, their value stays.
                if (icon.getName().compareTo("ori") == 0) {
                    borderRes = null;
                    borderIndex = position;
                    templateView.setBorderResource(null);
                    templateView.refresh();
                    if (templateView.getOutterHasSetting())
                        return;
                    outerAdjust = 10;
                } else {
                    borderRes = icon;
                    borderIndex = position;
                    templateView.setBorderResource(icon);
                    templateView.refresh();
                    if (templateView.getOutterHasSetting())
                        return;
                    outerAdjust = 0;
                }

            }
        });
        subFunctionLayout.addView(borderView);
    }

    /**
     * Shows the spacing sliders, or closes them if already open, seeded with the current inner and
     * outer values.
     */
    public void showAdjustPanel() {
        if (adjustView != null) {
            clearPanels();
            return;
        }
        clearPanels();
        adjustLayoutMargins(65303);
        panelOpen = true;
        if (templateBar != null)
            templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.ADJUST);
        adjustView = new Common_Collage_AdjustView(this, null, panelWidth, innerAdjust, outerAdjust);
        adjustView.setOnCommonCollageAdjustBarClickListener(new Common_Collage_AdjustView.OnAdjustBarClickListener() {

            @Override
            public void onOuterChange(int value) {
                outerAdjust = value;
                // Marks outer spacing as user-set, which stops the border chooser from overriding
                // outerAdjust later.
                templateView.setOutterHasSetting();
                // Passes -1 in the inner slot and doubles the value in the last slot: a slider
                // value of 10 gives setSpacing(10, -1, 20).
                templateView.setSpacing(outerAdjust, -1, outerAdjust * 2);
                // Sets the rotation to the degree it already has after every spacing change.
                templateView.setRotationDegree(templateView.getRotaitonDegree());
            }

            @Override
            public void onInnerChange(int value) {
                innerAdjust = value;
                // Mirrors the outer case with the -1 in the last slot: a value of 6 gives
                // setSpacing(6, 12, -1).
                templateView.setSpacing(innerAdjust, innerAdjust * 2, -1);
                templateView.setRotationDegree(templateView.getRotaitonDegree());
            }
        });
        subFunctionLayout.addView(adjustView);
    }

    /**
     * Shows the shadow sliders, or closes them if already open, seeded with the last width and
     * blur values.
     */
    public void showShadowPanel() {
        if (shadowView != null) {
            clearPanels();
            return;
        }

        clearPanels();
        panelOpen = true;
        adjustLayoutMargins(65303);

        if (templateBar != null)
            templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.SHADOW);
        shadowView = new Common_Collage_ShadowView(this, null, panelWidth, shadowAdjust, shadowBlur);
        shadowView.setOnCommonCollageShadowBarClickListener(new Common_Collage_ShadowView.OnShadowBarClickListener() {

            @Override
            public void onShadowWidthChange(int value) {
                shadowAdjust = value;
                shadowEnabled = true;
                // Turns the shadow on and uses half the slider value with integer division, so 7
                // gives 3.
                templateView.setShadowWithWidth(true, shadowAdjust / 2);
            }

            @Override
            public void onShadowBlurChange(int value) {
                shadowBlur = value;
                // The blur slider value is in dp and converted to pixels before it reaches the
                // template view.
                int real = ScreenUtil.dip2px(CollageTemplateActivity.this, value);
                templateView.setShadowBlur(real);
            }
        });
        subFunctionLayout.addView(shadowView);


    }

    /**
     * Closes panels before adding text so the text editor is not covered by an open panel.
     */
    public void addText() {

        clearPanels();
        textView.addText();

    }

    /**
     * Adds the single-image filter strip or removes it if present. Its picks go to setFilter,
     * while the whole-collage panel uses setAllFilter.
     */
    public void toggleSinglePhotoFilter() {
        if (singlePhotoFilterView != null) {
            subFunctionLayout.removeView(singlePhotoFilterView);
            singlePhotoFilterView.dispose();
            singlePhotoFilterView = null;
        } else {
            panelOpen = true;

            // Opens at filterIndex, which only the whole-collage filter panel updates.
            singlePhotoFilterView = new Common_Collage_FilterView(this, null, panelWidth, filterIndex, true);
            singlePhotoFilterView.setOnCommonCollageFilterChooseListener(new Common_Collage_FilterView.OnFilterChooseListener() {

                public void onFilterChoose(WBRes res, String name, int resId, int position) {
                    templateView.setFilter((FilterRes) res);
                }
            });
            subFunctionLayout.addView(singlePhotoFilterView);
        }

    }

    /**
     * Shows the whole-collage filter chooser, or closes it if already open, and remembers the
     * chosen position.
     */
    public void showFilterPanel() {
        if (filterView != null) {
            clearPanels();
            return;
        }
        clearPanels();
        adjustLayoutMargins(65303);

        if (templateBar != null)
            templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.FILTER);
        panelOpen = true;
        filterView = new Common_Collage_FilterView(this, null, panelWidth, filterIndex, false);
        filterView.setOnCommonCollageFilterChooseListener(new Common_Collage_FilterView.OnFilterChooseListener() {

            @Override
            public void onFilterChoose(WBRes res, String name, int resId, int position) {
                filterIndex = position;
                templateView.setAllFilter((FilterRes) res);
            }
        });

        subFunctionLayout.addView(filterView);
    }

    /**
     * Shows the sticker chooser over the whole screen in highBarLayout, or closes it if already
     * open; it does not touch the collage margins or the toolbar selection.
     */
    public void showStickerPanel() {
        if (stickerBar != null) {
            clearPanels();
            return;
        }

        clearPanels();

        panelOpen = true;
        stickerBar = new Common_Collage_StickerBarView(this);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) stickerBar
                .getLayoutParams();
        // The panel takes the full screen height when it has no layout params yet, and the same
        // height is the slide-in distance.
        int height = ScreenUtil.getScreenHeight(this);
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    height);
        }
        stickerBar.setLayoutParams(
                lp);

        // The animation is created but the panel is added without it being started.
        TranslateAnimation ta = new TranslateAnimation(0, 0, height, 0);
        ta.setDuration(animDuration);
        highBarLayout.addView(stickerBar);
        stickerBar
                .setOnStickerChooseListener(new Common_Collage_StickerBarView.OnStickerChooseListener() {

                    @Override
                    public void onClose() {
                        clearPanels();
                    }

                    @Override
                    public void onStickersChoose(List<WBRes> result) {
                        if (result != null && result.size() > 0) {
                            // The shared count grows by the number picked before the stickers are
                            // added; for example 2 existing plus 3 chosen gives 5.
                            int index = StickerCountManager.getInstance().getStickerCount();
                            StickerCountManager.getInstance().setStickerCount(index + result.size());
                            applyStickers(result);
                        }
                        clearPanels();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            Bitmap bit = null;

            if (uri == null && data.getExtras() != null) {
                if (IntentPathUtil.getImagePath(data) == null) {
                    bit = (Bitmap) data.getExtras().get("data");
                }
            } else if (uri != null) {
                bit = BitmapUtil.loadBitmap(this, uri, templateView.getWidth());
            }
            if (bit != null && !bit.isRecycled()) {

                // Stored under the same "backgroundBitmap" key as the blur background, so the
                // newest choice wins.
                BitmapIoCache.putBitmap("backgroundBitmap", bit);
                BitmapBackgroundRes bgRes = new BitmapBackgroundRes();
                bgRes.setBitmapKey("backgroundBitmap");
                templateView.setBackgroundResource(bgRes);
                templateView.refresh();
                bit.recycle();
            }
        } else {
            Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onFilterProcessStart() {
        showProcessDialog();
    }

    @Override
    public void onFilterProcessEnd() {
        dismissProcessDialog();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_collage_template);
        Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ArrayList<String> uris = getIntent().getStringArrayListExtra("uris");
        imageUris = new ArrayList<Uri>();
        for (int i = 0; i < uris.size(); i++) {
            imageUris.add(Uri.parse(uris.get(i)));
        }
        initViews();
        initInstaText();
        initExtras();

        templateViewContainer = (FrameLayout) findViewById(R.id.templateView_container);

        outputSize = CollageConfig.outputSize;
        int imageCount = imageUris.size();

        int size = getCollageSizeFor(outputSize, imageCount);
        // The loaded bitmaps come back through onBitmapsLoaded with this activity as listener.
        CollageBitmapLoader.loadBitmaps(this, imageUris, size, this);

        // Only the several-image case has a manager at this point, so its first template is laid
        // out before the bitmaps arrive.
        if (collageManager != null) {
            CollageTemplateRes cr = collageManager.getTemplateRes(0);
            templateView.setCollageStyle(cr, collageWidth, collageHeight);
            templateView.applyStyle(0);
        }
    }

    @Override
    protected void onDestroy() {
        clearPanels();
        if (templateView != null) {
            templateView.releaseStickers();
            templateView.releaseViews();
            templateView.cancelSelection();
            // Recycles every image still held by the template view, skipping nulls and already
            // recycled ones.
            if (templateView.imageBitmaps != null) {
                for (int i = 0; i < templateView.imageBitmaps.size(); i++) {
                    Bitmap bit = templateView.imageBitmaps.get(i);
                    if (bit != null && !bit.isRecycled()) {
                        bit.recycle();
                    }
                }
            }
        }

        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                if (bitmaps.get(i) != null && !bitmaps.get(i).isRecycled()) {
                    bitmaps.get(i).recycle();
                }
            }
            bitmaps.clear();
            bitmaps = null;
        }
        if (templateView != null)
            templateView.templateRes = null;
        collageManager = null;
        if (textView != null) {
            textView.release();
            textView = null;
        }
        StickerCountManager.getInstance().clearSelected();
        StickerCountManager.getInstance().setStickerCount(0);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (textView != null && textView.handleBackKey()) {
                return false;
            }
            if (keyHandler != null && keyHandler.onKeyDown(keyCode, event)) {
                return false;
            }
            if (panelOpen) {
                clearPanels();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        ActivityStateTracker.onActivityStart();
        topBar.setImageBitmap(null);
        if (topBitmap != null && !topBitmap.isRecycled())
            topBitmap.recycle();
        topBitmap = null;
        topBitmap = BitmapLoader.loadFromAssets(getResources(), "photoselector/img_photoselector_common_top_bg.png", 4);
        topBar.setImageBitmap(topBitmap);
        bottomBar.setImageBitmap(null);
        if (bottomBitmap != null && !bottomBitmap.isRecycled())
            bottomBitmap.recycle();
        bottomBitmap = null;
        bottomBitmap = BitmapLoader.loadFromAssets(getResources(), "photoselector/img_photoselector_common_bottom_bg.png", 4);
        bottomBar.setImageBitmap(bottomBitmap);
        super.onStart();
        if (templateView != null) {
            // Resumes the template view after the bar images are set and the base class has
            // started.
            templateView.resume(false);
        }
    }

    @Override
    protected void onStop() {
        // Frees both bar bitmaps while the activity is not visible; onStart loads them again.
        ActivityStateTracker.onActivityStop();
        topBar.setImageBitmap(null);
        if (topBitmap != null && !topBitmap.isRecycled())
            topBitmap.recycle();
        topBitmap = null;
        bottomBar.setImageBitmap(null);
        if (bottomBitmap != null && !bottomBitmap.isRecycled())
            bottomBitmap.recycle();
        bottomBitmap = null;
        super.onStop();

        if (templateView != null) {
            templateView.pause();
        }
    }


    /**
     * Closes panels, shows the progress dialog and renders the collage at the configured size, or
     * 960 when that is zero or less. The image is passed to onTemplateImageReady before the dialog
     * is dismissed.
     */
    public void exportCollage() {
        clearPanels();
        showProcessDialog();
        int size = CollageConfig.outputSize <= 0 ? 960 : CollageConfig.outputSize;
        templateView.getOutputImage(size, new TemplateView.OnOutputImageListener() {

            @Override
            public void onOutputImage(Bitmap bitmap) {
                onTemplateImageReady(bitmap);
                dismissProcessDialog();
            }
        });
    }

    /**
     * 模版图片已准备完成
     *
     * @param template_bitmap
     */
    public void onTemplateImageReady(Bitmap template_bitmap) {

    }

    /**
     * Empty here; the back button calls it, so a subclass can override it to act on back taps.
     */
    public void onBackClicked() {

    }

    /**
     * Empty here; onCreate calls it after the views and text are set up and before the bitmaps are
     * requested.
     */
    public void initExtras() {

    }

    public int getBorderIndex() {
        return borderIndex;
    }

    /**
     * Shows the scale bar, or closes it if already open. It is given the current border and bound
     * to templateView with the collage size, height first.
     */
    public void showScalePanel() {
        if (scaleBarView != null) {
            clearPanels();
            return;
        }
        clearPanels();
        adjustLayoutMargins(65303);

        if (templateBar != null)
            templateBar.setImageSelected(TemplateBar.SELECTED_TYPE.SCALE);
        panelOpen = true;
        scaleBarView = new Common_Collage_ScaleBarView(this, borderRes, panelWidth);
        scaleBarView.bindTemplateView(templateView, collageHeight, collageWidth);
        subFunctionLayout.addView(scaleBarView);

    }

}

/*
 * Lets the user tune fourteen photo settings with a single 0–100 slider, showing the effect live
 * on a GPU preview. The mode bar picks which setting the slider edits: its item id becomes
 * currentMode, and that mode's stored value is pushed back into the slider. The slider's change
 * callback goes through applyAdjustment to one apply method. Each apply method stores the raw
 * position, maps it through AdjustValueMapper, and either updates the matching filter in the
 * shared FilterGroup or adds a new one. The source bitmap is read from BitmapHolder on each
 * resume.
 */
package com.miribex.snaplidow.adjust;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.application.SnapLidowApplication;
import com.miribex.snaplidow.widget.BaseSnapLidowFragment;
import com.miribex.snaplidow.widget.TopBar;

import java.util.LinkedList;
import java.util.List;

import org.cyvirix.instafilter.AdjustValueMapper;
import org.cyvirix.instafilter.FilterRenderer;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.filter.gpu.adjust.BrightnessFilter;
import org.cyvirix.lib.filter.gpu.adjust.ContrastFilter;
import org.cyvirix.lib.filter.gpu.adjust.ExposureFilter;
import org.cyvirix.lib.filter.gpu.adjust.HighlightFilter;
import org.cyvirix.lib.filter.gpu.adjust.SaturationFilter;
import org.cyvirix.lib.filter.gpu.adjust.ShadowFilter;
import org.cyvirix.lib.filter.gpu.adjust.SharpenTintFilter;
import org.cyvirix.lib.filter.gpu.adjust.TemperatureFilter;
import org.cyvirix.lib.filter.gpu.adjust.ToneFilter;
import org.cyvirix.lib.filter.gpu.adjust.VignetteFilter;
import org.cyvirix.lib.filter.gpu.effect.GrainFilter;
import org.cyvirix.lib.filter.gpu.father.FilterGroup;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.resource.view.ResImageLayout;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * Fragment that previews photo adjustments through one FilterGroup on a GPUImageView. It remembers
 * the slider position of each mode, and on share it renders the full-size result into
 * BitmapHolder.resultBitmap.
 */
public class AdjustActivity extends BaseSnapLidowFragment {

    private FrameLayout toolbar;
    private AdjustModeBar modeBar;
    private View backView;
    private View shareView;
    private GPUImageView imageView;


    /**
     * After onResume this is the same object as BitmapHolder.srcBitmap. It is never filtered in
     * place: both the preview and the export read from it.
     */
    private Bitmap originalBitmap;
    /**
     * The single group installed on imageView. The apply methods read filters through
     * imageView.getFilter() and cast it to FilterGroup, which holds because this group is the only
     * filter ever set.
     */
    private FilterGroup filterGroup;
    /**
     * Mode keys are the hex literals 0xff01 to 0xff14, matched against the item ids the mode bar
     * reports. 0xff10 follows 0xff09 only as written, not numerically, so a new mode must use the
     * exact same constant in both switches.
     */
    private int currentMode = 0xff01;
    private SeekBar adjustSeekBar;
    /**
     * Raw slider positions from 0 to 100, one per mode, kept so that switching modes can restore
     * the slider. Their starting values are the ones exportImage treats as untouched.
     */
    private int brightness = 50;
    private int contrast = 50;
    private int saturation = 50;
    private int exposure = 50;
    private int temperature = 50;
    private int highlight = 50;
    private int shadow = 50;

    private int vignette = 0;
    private int sharpness = 0;
    private int tint = 0;
    /**
     * highlights and shadows are separate from highlight and shadow above. These two drive
     * ToneFilter, while the singular ones drive HighlightFilter and ShadowFilter.
     */
    private int highlights = 50;
    private int shadows = 50;

    private int fade = 50;
    private int grain = 0;

    private int currentValue = 50;

    /**
     * Stores bitmap as the result only when it is a new, unrecycled bitmap, and detaches it from
     * the preview view. Passing originalBitmap leaves BitmapHolder.resultBitmap as it was. In
     * every case the fragment reports RESULT_OK, ends the busy state begun in exportImage, and
     * closes.
     */
    private void closeWithResult(Bitmap bitmap){

        if (bitmap != null && bitmap != originalBitmap) {
            if(bitmap != null && !bitmap.isRecycled())
            {
                BitmapHolder.resultBitmap = bitmap;
                imageView.setImage((Bitmap)null);
            }
        }

        setResult(Activity.RESULT_OK, null);
        handleWorkFinished();
        closeFragment();
    }

    /**
     * Disables the share button so a second tap cannot start another export, enters the busy state
     * and pauses the GL view. It then posts the real work 50 ms later on a Handler bound to the
     * calling thread's looper, which is the UI thread when called from the click listener.
     */
    private void exportImage(){
        shareView.setEnabled(false);
        handleWorkStarted();
        imageView.onPause();
        Handler handler = new Handler();
        Runnable runnableSetBitmap = new Runnable() {
            @Override
            public void run() {
                // Rendering is skipped only when every slider reads its neutral value: 50, or 0
                // for vignette, sharpness, tint and grain.
                if (brightness == 50 && contrast == 50 && saturation == 50 && exposure == 50 && temperature == 50 && highlight == 50 && shadow == 50
                    && vignette == 0 && sharpness == 0&& tint == 0&& highlights == 50&& shadows == 50&& fade == 50 && grain == 0) {
                    closeWithResult(originalBitmap);
                    return;
                }

                // The filtered copy differs from originalBitmap, so closeWithResult stores it as
                // the result.
                FilterRenderer.asyncFilter(originalBitmap, imageView.getFilter(), new OnFilterFinishedListener() {
                    @Override
                    public void onFilterFinished(Bitmap result) {
                        closeWithResult(result);
                    }
                });
            }
        };
        handler.postDelayed(runnableSetBitmap, 50);
    }

    @Override
    protected void initParams() {

    }

    /**
     * Sends a slider position to the apply method for currentMode; an unmatched mode changes
     * nothing. Example: with currentMode 0xff08 and progress 30, applyVignette(30) stores 30 and
     * updates or creates the VignetteFilter.
     */
    protected void applyAdjustment(int progress) {
        currentValue = progress;
        switch (currentMode) {
            case 0xff01:
//                Brightness
                applyBrightness(progress);
                break;
            case 0xff02:
//                Contrast
                applyContrast(progress);
                break;
            case 0xff03:
//                Saturation
                applySaturation(progress);
                break;
            case 0xff04:
//                Exposure
                applyExposure(progress);
                break;
            case 0xff05:
//                Temperature
                applyTemperature(progress);
                break;
            case 0xff06:
//                Highlight
                applyHighlight(progress);
                break;
            case 0xff07:
//                Shadow
                applyShadow(progress);
                break;
            case 0xff08:
//                Vignette
                applyVignette(progress);
                break;
            case 0xff09:
//                Sharpness
                applySharpness(progress);
                break;
            case 0xff10:
//                Tint
                applyTint(progress);
                break;
            case 0xff11:
//                Highlights
                applyHighlights(progress);
                break;
            case 0xff12:
//                Shadows
                applyShadows(progress);
                break;
            case 0xff13:
//                Fade
                applyFade(progress);
                break;
            case 0xff14:
//                Grain
                applyGrain(progress);
                break;
        }
    }

    /**
     * Starts the preview with a one-filter group, a BrightnessFilter at 0.0f, so the brightness
     * scan always finds a filter to update. Every other filter joins the group the first time its
     * mode changes, so which filters exist depends on which modes were touched.
     */
    @Override
    protected void initViews() {
        inflateLayout(R.layout.activity_adjust);

        TopBar bar = (TopBar) findView(R.id.layout_top);
        bar.switchToNextIcon();

        imageView = (GPUImageView) findView(R.id.gpuimageview);

        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();

        filters.add(new BrightnessFilter(0.0f));
        filterGroup = new FilterGroup(filters);
        imageView.setFilter(filterGroup);
        toolbar = (FrameLayout)findView(R.id.toolbar);
        modeBar = (AdjustModeBar) findView(R.id.adjustModeBar);
        modeBar.setupAdapter();
        // Sets currentMode before moving the slider. The order matters because setProgress fires
        // onProgressChanged, which applies the value to whatever currentMode is at that moment. If
        // the stored value equals the current position, no callback fires and the filter stays as
        // it is.
        modeBar.setItemClickListener(new ResImageLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int id, String name) {
                switch (id)
                {
                    case 0xff01:
//                        Brightness
                        currentMode = 0xff01;
                        adjustSeekBar.setProgress(brightness);
                        break;
                    case 0xff02:
//                        Contrast
                        currentMode = 0xff02;
                        adjustSeekBar.setProgress(contrast);
                        break;
                    case 0xff03:
//                        Saturation
                        currentMode = 0xff03;
                        adjustSeekBar.setProgress(saturation);
                        break;
                    case 0xff04:
//                        Exposure
                        currentMode = 0xff04;
                        adjustSeekBar.setProgress(exposure);
                        break;
                    case 0xff05:
//                        Temperature
                        currentMode = 0xff05;
                        adjustSeekBar.setProgress(temperature);
                        break;
                    case 0xff06:
//                        Highlight
                        currentMode = 0xff06;
                        adjustSeekBar.setProgress(highlight);
                        break;
                    case 0xff07:
//                        Shadow
                        currentMode = 0xff07;
                        adjustSeekBar.setProgress(shadow);
                        break;
                    case 0xff08:
//                        Vignette
                        currentMode = 0xff08;
                        adjustSeekBar.setProgress(vignette);
                        break;
                    case 0xff09:
//                        Sharpness
                        currentMode = 0xff09;
                        adjustSeekBar.setProgress(sharpness);
                        break;
                    case 0xff10:
//                        Tint
                        currentMode = 0xff10;
                        adjustSeekBar.setProgress(tint);
                        break;
                    case 0xff11:
//                        Highlights
                        currentMode = 0xff11;
                        adjustSeekBar.setProgress(highlights);
                        break;
                    case 0xff12:
//                        Shadows
                        currentMode = 0xff12;
                        adjustSeekBar.setProgress(shadows);
                        break;
                    case 0xff13:
//                        Fade
                        currentMode = 0xff13;
                        adjustSeekBar.setProgress(fade);
                        break;
                    case 0xff14:
//                        Grain
                        currentMode = 0xff14;
                        adjustSeekBar.setProgress(grain);
                        break;
                }
            }
        });

        backView = findView(R.id.vBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back reports RESULT_CANCELED and closes without touching
                // BitmapHolder.resultBitmap.
                setResult(Activity.RESULT_CANCELED, null);
                closeFragment();
            }
        });
        shareView = findView(R.id.vShare);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportImage();
            }
        });

        // Fixed 0–100 range. The starting 50 is set before the listener is attached, so it
        // triggers no adjustment.
        adjustSeekBar = (SeekBar) findView(R.id.seekBarAdjust);
        adjustSeekBar.setMax(100);
        adjustSeekBar.setProgress(50);
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so the setProgress calls from the mode bar reapply values
                // exactly like a drag does.
                applyAdjustment(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    //    Brightness
    protected void applyBrightness(int progress) {
        // Saves the raw position for mode switching and the export check, then maps it to a filter
        // strength. The loop has no break, so every BrightnessFilter in the group gets the value;
        // the add branch runs only when none is found.
        brightness = progress;

        float brightnessTemp = AdjustValueMapper.getBrightness(progress);
        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof BrightnessFilter) {
                BrightnessFilter filter1 = (BrightnessFilter) filters.get(i);
                filter1.setBrightness(brightnessTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            filterGroup.addFilter(new BrightnessFilter(brightnessTemp));
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }

    @Override
    protected void initListeners() {
        // Only adjusts layout. The toolbar sits flush with the bottom, the image frame leaves 80dp
        // below it, and the ad banner is hidden but keeps its space because it is INVISIBLE, not
        // GONE. It reads toolbar, so initViews must have run first.
        RelativeLayout.LayoutParams toolbar_param = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
        toolbar_param.bottomMargin = 0;


        FrameLayout imgfra = (FrameLayout) findView(R.id.image);
        RelativeLayout.LayoutParams imgfra_param = (RelativeLayout.LayoutParams) imgfra.getLayoutParams();
        // Converts 80dp to pixels using the application context's display density.
        imgfra_param.bottomMargin = ScreenUtil.dip2px(SnapLidowApplication.getAppContext(),80.0f);

        LinearLayout ad_layout = (LinearLayout) findView(R.id.ad_banner);
        ad_layout.setVisibility(View.INVISIBLE);
    }

    //    Contrast
    protected void applyContrast(int progress) {

        this.contrast = progress;

        // Same find-or-add pattern as applyBrightness; the ContrastFilter is created on the first
        // contrast change.
        float contrastTemp = AdjustValueMapper.getContrast(progress);
        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof ContrastFilter) {
                ContrastFilter filter1 = (ContrastFilter) filters.get(i);
                filter1.setContrast(contrastTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            filterGroup.addFilter(new ContrastFilter(contrastTemp));
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }

    //    Saturation
    protected void applySaturation(int progress) {

        this.saturation = progress;

        float saturationTemp = AdjustValueMapper.getSaturation(progress);

        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof SaturationFilter) {
                SaturationFilter filter1 = (SaturationFilter) filters.get(i);
                filter1.setSaturation(saturationTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            filterGroup.addFilter(new SaturationFilter(saturationTemp));
            imageView.setFilter(filterGroup);
        }

        imageView.requestRender();
    }

    //    Exposure
    protected void applyExposure(int progress) {
        this.exposure = progress;

        float exposureTemp = AdjustValueMapper.getExposure(progress);

        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof ExposureFilter) {
                ExposureFilter filter1 = (ExposureFilter) filters.get(i);
                filter1.setExposure(exposureTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            filterGroup.addFilter(new ExposureFilter(exposureTemp));
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }


    //    Temperature
    protected void applyTemperature(int progress) {
        this.temperature = progress;

        float temperatureTemp = AdjustValueMapper.getTemperature(progress);
        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof TemperatureFilter) {
                TemperatureFilter filter1 = (TemperatureFilter) filters.get(i);
                filter1.setTemperature(temperatureTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            // The new TemperatureFilter gets a fixed first argument of 5000 along with the mapped
            // value. Later changes only call setTemperature, so that first argument stays as set
            // here.
            filterGroup.addFilter(new TemperatureFilter(5000, temperatureTemp));
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }

    //    Highlight
    protected void applyHighlight(int progress) {

        this.highlight = progress;

        float hightLightTemp = AdjustValueMapper.getHighlight(progress);

        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof HighlightFilter) {
                HighlightFilter filter1 = (HighlightFilter) filters.get(i);
                filter1.setHighlight(hightLightTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            filterGroup.addFilter(new HighlightFilter(hightLightTemp));
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }


    /**
     * Drives ShadowFilter, which is separate from the ToneFilter that applyShadows uses.
     */
    protected void applyShadow(int progress) {
        this.shadow = progress;

        float shadowTemp = AdjustValueMapper.getShadow(progress);

        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof ShadowFilter) {
                ShadowFilter filter1 = (ShadowFilter) filters.get(i);
                filter1.setShadow(shadowTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            filterGroup.addFilter(new ShadowFilter(shadowTemp));
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }

    protected void applyVignette(int progress) {
        this.vignette = progress;

        float vignetteTemp = AdjustValueMapper.getVignette(progress);

        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof VignetteFilter) {
                VignetteFilter filter1 = (VignetteFilter) filters.get(i);
                filter1.setVignette(vignetteTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            filterGroup.addFilter(new VignetteFilter(vignetteTemp));
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }

    protected void applySharpness(int progress) {
        this.sharpness = progress;

        float sharpnessTemp = AdjustValueMapper.getSharpness(progress);

        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof SharpenTintFilter) {
                SharpenTintFilter filter1 = (SharpenTintFilter) filters.get(i);
                filter1.setSharpness(sharpnessTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            // Sharpness and tint share one SharpenTintFilter. Whichever of the two changes first
            // creates it, here with 1.0f as the other argument, and from then on each mode updates
            // only its own setter.
            filterGroup.addFilter(new SharpenTintFilter(sharpnessTemp, 1.0f));
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }

    protected void applyTint(int progress) {
        this.tint = progress;

        float TintTemp = AdjustValueMapper.getTint(progress);

        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof SharpenTintFilter) {
                SharpenTintFilter filter1 = (SharpenTintFilter) filters.get(i);
                filter1.setTint(TintTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            // When tint changes first, the shared filter is created with 0.0f as its first
            // argument; a later applySharpness finds this filter and only calls setSharpness on
            // it.
            filterGroup.addFilter(new SharpenTintFilter(0.0f, TintTemp));
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }

    protected void applyHighlights(int progress) {
        this.highlights = progress;

        float HighlightsTemp = AdjustValueMapper.getHighlights(progress);

        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof ToneFilter) {
                ToneFilter filter1 = (ToneFilter) filters.get(i);
                filter1.setHighlights(HighlightsTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            // Highlights, shadows and fade share a single ToneFilter. The first of the three to
            // change creates it with 1.0f in the other two slots; the others then only set their
            // own value.
            filterGroup.addFilter(new ToneFilter(HighlightsTemp, 1.0f, 1.0f));
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }

    protected void applyShadows(int progress) {
        this.shadows = progress;

        float ShadowsTemp = AdjustValueMapper.getShadows(progress);

        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof ToneFilter) {
                ToneFilter filter1 = (ToneFilter) filters.get(i);
                filter1.setShadows(ShadowsTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            // Same shared ToneFilter as applyHighlights; here the shadows slot holds the mapped
            // value and the other two get 1.0f.
            filterGroup.addFilter(new ToneFilter(1.0f, ShadowsTemp, 1.0f));
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }

    protected void applyFade(int progress) {
        this.fade = progress;

        float FadeTemp = AdjustValueMapper.getFade(progress);

        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof ToneFilter) {
                ToneFilter filter1 = (ToneFilter) filters.get(i);
                filter1.setFade(FadeTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            // Same shared ToneFilter; when fade is the first of the three to change, highlights
            // and shadows start at 1.0f.
            filterGroup.addFilter(new ToneFilter(1.0f, 1.0f, FadeTemp));
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }

    protected void applyGrain(int progress) {
        this.grain = progress;

        float GrainTemp = AdjustValueMapper.getGrain(progress);

        boolean isadd = false;
        final List<GPUImageFilter> filters = ((FilterGroup) imageView.getFilter()).getFilters();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i) instanceof GrainFilter) {
                GrainFilter filter1 = (GrainFilter) filters.get(i);
                filter1.setGrain(GrainTemp);
                isadd = true;
            }
        }
        if (!isadd)
        {
            // GrainFilter is built without a value, so the mapped grain is set right after
            // creation, before the filter joins the group.
            GrainFilter filter = new GrainFilter();
            filter.setGrain(GrainTemp);
            filterGroup.addFilter(filter);
            imageView.setFilter(filterGroup);
        }
        imageView.requestRender();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup runs only when a result is pending. The source is recycled unless it is itself
        // the result, and then resultBitmap is cleared. Since originalBitmap is the object held in
        // BitmapHolder.srcBitmap, that bitmap is recycled as well. With no pending result,
        // originalBitmap is left alone.
        if(BitmapHolder.resultBitmap != null)
        {
            if(originalBitmap != null && !originalBitmap.isRecycled()) {
                if (originalBitmap != BitmapHolder.resultBitmap) {
                    originalBitmap.recycle();
                    originalBitmap = null;
                }
            }
            BitmapHolder.resultBitmap = null;
        }

        // The null check covers a destroy that happens before initViews ran. release disposes the
        // adapter that setupAdapter created during initViews.
        if(modeBar != null)
        {
            modeBar.release();
        }
    }

    /**
     * Reloads the source from BitmapHolder.srcBitmap on every resume. If it is missing or
     * recycled, the fragment closes with RESULT_CANCELED and shows a toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        originalBitmap = BitmapHolder.srcBitmap;
        if(originalBitmap!= null && !originalBitmap.isRecycled()) {
            // setImage runs on every resume, so returning to the fragment shows the source again
            // with the filter group still installed on the view.
            imageView.setImage(originalBitmap);
        }
        else{
            setResult(Activity.RESULT_CANCELED, null);
            closeFragment();
            Toast.makeText(SnapLidowApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Lets the user pick an overlay from a horizontal list, previews it blended over a shared source
 * image on a GPU view, and sets the blend strength with a seek bar. On share it renders the chosen
 * overlay onto the full source bitmap, publishes the result in BitmapHolder.resultBitmap and
 * closes. initParams must run before initViews, because populateFilters reads the loader it
 * creates. onResume takes the image from BitmapHolder.srcBitmap each time. onDestroy clears the
 * shared result slot and recycles the bitmaps this screen owns.
 */
package com.miribex.snaplidow.overlay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.application.SnapLidowApplication;
import com.miribex.snaplidow.widget.BaseSnapLidowFragment;
import com.miribex.snaplidow.widget.TopBar;

import org.cyvirix.instafilter.FilterRenderer;
import org.cyvirix.lib.filter.gpu.GPUImageView;
import org.cyvirix.lib.filter.gpu.father.GPUImageFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.lib.resource.widget.WBResAdapter;
import org.cyvirix.lib.util.ScreenUtil;

public class OverlayActivity extends BaseSnapLidowFragment implements AdapterView.OnItemClickListener {
    private WBHorizontalListView filterList;
    private GPUImageView filterView;
    private FrameLayout toolbar;
    private Bitmap sourceBitmap;
    /**
     * Overlay image of the current selection, owned here: it is recycled when another item is
     * picked and in onDestroy.
     */
    private Bitmap filterBitmap;
    /**
     * Null until the first item click; shareImage reads it only when the preview has a filter, and
     * this file sets that filter only in onItemClick.
     */
    private org.cyvirix.instafilter.OverlayRes selectedFilter;
    private WBResAdapter filterAdapter;
    /**
     * Blend strength in 0..1, kept equal to seek bar progress divided by 100 and reused for the
     * full-size render.
     */
    private float strength = 1.0f;
    /**
     * Handed to populateFilters as a WBManager, so the list items come from it.
     */
    private ResourceLoader loader;
    private View backView;
    private View shareView;
    private SeekBar seekBar;

    @Override
    protected void initParams() {
        // Stays 1 only when there is no intent; an intent without a "type" extra gives -1 instead.
        int type = 1;
        Intent intent = getResultIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", -1);
        }
        loader = new ResourceLoader(SnapLidowApplication.getAppContext(), type);
        loader.loadResources();
    }

    /**
     * Stores the bitmap only when it is a new, live bitmap, so passing sourceBitmap leaves the
     * holder untouched. RESULT_OK is still sent in that case.
     */
    protected void applyResult(Bitmap resultBitmap) {
        if (resultBitmap != sourceBitmap && resultBitmap != null && !resultBitmap.isRecycled()) {
            BitmapHolder.resultBitmap = resultBitmap;
            // Clears the preview image, which is no longer needed once the result is stored.
            filterView.setImage(null);


        }
        setResult(Activity.RESULT_OK, null);
        dismissProcessDialog();
        closeFragment();
    }

    /**
     * Copies every resource into an array in index order, so list positions match provider indexes
     * in onItemClick.
     */
    public void populateFilters(WBManager provider) {
        int length = provider.getCount();
        WBRes[] resArray = new WBRes[length];
        for (int i = 0; i < length; i++) {
            resArray[i] = provider.getRes(i);
        }
        filterAdapter = new WBResAdapter(SnapLidowApplication.getAppContext(), resArray);
        filterAdapter.setItemLayout(70, 57, 70);
        filterList.setAdapter(filterAdapter);
        // This screen receives the clicks, so onItemClick gets the adapter position.
        filterList.setOnItemClickListener( this);
    }

    @Override
    protected void initViews() {
        inflateLayout(R.layout.activity_overlay);
        ((TopBar) findView(R.id.layout_top)).switchToNextIcon();
        filterView = (GPUImageView) findView(R.id.img_src);
        toolbar = (FrameLayout) findView(R.id.toolbar);
        filterList = (WBHorizontalListView) findView(R.id.hrzListView);
        // Uses the loader built in initParams; it would be null if that had not run.
        populateFilters(loader);
        backView = findView(R.id.vBack);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED, null);
                closeFragment();
            }
        });
        shareView = findView(R.id.vShare);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage();
            }
        });
        seekBar = (SeekBar) findView(R.id.seekBarOverlay);
        // A maximum of 100 lets progress / 100 map straight onto 0..1. Starting at 100 matches the
        // initial strength of 1.0.
        seekBar.setMax(100);
        seekBar.setProgress(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // No overlay is chosen yet, so moving the bar does nothing and strength keeps its
                // last value.
                if (filterView.getFilter() == null) {
                    return;
                }
                // The float cast comes before the division; integer division would turn any
                // progress below 100 into 0. For example, progress 45 gives 0.45.
                strength = (float) progress / 100;
                filterView.getFilter().setStrength(strength);
                filterView.requestRender();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    protected void initListeners() {
        ((RelativeLayout.LayoutParams) toolbar.getLayoutParams()).bottomMargin = 0;
        // Raises the image area 100 dip above the bottom so the list below it does not cover it.
        FrameLayout layout = (FrameLayout) findView(R.id.image);
        ((RelativeLayout.LayoutParams) layout.getLayoutParams()).bottomMargin = ScreenUtil.dip2px(SnapLidowApplication.getAppContext(), 100.0f);
        ((LinearLayout) findView(R.id.ad_banner)).setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the progress dialog and pauses the GL view, then renders 50 ms later from a Handler on
     * the calling thread's looper.
     */
    protected void shareImage() {
        showProcessDialog();
        filterView.onPause();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Disabled before rendering so a second tap cannot start another render while this
                // one runs.
                shareView.setEnabled(false);
                if (filterView.getFilter() == null) {
                    // No overlay is chosen, so the source itself is passed; applyResult then
                    // stores nothing and just closes with RESULT_OK.
                    applyResult( sourceBitmap);
                } else {
                    // render the selected filter at the chosen strength onto the full source bitmap
                    GPUImageFilter fullSizeFilter = FilterRenderer.createFilter(SnapLidowApplication.getAppContext(), selectedFilter.getBlendMode(), filterBitmap);
                    // Uses the strength from the preview so the full-size output matches what the
                    // user saw.
                    fullSizeFilter.setStrength(strength);
                    // Runs asynchronously; applyResult is called only from the callback, after the
                    // render finishes.
                    FilterRenderer.asyncFilter(sourceBitmap, fullSizeFilter, new OnFilterFinishedListener() {
                        @Override
                        public void onFilterFinished(Bitmap bitmap) {
                            applyResult(bitmap);
                        }
                    });


                }
            }
        }, 50);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The source is recycled only when a distinct result was stored, so an image still in use
        // as the result is not recycled.
        if (BitmapHolder.resultBitmap != null) {
            if (sourceBitmap != null && !sourceBitmap.isRecycled() && sourceBitmap != BitmapHolder.resultBitmap) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
            BitmapHolder.resultBitmap = null;
        }
        // Frees the overlay bitmap loaded by the last item click.
        if (filterBitmap != null && !filterBitmap.isRecycled()) {

            filterBitmap.recycle();
            filterBitmap = null;

        }
        if (filterAdapter != null) {
            filterAdapter.dispose();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Marks the item as selected in the adapter so the list shows which overlay is chosen.
        filterAdapter.setSelectPosition(position);
        selectedFilter = (org.cyvirix.instafilter.OverlayRes) filterAdapter.getItem(position);
        // Recycles the previous overlay before loading the new one, so only one overlay bitmap is
        // held at a time.
        if (filterBitmap != null && !filterBitmap.isRecycled()) {
            filterBitmap.recycle();
            filterBitmap = null;
        }
        filterBitmap = selectedFilter.getLocalImageBitmap();
        // A new preview filter is built from the selection's blend mode and its overlay bitmap;
        // this filter starts with its own default strength.
        filterView.setFilter(FilterRenderer.createFilter(SnapLidowApplication.getAppContext(), selectedFilter.getBlendMode(), filterBitmap));
        // If the bar was below 100, this fires the listener and sets strength 1.0 on the new
        // filter.
        seekBar.setProgress(100);

        // blur overlays start at a preset strength; when the bar is already there the listener
        // will not fire, so the strength is applied directly
        if (selectedFilter.getName().startsWith("blur")) {
            if (selectedFilter.getName().endsWith("blur_1")) {
                // Example: the previous overlay was at 40 and blur_1 is picked. The reset to 100
                // fires the listener, and then setProgress(40) fires it again with 0.4. This
                // branch covers the case where the bar is already at 40.
                if (seekBar.getProgress() == 40) {
                    this.strength = 0.4f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(40);
            }
            if (selectedFilter.getName().endsWith("blur_2")) {
                if (seekBar.getProgress() == 40) {
                    this.strength = 0.4f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(40);
            }
            if (selectedFilter.getName().endsWith("blur_3")) {
                // blur_3 uses 45, so strength becomes 0.45, either here or through the listener.
                if (seekBar.getProgress() == 45) {
                    this.strength = 0.45f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(45);
            }
            if (selectedFilter.getName().endsWith("blur_4")) {
                if (seekBar.getProgress() == 40) {
                    this.strength = 0.4f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(40);
            }
            if (selectedFilter.getName().endsWith("blur_5")) {
                if (seekBar.getProgress() == 70) {
                    this.strength = 0.7f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(70);
            }
            if (selectedFilter.getName().endsWith("blur_6")) {
                if (seekBar.getProgress() == 50) {
                    this.strength = 0.5f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(50);
            }
            if (selectedFilter.getName().endsWith("blur_7")) {
                if (seekBar.getProgress() == 45) {
                    this.strength = 0.45f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(45);
            }
            if (selectedFilter.getName().endsWith("blur_8")) {
                if (seekBar.getProgress() == 50) {
                    this.strength = 0.5f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(50);
            }
            if (selectedFilter.getName().endsWith("blur_9")) {

                if (seekBar.getProgress() == 70) {
                    this.strength = 0.7f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(70);
            }
            if (selectedFilter.getName().endsWith("blur_10")) {
                if (seekBar.getProgress() == 70) {
                    this.strength = 0.7f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(70);
            }
            if (selectedFilter.getName().endsWith("blur_11")) {
                if (seekBar.getProgress() == 70) {
                    this.strength = 0.7f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(70);
            }
            if (selectedFilter.getName().endsWith("blur_12")) {

                // blur_12 stays at full strength; the bar is already 100 from the reset above, so
                // this call changes nothing.
                seekBar.setProgress(100);
            }
            if (selectedFilter.getName().endsWith("blur_13")) {
                if (seekBar.getProgress() == 60) {
                    this.strength = 0.6f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(60);
            }
            if (selectedFilter.getName().endsWith("blur_14")) {
                if (seekBar.getProgress() == 70) {
                    this.strength = 0.7f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(70);
            }
            if (selectedFilter.getName().endsWith("blur_15")) {

                if (seekBar.getProgress() == 50) {
                    this.strength = 0.5f;
                    filterView.getFilter().setStrength(strength);
                    filterView.requestRender();
                }
                seekBar.setProgress(50);
            }

        } else {
            // Overlays that are not blur stay at full strength, which the reset above has already
            // set.
            seekBar.setProgress(100);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so a source that was replaced or recycled while paused is
        // detected.
        sourceBitmap = BitmapHolder.srcBitmap;
        // Missing or recycled source: cancel, close and tell the user, because there is nothing to
        // filter.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            setResult(Activity.RESULT_CANCELED, null);
            closeFragment();
            Toast.makeText(SnapLidowApplication.getAppContext(), R.string.no_image, Toast.LENGTH_LONG).show();
        } else {
            filterView.setImage(sourceBitmap);
        }
    }
}

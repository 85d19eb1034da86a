/*
 * Lets the user place one of six splash shapes over an image and returns the rendered result.
 * initParams reads the "uri" and "srcCacheName" extras into imageUri and cacheName, which onResume
 * uses to get a bitmap: synchronously from BitmapIoCache when a cache name is present, otherwise
 * by an asynchronous decode of the URI. The bitmap goes into a SplashShapeView that is
 * aspect-fitted and centered in the image frame. Six SplashSelectView buttons, wired in initViews,
 * share one styleMode and drive the shape index 1 to 6. The share button renders the view at
 * source resolution into BitmapHolder.resultBitmap before closing with RESULT_OK, and onDestroy
 * releases the view and recycles the source bitmap.
 */
package com.miribex.snaplidow.splash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.snaplidow.R;
import com.miribex.snaplidow.application.AppConfig;
import com.miribex.snaplidow.application.SnapLidowApplication;
import com.miribex.snaplidow.widget.BaseSnapLidowFragment;
import com.miribex.snaplidow.widget.TopBar;

import org.cyvirix.lib.bitmap.AsyncBitmapLoader;
import org.cyvirix.lib.bitmap.BitmapLoadListener;
import org.cyvirix.lib.holder.BitmapHolder;
import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.util.ScreenUtil;

public class SplashActivity extends BaseSnapLidowFragment
{

    /**
     * Stays null until onResume has a bitmap to show, so every selector callback and the share
     * button check it before use.
     */
    private com.miribex.snaplidow.splash.SplashShapeView shapeView;
    /**
     * Set once the asynchronous decode starts; together with a non-null shapeView it stops later
     * onResume calls from starting a second load.
     */
    private boolean decoding;

    /**
     * Filled in initViews; resetStyles reads all six, so it must not run before initViews.
     */
    private SplashSelectView shapeSelector1,shapeSelector2,shapeSelector3,shapeSelector4,shapeSelector5,shapeSelector6;

    /**
     * Index, 1 to 6, of the selector last chosen through onShapeSelected; it starts at 1 to match
     * the preselection at the end of initViews.
     */
    private int selectedIndex = 1;

    /**
     * One mode shared by all six selectors: whichever selector reports a change overwrites it, and
     * resetStyles pushes it back to every selector.
     */
    private SplashSelectView.StyleBtnMode styleMode = SplashSelectView.StyleBtnMode.STYLE_1;

    private Uri imageUri;

    /**
     * Owned here: onDestroy recycles it, and the share button treats null or recycled as "nothing
     * to save".
     */
    private Bitmap sourceBitmap;

    /**
     * When non-null it takes precedence over imageUri in onResume.
     */
    private String cacheName = null;

    /**
     * Brings all six selectors to the current shared styleMode; the selector callbacks call it
     * only when the chosen shape index changes.
     */
    private void resetStyles()
    {
        shapeSelector1.applyStyleMode(styleMode);
        shapeSelector2.applyStyleMode(styleMode);
        shapeSelector3.applyStyleMode(styleMode);
        shapeSelector4.applyStyleMode(styleMode);
        shapeSelector5.applyStyleMode(styleMode);
        shapeSelector6.applyStyleMode(styleMode);
    }

    @Override
    protected void   initParams()
    {
        String uristring =null;
        Intent intent = getResultIntent();
        if(intent!=null)
        {
            uristring = intent.getStringExtra("uri");
            cacheName = intent.getStringExtra("srcCacheName");
        }
        // Input counts as present when the URI is non-empty or cacheName is non-null. An empty
        // cacheName passes here, but with no URI onResume still cancels: cacheName "" and uri null
        // leave imageUri null, and onResume's empty-name check then closes the screen.
        if((uristring!=null && !uristring.equals("")) || cacheName!=null)
        {
            // With only a cache name given, uristring is null and imageUri stays null, so onResume
            // takes the cache branch.
            if(uristring!=null)
                imageUri = Uri.parse(uristring);
        }
        else
        {
            // Neither source present: the screen cancels and closes at once.
            Toast.makeText(SnapLidowApplication.getAppContext(), R.string.no_image,Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED, null);
            closeFragment();
        }
    }

    @Override
    protected void initViews()
    {
        inflateLayout(R.layout.activity_splash);

        TopBar topBar = (TopBar)findView(R.id.layout_top);
        topBar.switchToNextIcon();

        findView(R.id.vBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED, null);
                closeFragment();
            }
        });
        findView(R.id.vShare).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Share pressed before an image was loaded, or after the bitmap was released, ends
                // the screen as cancelled instead of producing a result.
                if (shapeView==null || sourceBitmap == null || sourceBitmap.isRecycled()) {
                    setResult(Activity.RESULT_CANCELED, null);
                    closeFragment();
                    return;
                }
                // The output has the source bitmap's pixel size, not the on-screen view size;
                // drawToCanvas renders the shape and image into it.
                Bitmap bitmap64 = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas64 = new Canvas(bitmap64);
                shapeView.drawToCanvas(canvas64);
                // The result travels through the static BitmapHolder.resultBitmap, not through the
                // result intent, which is null; the receiving screen has to read it from there.
                if(bitmap64!=sourceBitmap && bitmap64!=null && !bitmap64.isRecycled())
                    BitmapHolder.resultBitmap = bitmap64;

                setResult(Activity.RESULT_OK, null);
                handleWorkFinished();
                closeFragment();
            }
        });

        // Selector N maps to shape index N in SplashShapeView.setShape.
        shapeSelector1 = (SplashSelectView)findView(R.id.shape1);
        shapeSelector2 = (SplashSelectView)findView(R.id.shape2);
        shapeSelector3 = (SplashSelectView)findView(R.id.shape3);
        shapeSelector4 = (SplashSelectView)findView(R.id.shape4);
        shapeSelector5 = (SplashSelectView)findView(R.id.shape5);
        shapeSelector6 = (SplashSelectView)findView(R.id.shape6);

        shapeSelector1.setBgResource(R.drawable.splash_s1, R.drawable.splash_s2);
        // All six listeners follow one pattern: onShapeSelected applies the shape, resets the
        // selector styles only on a real change of index and then records the index;
        // onShapeClicked only re-applies the shape; onStyleModeChanged stores the shared mode and
        // forwards its styleMode value to the view.
        shapeSelector1.setOnSplashClickListener(new SplashSelectView.OnSplashClickListener() {

            @Override
            public void onShapeSelected() {
                if(shapeView != null)
                    shapeView.setShape(1);
                // Example: with shape 1 current, picking shape 1 again skips resetStyles, while
                // picking shape 2 resets all six selectors to styleMode and sets selectedIndex to
                // 2.
                if(selectedIndex !=1)
                    resetStyles();
                selectedIndex = 1;
            }

            @Override
            public void onShapeClicked()
            {
                if(shapeView != null)
                {
                    shapeView.setShape(1);
                }

            }

            @Override
            public void onStyleModeChanged(SplashSelectView.StyleBtnMode mode) {

                styleMode = mode;
                if(shapeView!=null)
                    shapeView.setStyleMode(styleMode.styleMode);
            }
        });
        shapeSelector2.setBgResource(R.drawable.splash_c1, R.drawable.splash_c2);
        shapeSelector2.setOnSplashClickListener(new SplashSelectView.OnSplashClickListener() {

            @Override
            public void onShapeSelected() {
                if(shapeView != null)
                    shapeView.setShape(2);
                if(selectedIndex !=2)
                    resetStyles();
                selectedIndex = 2;
            }

            @Override
            public void onShapeClicked() {
                if(shapeView != null)
                    shapeView.setShape(2);
            }

            @Override
            public void onStyleModeChanged(SplashSelectView.StyleBtnMode mode) {
                styleMode = mode;
                if(shapeView!=null)
                    shapeView.setStyleMode(styleMode.styleMode);
            }
        });
        shapeSelector3.setBgResource(R.drawable.splash_i1, R.drawable.splash_i2);
        shapeSelector3.setOnSplashClickListener(new SplashSelectView.OnSplashClickListener() {

            @Override
            public void onShapeSelected() {
                if(shapeView != null)
                    shapeView.setShape(3);
                if(selectedIndex !=3)
                    resetStyles();
                selectedIndex = 3;
            }

            @Override
            public void onShapeClicked() {
                if(shapeView != null)
                    shapeView.setShape(3);
            }

            @Override
            public void onStyleModeChanged(SplashSelectView.StyleBtnMode mode) {
                styleMode = mode;
                if(shapeView!=null)
                    shapeView.setStyleMode(styleMode.styleMode);
            }
        });
        shapeSelector4.setBgResource(R.drawable.splash_4, R.drawable.splash_4_press);
        shapeSelector4.setOnSplashClickListener(new SplashSelectView.OnSplashClickListener() {

            @Override
            public void onShapeSelected() {
                if(shapeView != null)
                    shapeView.setShape(4);
                if(selectedIndex !=4)
                    resetStyles();
                selectedIndex = 4;
            }

            @Override
            public void onShapeClicked() {
                if(shapeView != null)
                    shapeView.setShape(4);
            }

            @Override
            public void onStyleModeChanged(SplashSelectView.StyleBtnMode mode) {
                styleMode = mode;
                if(shapeView!=null)
                    shapeView.setStyleMode(styleMode.styleMode);
            }
        });
        shapeSelector5.setBgResource(R.drawable.splash_5, R.drawable.splash_5_press);
        shapeSelector5.setOnSplashClickListener(new SplashSelectView.OnSplashClickListener() {

            @Override
            public void onShapeSelected() {
                if(shapeView != null)
                    shapeView.setShape(5);
                if(selectedIndex !=5)
                    resetStyles();
                selectedIndex = 5;
            }

            @Override
            public void onShapeClicked() {
                if(shapeView != null)
                    shapeView.setShape(5);
            }

            @Override
            public void onStyleModeChanged(SplashSelectView.StyleBtnMode mode) {
                styleMode = mode;
                if(shapeView!=null)
                    shapeView.setStyleMode(styleMode.styleMode);
            }
        });
        shapeSelector6.setBgResource(R.drawable.splash_6, R.drawable.splash_6_press);
        shapeSelector6.setOnSplashClickListener(new SplashSelectView.OnSplashClickListener() {

            @Override
            public void onShapeSelected() {
                if(shapeView != null)
                    shapeView.setShape(6);
                if(selectedIndex !=6)
                    resetStyles();
                selectedIndex = 6;
            }

            @Override
            public void onShapeClicked() {
                if(shapeView != null)
                    shapeView.setShape(6);
            }

            @Override
            public void onStyleModeChanged(SplashSelectView.StyleBtnMode mode) {
                styleMode = mode;
                if(shapeView!=null)
                    shapeView.setStyleMode(styleMode.styleMode);
            }
        });

        // Starts with shape 1 selected, matching selectedIndex's initial value and the setShape(1)
        // applied when onResume builds the view.
        shapeSelector1.performSelect();
    }

    @Override
    protected void initListeners()
    {

        // The toolbar sits flush at the bottom. The image area keeps an 80 dp bottom margin.
        // The banner is INVISIBLE, so it still takes its layout space.
        RelativeLayout.LayoutParams toolbarParams = ( RelativeLayout.LayoutParams)(((FrameLayout)findView(R.id.toolbar)).getLayoutParams());
        toolbarParams.bottomMargin = 0;

        RelativeLayout.LayoutParams imageParams = ( RelativeLayout.LayoutParams)(((FrameLayout)findView(R.id.image)).getLayoutParams());
        imageParams.bottomMargin = ScreenUtil.dip2px(SnapLidowApplication.getAppContext(), 80);
        ((LinearLayout) findView(R.id.ad_banner)).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(shapeView!=null)
        {
            shapeView.setImageBitmap(null,0.0f);
            shapeView.release();
        }
        if(sourceBitmap!=null && !sourceBitmap.isRecycled())
        {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Leaves when there is no URI and no non-empty cache name, covering the case initParams
        // let through with an empty cacheName.
        if(imageUri == null && (cacheName==null || cacheName.equals(""))) {
            setResult(Activity.RESULT_CANCELED, null);
            closeFragment();
            Toast.makeText(SnapLidowApplication.getAppContext(), R.string.no_image,Toast.LENGTH_LONG).show();
            return;
        }

        // onResume runs on every return to this screen, but the view is built, or the decode
        // started, only once.
        if(shapeView!=null || decoding)
            return;

        if(cacheName!=null)
        {
            // Cache branch: the bitmap is read synchronously, so the view is built within this
            // call.
            sourceBitmap = BitmapIoCache.getBitmap(cacheName);
            shapeView = new com.miribex.snaplidow.splash.SplashShapeView(SnapLidowApplication.getAppContext());
            // A missing or recycled cached bitmap shows the toast and returns before anything is
            // added to the image frame.
            if(sourceBitmap==null || sourceBitmap.isRecycled())
            {
                Toast.makeText(SnapLidowApplication.getAppContext(), R.string.no_image,Toast.LENGTH_LONG).show();
                return;
            }
            int bw = sourceBitmap.getWidth();
            int bh = sourceBitmap.getHeight();

            // fit the image into the available area, keeping its aspect ratio
            float sc = ((float)bw)/ (float)bh;
            // screenWidthPx and contentHeightPx serve as the available width and height. Example: bitmap
            // 1000x500 in area 800x1200 gives sc 2.0 > 0.667, scale 0.8 and a view of 800x400.
            // Bitmap 500x1000 gives sc 0.5, scale 1.2 and a view of 600x1200.
            float sc1 = ((float)screenWidthPx)/ (float)contentHeightPx;
            int w = screenWidthPx;
            int h = contentHeightPx;
            float scale = 1.0f;
            // When the image is proportionally no wider than the area, height is the limiting
            // side; otherwise width is. The other side is truncated by the int cast.
            if(sc<=sc1)
            {
                scale = ((float)h)/(float)bh;
                w = (int)((float)bw*scale);
            }
            else
            {
                scale = ((float)w)/(float)bw;
                h = (int)((float)bh*scale);
            }
            shapeView.setShape(1);
            // The scale tells the view how much the bitmap is shrunk or enlarged to fill the w by
            // h view.
            shapeView.setImageBitmap(sourceBitmap,scale);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w,h);
            // The fitted view is centered in the image frame, leaving bars on the side that did
            // not limit the fit.
            lp.gravity = Gravity.CENTER;
            ((FrameLayout)findView(R.id.image)).addView(shapeView, lp);
        }
        else
        {
            // Upper size limit for the decode, taken from the "high" quality setting in AppConfig.
            int maxsize = AppConfig.getQualityMaxSize("high");
            // Paired with handleWorkFinished on the success path. On failure the screen closes
            // instead.
            handleWorkStarted();
            decoding = true;
            AsyncBitmapLoader.loadBitmap(SnapLidowApplication.getAppContext(), imageUri, maxsize, new BitmapLoadListener()
            {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // A null or recycled result cancels and closes the screen instead of building
                    // the view.
                    if(bitmap!=null && !bitmap.isRecycled())
                    {
                        sourceBitmap = bitmap;
                        shapeView = new com.miribex.snaplidow.splash.SplashShapeView(SnapLidowApplication.getAppContext());

                        // Same aspect fit as the cache branch, applied to the decoded bitmap.
                        int bw = sourceBitmap.getWidth();
                        int bh = sourceBitmap.getHeight();
                        float sc = ((float)bw)/ (float)bh;
                        float sc1 = ((float)screenWidthPx)/ (float)contentHeightPx;
                        int w = screenWidthPx;
                        int h = contentHeightPx;
                        float scale = 1.0f;
                        if(sc<=sc1)
                        {
                            scale = ((float)h)/(float)bh;
                            w = (int)((float)bw*scale);
                        }
                        else
                        {
                            scale = ((float)w)/(float)bw;
                            h = (int)((float)bh*scale);
                        }
                        shapeView.setShape(1);
                        shapeView.setImageBitmap(sourceBitmap,scale);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w,h);
                        lp.gravity = Gravity.CENTER;
                        ((FrameLayout)findView(R.id.image)).addView(shapeView, lp);

                        // Closes the handleWorkStarted call made before the load began.
                        handleWorkFinished();
                    }
                    else
                    {
                        setResult(Activity.RESULT_CANCELED, null);
                        closeFragment();
                        Toast.makeText(SnapLidowApplication.getAppContext(), R.string.no_image,Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}

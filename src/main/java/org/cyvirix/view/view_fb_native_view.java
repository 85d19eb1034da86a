/*
 * Shows one native ad from the com.facebook.ads SDK inside an inflated card layout and reports its
 * lifecycle through the NatvieAdManagerInterface contract. Callers set a placement id and
 * listeners, then call loadAd, which runs requestAd. If the static cache, shared by every
 * instance, holds a fresh and unclicked ad for that placement, that ad is bound at once. Otherwise
 * a new NativeAd is created, stored in the cache and loaded, and its onAdLoaded binds it. Binding
 * goes through inflateAd, which fills the views, sizes the media view and registers the clickable
 * view; a click marks the cache entry, reports to AdClickTracker and, unless reload is off,
 * releases the cached ad and requests a new one 300 ms later.
 */
package org.cyvirix.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import java.util.Date;

import org.cyvirix.lib.util.AdClickTracker;
import org.cyvirix.lib.util.LogUtil;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libnativemanager.AdCache.AdCacheUtils;
import org.cyvirix.libnativemanager.AdCache.fbAdInfo;
import org.cyvirix.libnativemanager.NatvieAdLoadSuccessListener;
import org.cyvirix.libnativemanager.NatvieAdManagerInterface;
import org.cyvirix.libnativemanager.R;

public class view_fb_native_view extends RelativeLayout implements NatvieAdManagerInterface {

	/**
	 * Static, so all instances share one cache of ad entries keyed by placement id; initViews,
	 * requestAd or getAdCache create it on first need.
	 */
	static AdCacheUtils adCache;

	/**
	 * Holds the most recently built sweep animation; both blocks of startLightTranslateAnimation
	 * write it, and their end listeners read it again each time they restart.
	 */
	TranslateAnimation lightAnimation;

	private Context context;
	private boolean adLoaded = false;
	private String placementId = "";
	/**
	 * Chooses the layout in initViews, the media sizing in inflateAd, the tracker call in onClick
	 * and the sweep in startLightTranslateAnimation; every constructor sets it to HOMETOP and no
	 * method here assigns it again.
	 */
	private ADState adState;
	NatvieAdManagerInterface nextButtonAdManager;
	private RelativeLayout bigAdLayout;
	private TextView titleView;
	private TextView bodyView;

	private TextView callToActionView;

	private ImageView coverImageView;
	private ImageView iconView;
	private View labelView;
	private MediaView mediaView;

	private View mediaViewContainer;

	private NativeAd nativeAd;

	private AdChoicesView adChoicesView;
	/**
	 * Both listener slots get the same success, failure and click calls, so a manager and a layout
	 * can each observe this view without replacing the other.
	 */
	private NatvieAdLoadSuccessListener loadSuccessListener;

	private NatvieAdLoadSuccessListener loadSuccessListenerForLayout;

	private boolean bigImageLight;
	private boolean canAllViewClick;

	  public view_fb_native_view(Context context)
	  {
	    super(context);
	    // Assigned before initViews because the layout choice reads adState.
	    adState = ADState.HOMETOP;
	    bigImageLight = false;
	    canAllViewClick = false;
	    this.context = context;
	    initViews();
	  }

	  public view_fb_native_view(Context context1, AttributeSet attributeset)
	  {
	    super(context1, attributeset);
	    adState = ADState.HOMETOP;
	    bigImageLight = false;
	    canAllViewClick = false;
	    context = context1;
	    initViews();
	  }

	  public view_fb_native_view(Context context1, AttributeSet attributeset, int i)
	  {
	    super(context1, attributeset, i);
	    adState = ADState.HOMETOP;
	    bigImageLight = false;
	    canAllViewClick = false;
	    context = context1;
	    initViews();
	  }

	  private void initViews()
	  {
	    // The layout is inflated into this view, so the findViewById lookups that follow search
	    // it; a failure, such as a missing id or a failed cast, is logged and leaves every field
	    // after that point null.
	    try
	    {
	      ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(adState == ADState.HOMETOP ? ((R.layout.view_home_common_native)) : adState == ADState.SHARE ? ((R.layout.view_share_common_native)) : adState == ADState.SAVE ? ((R.layout.view_save_common_native)) : adState == ADState.BACK ? ((R.layout.view_back_common_native)) : adState == ADState.BANNER ? ((R.layout.view_banner_common_native)) : adState == ADState.CHARGE ? ((R.layout.view_charge_common_native)) : adState == ADState.EXIT ? ((R.layout.view_exit_common_native)) : ((R.layout.view_home_common_native)), this, true);
	      bigAdLayout = (RelativeLayout)findViewById(R.id.big_ad);
	      // An empty listener still marks the layout clickable, so taps on it stop there rather
	      // than reaching views behind it.
	      bigAdLayout.setOnClickListener(new OnClickListener() {
	            public void onClick(View view)
	          {
	          }
	        });
	      titleView = (TextView)findViewById(R.id.card_name);
	      iconView = (ImageView)findViewById(R.id.card_icon);
	      bodyView = (TextView)findViewById(R.id.card__des);
	      coverImageView = (ImageView)findViewById(R.id.card_image);
	      callToActionView = (TextView)findViewById(R.id.card_btn);
	      labelView = (ImageView)findViewById(R.id.card_label);
	      mediaView = (MediaView)findViewById(R.id.fb_ad);
	      mediaViewContainer = findViewById(R.id.ly_mediaview);
	      
	    }
	    catch (Exception exception)
	    {
	    	 String msg = exception.toString();
	         LogUtil.error("FaceBookAdActivity", msg);
	    }
	    catch (Throwable throwable)
	    {
	    	  String msg = throwable.toString();
		      LogUtil.error("FaceBookAdActivity", msg);
	    }
	    // Runs even when inflation failed, so the shared cache exists after any constructor.
	    if (this.adCache == null)
	    	this.adCache = new AdCacheUtils();
	  }

	  /**
	   * Returns the shared cache as it is, which is null until some instance or getAdCache has
	   * created it; getAdCache creates it on demand instead.
	   */
	  public static AdCacheUtils getADCache()
	  {
	    return adCache;
	  }

	  public static AdCacheUtils getAdCache()
	  {
	    if (adCache == null)
	    {
	    	adCache = new AdCacheUtils();
	    }
	    return adCache;
	  }

	/**
	 * The cache entry in use; listeners read this field when they fire, not when they were
	 * created, so after a reload they act on the newest entry.
	 */
	fbAdInfo adInfo = null;
	
	/**
	 * The current placementId is both the cache key and the id given to a new NativeAd, so
	 * setPLACEMENT_ID must come before this is called.
	 */
	public void requestAd()
	  {
	    Date date = new Date();
	    if (adCache == null)
	    	adCache = new AdCacheUtils();
	    adInfo = adCache.getFbAdInfo(placementId);
	    // Reuse a cached ad that is loaded, younger than 30 minutes and not yet clicked
	    if (adInfo != null && adInfo.getmNativeAd() != null && adInfo.getmNativeAd().isAdLoaded() && date.getTime() - adInfo.getmDate().getTime() < 1800000L && !adInfo.getIsclick())
	    {
	      try
	      {
	        LogUtil.debug("FaceBookAdActivity", "cache_loaded");
	        nativeAd = adInfo.getmNativeAd();
	        // unregisterView detaches the cached ad from views it was registered on earlier, such
	        // as another instance's card, before inflateAd registers it here.
	        nativeAd.unregisterView();
	        inflateAd(nativeAd, bigAdLayout, context);
	      
	        // The AdChoices view is built once per instance; later binds keep the first one, which
	        // was created for the ad bound at that time.
	        if (adChoicesView == null)
	        {
	          adChoicesView = new AdChoicesView(context, nativeAd, true);
	          RelativeLayout relativelayout = null;
	          try
	          {
	            if (findViewById(R.id.ly_adchoices) != null)
	            {
	              relativelayout = (RelativeLayout)findViewById(R.id.ly_adchoices);
	            }
	            // Without an ly_adchoices container the AdChoices icon sits in the top right of the ad.
	            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	            layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            if (relativelayout != null)
	              relativelayout.addView(adChoicesView, 0);
	            else
	              bigAdLayout.addView(adChoicesView, layoutparams);
	          }
	          catch (Exception exception1)
	          {
	            // If adding with layout params fails, the icon is added at index 0 of the ad
	            // layout without them.
	            bigAdLayout.addView(adChoicesView, 0);
	          }
	          catch (Throwable throwable1)
	          {
	        	  bigAdLayout.addView(adChoicesView, 0);
	          }
	        }
	        
	        nativeAd.setOnTouchListener(new OnTouchListener()
	          {
	            public boolean onTouch(View view, MotionEvent motionevent)
	            {
	              int i = motionevent.getAction();
	              // Returning false leaves the event for the ad SDK's own handling.
	              if (i == MotionEvent.ACTION_DOWN)
	              {
	                LogUtil.debug("FaceBookAdActivity", "Other ad component clicked");
	              }
	              return false;
	            }
	          });
	        // This listener replaces the one set in inflateAd just above, so it reports clicks to
	        // the load listeners too.
	        nativeAd.setAdListener(new AdListener()
	          {
	            public void onAdClicked(Ad ad)
	            {
	              if (loadSuccessListener != null)
	                loadSuccessListener.onClick("FaceBook");
	              if (loadSuccessListenerForLayout != null)
	                loadSuccessListenerForLayout.onClick("FaceBook");
	              if (adInfo != null)
	              {
	                adInfo.setIsclick(true);
	              }
	              onClick(getClassName(), adState);
	            }

	            public void onAdLoaded(Ad ad)
	            {
	            }

	            public void onError(Ad ad, AdError aderror)
	            {
	              if (loadSuccessListener != null)
	              {
	                loadSuccessListener.onFail();
	              }
	              if (loadSuccessListenerForLayout != null)
	              {
	                loadSuccessListenerForLayout.onFail();
	              }
	            }

	            public void onLoggingImpression(Ad ad)
	            {
	            }

	          
	          });
	        // adLoaded is what getIsSuccess returns, and it is set before the listeners hear
	        // onSuccess.
	        adLoaded = true;
	        if (loadSuccessListener != null)
	        {
	          loadSuccessListener.onSuccess();
	        }
	        if (loadSuccessListenerForLayout != null)
	        {
	          loadSuccessListenerForLayout.onSuccess();
	        }
	        startLightTranslateAnimation();
	      }
	      catch (Exception exception)
	      {
	    	  String msg = exception.toString();
	          LogUtil.error("FaceBookAdActivity", msg);
	      }
	      catch (Throwable throwable)
	      {
	    	  String msg = throwable.toString();
	          LogUtil.error("FaceBookAdActivity", msg);
	      }
	    } else
	    {
	      LogUtil.debug("FaceBookAdActivity", "load");
	      nativeAd = new NativeAd(context.getApplicationContext(), placementId);
	      // The entry is stored before loading, so a later requestAd for the same placement finds
	      // it, but reuses it only once isAdLoaded is true.
	      adInfo = new fbAdInfo();
	      adInfo.setmNativeAd(nativeAd);
	      adInfo.setmDate(date);
	      adCache.setFbAdInfo(placementId, adInfo);
	      // This listener is active only until loading succeeds: onAdLoaded calls inflateAd, which
	      // sets its own listener, so clicks after binding go through inflateAd's version, which
	      // also notifies the load listeners.
	      nativeAd.setAdListener(new AdListener()
	          {

	            public void onAdClicked(Ad ad)
	            {
	              if (adInfo != null)
	                adInfo.setIsclick(true);
	              onClick(getClassName(), adState);
	            }

	            public void onAdLoaded(Ad ad)
	            {
	              try
	              {
	                // Ignores a callback from an ad that is no longer the current one, for example
	                // after scheduleReload or dispose replaced or cleared nativeAd.
	                if (nativeAd != null && nativeAd == ad)
	                {
	                  LogUtil.debug("FaceBookAdActivity", "onAdLoaded");
	                  nativeAd.unregisterView();
	                  inflateAd(nativeAd, bigAdLayout, context);
	                
	                  if (adChoicesView == null)
	                  {
	                    adChoicesView = new AdChoicesView(context, nativeAd, true);
	                    RelativeLayout relativelayout = null;
	                    try
	                    {
	                      if (findViewById(R.id.ly_adchoices) != null)
	                        relativelayout = (RelativeLayout)findViewById(R.id.ly_adchoices);
	                      RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	                      layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	                      if (relativelayout != null)
	                        relativelayout.addView(adChoicesView, 0);
	                      else
	                        bigAdLayout.addView(adChoicesView, layoutparams);
	                    }
	                    catch (Exception exception1)
	                    {
	                      bigAdLayout.addView(adChoicesView, 0);
	                    }
	                    catch (Throwable throwable1)
	                    {
	                      bigAdLayout.addView(adChoicesView, 0);
	                    }
	                  }
	                  
	                  nativeAd.setOnTouchListener(new OnTouchListener()
	                      {
	                        public boolean onTouch(View view, MotionEvent motionevent)
	                        {
	                          int i = motionevent.getAction();
	                          if (i == MotionEvent.ACTION_DOWN)
	                            LogUtil.debug("FaceBookAdActivity", "Other ad component clicked");
	                          return false;
	                        }         
	                      });
	                
	                  adLoaded = true;
	                  if (loadSuccessListener != null)
	                  {
	                    loadSuccessListener.onSuccess();
	                  }
	                  if (loadSuccessListenerForLayout != null)
	                  {
	                    loadSuccessListenerForLayout.onSuccess();
	                  }
	                  startLightTranslateAnimation();
	                }
	              }
	              catch (Exception exception)
	              {
	            	  String msg = exception.toString();
	                  LogUtil.error("FaceBookAdActivity", msg);
	              }
	              catch (Throwable throwable)
	              {
	            	  String msg = throwable.toString();
	                  LogUtil.error("FaceBookAdActivity", msg);
	              }
	            }

	            // Load failures reach both listeners here; after binding, inflateAd's listener has
	            // an empty onError, while the cached-ad branch sets its own listener with onError
	            // again.
	            public void onError(Ad ad, AdError aderror)
	            {
	              Log.d("FaceBookAdActivity", "onError");
	              if (loadSuccessListener != null)
	              {
	                loadSuccessListener.onFail();
	              }
	              if (loadSuccessListenerForLayout != null)
	              {
	                loadSuccessListenerForLayout.onFail();
	              }
	            }

	            public void onLoggingImpression(Ad ad)
	            {
	            }
	          });
	      try
	      {
	        // MediaCacheFlag.ALL requests caching of all the ad's media with the load; anything
	        // thrown here is only logged, and the listeners are not told.
	        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
	      }
	      catch (Exception exception2)
	      {
	    	  String msg = exception2.toString();
	          LogUtil.error("FaceBookAdActivity", msg);
	      }
	      catch (Throwable throwable2)
	      {
	    	  String msg = throwable2.toString();
	          LogUtil.error("FaceBookAdActivity", msg);
	      }
	    }
	  }

	  /**
	   * The context parameter shadows the field; view is the ad layout used for width measurement
	   * and, when canAllViewClick is set, for click registration, and both callers pass
	   * bigAdLayout.
	   */
	  public void inflateAd(NativeAd nativead, View view, Context context)
	  {
	    LogUtil.debug("FaceBookAdActivity", "inflateAd");
	    if (mediaViewContainer != null)
	      mediaViewContainer.setVisibility(View.VISIBLE);
	    mediaView.setVisibility(View.VISIBLE);
	    mediaView.setAutoplay(AdSettings.isVideoAutoplay());
	    mediaView.setAutoplayOnMobile(AdSettings.isVideoAutoplayOnMobile());
	    
	    callToActionView.setText(nativead.getAdCallToAction());
	    callToActionView.setVisibility(View.VISIBLE);
	    titleView.setText(nativead.getAdTitle());
	    bodyView.setText(nativead.getAdBody());
	    com.facebook.ads.NativeAd.Image image = nativead.getAdIcon();
	    NativeAd.downloadAndDisplayImage(image, iconView);
	  
	    com.facebook.ads.NativeAd.Image coverImage = nativead.getAdCoverImage();
	    int coverWidth = coverImage.getWidth();
	    int coverHeight = coverImage.getHeight();
	    android.util.DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
	    int width;
	    // Before the first layout pass a view's width is 0, so the screen width stands in.
	    if (view.getWidth() > 0)
	      width = view.getWidth();
	    else
	      width = displaymetrics.widthPixels;
	    // Banner layouts keep their own media size
	    if (adState != ADState.BANNER)
	    {
	      // Scales the cover to the chosen width keeping its aspect ratio, then caps it at a third
	      // of the screen height. Example: width 1080 with a 1200x628 cover gives 1080/1200*628 =
	      // 565 px; on a 1920 px tall screen the cap is 640, so 565 stays, while a 1000x1000 cover
	      // gives 1080 and is cut to 640.
	      int mediaHeight = (int)((double)width / coverWidth * coverHeight);
	      int screenHeight = displaymetrics.heightPixels;
	      int cappedHeight = Math.min(mediaHeight, screenHeight / 3);
	      mediaView.setLayoutParams(new LinearLayout.LayoutParams(width, cappedHeight));
	      mediaView.setNativeAd(nativead);
	    }

	    View clickView;
	    
		// By default only the call-to-action view is registered for clicks; after
		// setIsCanAllViewClick(true) the whole ad layout is.
		if(!canAllViewClick)
			clickView = callToActionView;
		else
			clickView = view;
	    nativead.registerViewForInteraction(clickView);
	    
	    // Replaces any listener set before, including the loading listener from requestAd.
	    nativead.setAdListener(new AdListener()
	      {
	        public void onAdClicked(Ad ad)
	        {
	          if (loadSuccessListener != null)
	            loadSuccessListener.onClick("FaceBook");
	          if (loadSuccessListenerForLayout != null)
	            loadSuccessListenerForLayout.onClick("FaceBook");
	          if (adInfo != null)
	            adInfo.setIsclick(true);
	          onClick(getClassName(), adState);
	        }

	        public void onAdLoaded(Ad ad)
	        {
	        }

	        public void onError(Ad ad, AdError aderror)
	        {
	        }

	        public void onLoggingImpression(Ad ad)
	        {
	        }

	      });
	  }

	  /**
	   * Takes the ad out of the shared cache entry before destroying it, so no later requestAd for
	   * this placement can reuse it and the next one starts a fresh load; the entry itself stays
	   * in the cache with a null ad.
	   */
	  public void releaseCachedAd()
	  {
	    if (adCache != null)
	    {
	      try
	      {
	        adInfo = adCache.getFbAdInfo(placementId);
	        if (adInfo != null)
	        {
	          NativeAd nativead = adInfo.getmNativeAd();
	          adInfo.setmNativeAd(null);
	          adCache.setFbAdInfo(placementId, adInfo);
	          if (nativead != null)
	          {
	            nativead.destroy();
	          }
	          adInfo = null;
	        }
	      }
	      catch (Exception exception)
	      {
	    	  String msg = exception.toString();
	          LogUtil.error("FaceBookAdActivity", msg);
	      }
	      catch (Throwable throwable)
	      {
	    	  String msg = throwable.toString();
	          LogUtil.error("FaceBookAdActivity", msg);
	      }
	    }
	  }

	  /**
	   * Created during construction, so it posts to the looper of the thread that built the view.
	   */
	  Handler handler = new Handler();

	  public void scheduleReload()
	  {
	    // Runs 300 ms after onClick returns: it clears adLoaded, destroys the current ad and calls
	    // requestAd, which loads anew because releaseCachedAd removed the cached ad. Any throwable
	    // inside is logged and the reload stops there.
	    handler.postDelayed(new Runnable() {

			    public void run()
			    {
			      try
			      {
			        adLoaded = false;
			        LogUtil.info("FaceBookAdActivity", "reloadAd_start");
			        nativeAd.destroy();
			        nativeAd = null;
			       requestAd();
			        LogUtil.info("FaceBookAdActivity", "reloadAd_end");
			      }
			      catch (Exception exception)
			      {
			    	  String msg = exception.toString();
			          LogUtil.error("FaceBookAdActivity", msg);
			      }
			      catch (Throwable throwable)
			      {
			    	  String msg = throwable.toString();
			          LogUtil.error("FaceBookAdActivity", msg);
			      }
			      return;
			    }

			 
			  }
	    	, 300L);
	  }

	  
	@Override
	public void dispose() {
		// Clears the icon and destroys the current ad, but leaves the cache entry for this
		// placement as it is.
		iconView.setImageBitmap(null);
		
		if (nativeAd != null) {
			nativeAd.destroy();
			nativeAd = null;
		}
	}

	public boolean getBigImageLightShow() {
		return bigImageLight;
	}

	public TextView getBtnView() {
		return callToActionView;
	}

	@Override
	public String getClassName() {
		return "view_fb_native_view";
	}

	@Override
	public boolean getIsShow() {
		// Only VISIBLE counts as shown, so the INVISIBLE state set by hideAd reports false while
		// the view still keeps its layout space.
		return getVisibility()==View.VISIBLE;
	}

	@Override
	public boolean getIsSuccess() {
		return adLoaded;
	}

	@Override
	public NatvieAdManagerInterface getNextButtonAdManager() {
		return nextButtonAdManager;
	}

	@Override
	public void hideAd() {
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void loadAd() {
		// The Throwable catch also covers Errors, so no failure from requestAd reaches the caller.
		try{
			requestAd();
		}catch(Exception e){
			 String msg = e.toString();
	          LogUtil.error("FaceBookAdActivity", msg);
		}catch(Throwable t){
			 String msg = t.toString();
	          LogUtil.error("FaceBookAdActivity", msg);
		}
		
	}

	/**
	 * The adState parameter shadows the field, and callers here pass the field. Each listed state
	 * maps to one tracker method, and states without their own, such as SAVE, BACK or BANNER, go
	 * to onOtherClick. The reload step below runs even when tracking threw.
	 */
	@Override
	public void onClick(String from, ADState adState) {
		try {
			if (context != null) {
				if (adState == ADState.HOMETOP) {
					AdClickTracker.onHomeTopClick(context);
				} else if (adState == ADState.SHARE) {
					AdClickTracker.onShareClick(context);
				} else if (adState == ADState.EXIT) {
					AdClickTracker.onExitClick(context);
				} else if (adState == ADState.CHARGE) {
					AdClickTracker.onChargeClick(context);
				} else {
					AdClickTracker.onOtherClick(context);
				}
			}
		} catch (Exception e) {
			String msg = e.toString();
			LogUtil.error("FaceBookAdActivity", msg);
		} catch (Throwable t) {
			String msg = t.toString();
			LogUtil.error("FaceBookAdActivity", msg);
		}
		
		// With reload on, each click releases the cached ad and schedules a fresh request, so a
		// clicked ad is not shown again.
		if(reloadEnabled)
		{
			releaseCachedAd();
			scheduleReload();
		}
	}

	@Override
	public void setBigImageLightShow(boolean show) {
		bigImageLight = show;
	}

	/**
	 * True by default, so every click triggers a reload unless setIsCanReload(false) is called.
	 */
	boolean reloadEnabled = true;
	
	/**
	 * Read only in inflateAd, so it takes effect only if set before an ad is bound.
	 */
	public void setIsCanAllViewClick(boolean flag) {
		canAllViewClick = flag;
	}

	public void setIsCanReload(boolean flag) {
		reloadEnabled = flag;
	}

	@Override
	public void setNativeAdLoadSuccessListener(
			NatvieAdLoadSuccessListener listener) {
		loadSuccessListener = listener;
	}

	public void setNativeAdLoadSuccessListener_forLayout(
			NatvieAdLoadSuccessListener listener) {
		loadSuccessListenerForLayout = listener;
	}

	@Override
	public void setNextButtonAdManager(NatvieAdManagerInterface button) {
		nextButtonAdManager = button;
	}

	public void setPLACEMENT_ID(String PLACEMENTID) {
		placementId = PLACEMENTID;
	}

	@Override
	public void showAd() {
		setVisibility(View.VISIBLE);
	}
	/**
	 * Kept as a field so the anonymous end listener can reach the view.
	 */
	View lightView;
	@Override
	public void startLightTranslateAnimation() {
		// Only SAVE, SHARE and EXIT get the sweep on img_light; since the constructors fix adState
		// at HOMETOP, this block is skipped and only bigImageLight can start a sweep.
		if (adState == ADState.SAVE || adState == ADState.SHARE
				|| adState == ADState.EXIT) {
			lightView = findViewById(R.id.img_light);
			// A missing img_light returns before the big-image block below, so that sweep does not
			// start either.
			if (lightView == null) {
				return;
			}
			lightView.setVisibility(View.VISIBLE);
			// The sweep moves from 100 px left of the view's start to the screen width less 12 dp,
			// passed through dip2px; on a 360 dp wide screen dip2px gets 348. One pass lasts 1400
			// ms.
			int width = ScreenUtil.getScreenWidthDp(context);
			int tox = 0;
			int fromx = 0;
			fromx = -100;
			tox = ScreenUtil.dip2px(context, width - 12);
			lightAnimation = new TranslateAnimation(fromx, tox, 0, 0);
			lightAnimation.setDuration(1400);
			// When both blocks run, the second overwrites lightAnimation, and this listener
			// restarts lightView with whatever the field holds when it fires.
			lightAnimation
					.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {

						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// Restart the sweep so it loops
							lightView.startAnimation(lightAnimation);
						}
					});
			lightView.startAnimation(lightAnimation);
		}

		// Set through setBigImageLightShow; it is read only when an ad is bound, so it must be set
		// before then.
		if (bigImageLight) {
			// Declared final so the anonymous listener below can restart the same view.
			final View view = findViewById(R.id.img_bigimage_light);
			if (view == null) {
				return;
			}
			view.setVisibility(View.VISIBLE);
			int width = ScreenUtil.getScreenWidthDp(context);
			int tox = 0;
			int fromx = 0;
			fromx = -100;
			tox = ScreenUtil.dip2px(context, width - 12);
			lightAnimation = new TranslateAnimation(fromx, tox, 0, 0);
			lightAnimation.setDuration(1400);
			lightAnimation
					.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {

						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// Restart the sweep so it loops
							view.startAnimation(lightAnimation);
						}
					});
			view.startAnimation(lightAnimation);
		}

		
	}

	  
	  
}

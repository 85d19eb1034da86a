// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, 4.14 API): a plain ad service
// with no server, so every ad request ends in a no-fill error (see NativeAd.loadAd).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Shows the cover image of a loaded native ad. */
public class MediaView extends ImageView {
    private boolean autoplay;
    private boolean autoplayOnMobile;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setAutoplayOnMobile(boolean autoplayOnMobile) {
        this.autoplayOnMobile = autoplayOnMobile;
    }

    public void setNativeAd(NativeAd ad) {
        NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), this);
    }
}

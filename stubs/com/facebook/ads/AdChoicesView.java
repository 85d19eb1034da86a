// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, 4.14 API): a plain ad service
// with no server, so every ad request ends in a no-fill error (see NativeAd.loadAd).
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** The "AdChoices" badge of a loaded ad. */
public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}

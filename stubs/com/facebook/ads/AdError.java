// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, 4.14 API): a plain ad service
// with no server, so every ad request ends in a no-fill error (see NativeAd.loadAd).
package com.facebook.ads;

/** Why an ad request failed; here always NO_FILL. */
public class AdError {
    public static final AdError NO_FILL = new AdError();
}

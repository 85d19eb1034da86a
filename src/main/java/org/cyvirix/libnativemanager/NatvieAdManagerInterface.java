package org.cyvirix.libnativemanager;

/** A native ad view: loads, shows and hides its ad, and reports clicks by the slot it sits in. */
public interface NatvieAdManagerInterface {

    /** The screen slot an ad is shown in. */
    enum ADState {
        HOMETOP, SHARE, SAVE, BACK, BANNER, CHARGE, EXIT
    }

    void dispose();

    String getClassName();

    boolean getIsShow();

    boolean getIsSuccess();

    NatvieAdManagerInterface getNextButtonAdManager();

    void hideAd();

    void loadAd();

    void onClick(String from, ADState state);

    void setBigImageLightShow(boolean show);

    void setNativeAdLoadSuccessListener(NatvieAdLoadSuccessListener listener);

    void setNextButtonAdManager(NatvieAdManagerInterface next);

    void showAd();

    void startLightTranslateAnimation();
}

package org.cyvirix.libnativemanager;

/** Outcome of a native ad request, and clicks on the shown ad (source = the ad network). */
public interface NatvieAdLoadSuccessListener {
    void onSuccess();

    void onFail();

    void onClick(String source);
}

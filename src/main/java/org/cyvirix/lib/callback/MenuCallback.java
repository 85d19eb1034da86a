package org.cyvirix.lib.callback;

/** Actions of the settings menu that its owner carries out. */
public interface MenuCallback {
    void onFeedbackSelected();
}

package com.miribex.libsquare.uiview;

import android.content.Context;
import android.widget.FrameLayout;

/** Slot of the tool bar for background pictures; dispose lets go of everything it shows. */
public class SquareUiBackgroundToolBarView extends FrameLayout {

    public SquareUiBackgroundToolBarView(Context context) {
        super(context);
    }

    public void dispose() {
        removeAllViews();
        setBackground(null);
    }
}

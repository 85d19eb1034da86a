package com.miribex.libsquare.uiview;

import android.content.Context;
import android.widget.FrameLayout;

/** Slot of the tool bar for frames; dispose lets go of everything it shows. */
public class SquareUiFrameToolBarView extends FrameLayout {

    public SquareUiFrameToolBarView(Context context) {
        super(context);
    }

    public void dispose() {
        removeAllViews();
        setBackground(null);
    }
}

package com.miribex.libsquare.uiview;

import android.content.Context;
import android.widget.FrameLayout;

/** Slot of the tool bar for background colours; dispose lets go of everything it shows. */
public class SquareUiBgToolBarView extends FrameLayout {

    public SquareUiBgToolBarView(Context context) {
        super(context);
    }

    public void dispose() {
        removeAllViews();
        setBackground(null);
    }
}

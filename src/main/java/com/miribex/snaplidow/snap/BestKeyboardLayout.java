package com.miribex.snaplidow.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A layout that tells when the soft keyboard resizes it. */
public class BestKeyboardLayout extends RelativeLayout {

    public interface OnSizeChangedListener {
        /** isShown: the layout got shorter, so the keyboard came up. */
        void onSizeChanged(boolean isShown, int w, int h, int oldh);
    }

    private OnSizeChangedListener listener;

    public BestKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && oldh != 0 && h != oldh) {
            listener.onSizeChanged(h < oldh, w, h, oldh);
        }
    }
}

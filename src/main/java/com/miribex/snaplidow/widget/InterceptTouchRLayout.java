/*
 * Forwards each touch event that reaches this layout's own onTouchEvent to an optional callback.
 * It always returns true, so the rest of the gesture keeps arriving here even when no callback is
 * set.
 */
package com.miribex.snaplidow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchRLayout extends RelativeLayout {

    private TouchEventCallback touchEventCall;

    public InterceptTouchRLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventCallback getTouchEventCall() {
        return touchEventCall;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchEventCall != null) {
            touchEventCall.handleTouchEvent(ev);
        }
        return true;
    }

    public void setTouchEventCall(TouchEventCallback touchEvent) {
        this.touchEventCall = touchEvent;
    }

    public interface TouchEventCallback {
        void handleTouchEvent(MotionEvent e);
    }
}

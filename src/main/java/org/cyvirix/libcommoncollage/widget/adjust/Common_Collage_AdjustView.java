/*
 * Builds a spacing panel with two sliders, Outer then Inner. Each runs from 0 to 30 and starts at
 * the value passed in. Every drag sends the new value to the matching listener method, and drags
 * made while no listener is set are dropped.
 */
package org.cyvirix.libcommoncollage.widget.adjust;

import android.content.Context;
import android.util.AttributeSet;

import org.cyvirix.libcommoncollage.widget.CollagePanel;

/** The spacing panel: sliders for the outer margin and the space between photos. */
public class Common_Collage_AdjustView extends CollagePanel {
    /**
     * Shared top of both sliders, so each slider runs from 0 to 30 inclusive.
     */
    private static final int MAX = 30;

    public interface OnAdjustBarClickListener {
        void onOuterChange(int value);

        void onInnerChange(int value);
    }

    private OnAdjustBarClickListener listener;

    public Common_Collage_AdjustView(Context context, AttributeSet attrs, int panelWidth, int inner, int outer) {
        super(context, panelWidth, true);
        // addSlider sets the starting progress before it attaches the change listener, so building
        // the panel sends no onOuterChange call.
        addSlider("Outer", MAX, outer, new OnValueListener() {
            @Override
            public void onValue(int value) {
                if (listener != null) {
                    listener.onOuterChange(value);
                }
            }
        });
        addSlider("Inner", MAX, inner, new OnValueListener() {
            @Override
            public void onValue(int value) {
                if (listener != null) {
                    listener.onInnerChange(value);
                }
            }
        });
    }

    /**
     * The slider callbacks read this field on every change, so a listener set later receives all
     * drags made after that.
     */
    public void setOnCommonCollageAdjustBarClickListener(OnAdjustBarClickListener listener) {
        this.listener = listener;
    }
}

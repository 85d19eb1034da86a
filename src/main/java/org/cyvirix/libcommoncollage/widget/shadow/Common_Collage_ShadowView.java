/*
 * Builds the shadow panel with two sliders, Width then Blur. Each runs from 0 to 30 and starts at
 * the value passed in. Every drag sends the new value to the matching listener method, and nothing
 * is sent while no listener is set.
 */
package org.cyvirix.libcommoncollage.widget.shadow;

import android.content.Context;
import android.util.AttributeSet;

import org.cyvirix.libcommoncollage.widget.CollagePanel;

/** The shadow panel: sliders for the shadow's width (offset) and its blur. */
public class Common_Collage_ShadowView extends CollagePanel {
    /**
     * Shared top of both sliders.
     */
    private static final int MAX = 30;

    public interface OnShadowBarClickListener {
        void onShadowWidthChange(int value);

        void onShadowBlurChange(int value);
    }

    private OnShadowBarClickListener listener;

    public Common_Collage_ShadowView(Context context, AttributeSet attrs, int panelWidth, int width, int blur) {
        super(context, panelWidth, true);
        addSlider("Width", MAX, width, new OnValueListener() {
            @Override
            public void onValue(int value) {
                if (listener != null) {
                    listener.onShadowWidthChange(value);
                }
            }
        });
        addSlider("Blur", MAX, blur, new OnValueListener() {
            @Override
            public void onValue(int value) {
                if (listener != null) {
                    listener.onShadowBlurChange(value);
                }
            }
        });
    }

    /**
     * The slider callbacks read this field on each change, so the newest listener receives all
     * later drags.
     */
    public void setOnCommonCollageShadowBarClickListener(OnShadowBarClickListener listener) {
        this.listener = listener;
    }
}

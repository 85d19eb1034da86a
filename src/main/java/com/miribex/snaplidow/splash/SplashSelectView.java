/*
 * A FrameLayout button made of a full-size background image and a small style dot in the top-right
 * corner. A tap on an unselected button selects it: it walks the whole view tree from the root
 * view to unselect every other SplashSelectView, switches to the pressed background and shows the
 * dot. A tap on the already selected button reports onShapeClicked instead. Tapping the dot
 * switches between STYLE_1 and STYLE_2 and reports the new mode. The listener is optional, and
 * each callback is skipped while it is null.
 */
package com.miribex.snaplidow.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.cyvirix.lib.util.ScreenUtil;

/**
 * One shape button of the splash bar. Selecting it unselects the other SplashSelectViews of its
 * view tree; while selected it shows a small style button that steps through the style modes.
 */
public class SplashSelectView extends FrameLayout
{
    public enum StyleBtnMode
    {
        STYLE_1(1), STYLE_2(2);

        /** The value SplashShapeView.setStyleMode takes. */
        public final int styleMode;

        StyleBtnMode(int styleMode)
        {
            this.styleMode = styleMode;
        }
    }

    public interface OnSplashClickListener
    {
        void onShapeSelected();

        void onShapeClicked();

        void onStyleModeChanged(StyleBtnMode mode);
    }

    private final ImageView bgView;
    private final ImageView styleView;
    private int normalRes, pressedRes;
    private boolean selected;
    private StyleBtnMode mode = StyleBtnMode.STYLE_1;
    private OnSplashClickListener listener;

    public SplashSelectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        bgView = new ImageView(context);
        bgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(bgView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The dot is 18dp square; applyStyleMode later derives its ring width from this width.
        int size = ScreenUtil.dip2px(context, 18);
        styleView = new ImageView(context);
        styleView.setVisibility(INVISIBLE);
        addView(styleView, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same tap means "select" when unselected and "clicked" when already selected,
                // so performSelect is never reached from a tap on a selected button.
                if (selected) {
                    if (listener != null)
                        listener.onShapeClicked();
                } else {
                    performSelect();
                }
            }
        });
        styleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles by ordinal: STYLE_1 (0) gives (0+1)%2 = 1, which is STYLE_2, and STYLE_2
                // gives (1+1)%2 = 0, which is STYLE_1. The listener receives the mode only after
                // applyStyleMode has stored it.
                applyStyleMode(StyleBtnMode.values()[(mode.ordinal() + 1) % StyleBtnMode.values().length]);
                if (listener != null)
                    listener.onStyleModeChanged(mode);
            }
        });
        // Draws the initial STYLE_1 dot. This must come after styleView is added with its
        // LayoutParams, because applyStyleMode reads their width.
        applyStyleMode(mode);
    }

    public void setBgResource(int normalResId, int pressedResId)
    {
        normalRes = normalResId;
        pressedRes = pressedResId;
        // The shown image follows the current state, so the resources may be set before or after
        // selection.
        bgView.setImageResource(selected ? pressedRes : normalRes);
    }

    public void setOnSplashClickListener(OnSplashClickListener listener)
    {
        this.listener = listener;
    }

    /** Shows the mode on the style button: a colour dot in a grey ring for 1, the reverse for 2. */
    public void applyStyleMode(StyleBtnMode mode)
    {
        this.mode = mode;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        boolean colorInside = mode == StyleBtnMode.STYLE_1;
        dot.setColor(colorInside ? Color.rgb(255, 120, 40) : Color.GRAY);
        // The ring width is a quarter of the dot size, but at least 2 px. For example, an 18dp dot
        // at density 3 is 54 px, which gives a 54/4 = 13 px stroke after integer division.
        dot.setStroke(Math.max(2, styleView.getLayoutParams().width / 4), colorInside ? Color.GRAY : Color.rgb(255, 120, 40));
        styleView.setImageDrawable(dot);
    }

    /** Selects this button, unselects the others in the same view tree and reports onShapeSelected. */
    public void performSelect()
    {
        // Unselecting from the root clears buttons in every bar of the same window. It also clears
        // this button, which the next line then selects.
        unselectAll(getRootView());
        setSelectState(true);
        if (listener != null)
            listener.onShapeSelected();
    }

    private static void unselectAll(View v)
    {
        // The walk stops at a SplashSelectView and does not visit its own children.
        if (v instanceof SplashSelectView)
            ((SplashSelectView) v).setSelectState(false);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                unselectAll(((ViewGroup) v).getChildAt(i));
    }

    private void setSelectState(boolean selected)
    {
        this.selected = selected;
        bgView.setImageResource(selected ? pressedRes : normalRes);
        styleView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }
}

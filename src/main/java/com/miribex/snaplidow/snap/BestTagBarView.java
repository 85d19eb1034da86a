/*
 * Builds the snap tool bar in code: a "+" button, a scrolling row with one icon per TagManager
 * frame, and a tick button, each reporting to the single listener. The bar starts hidden until
 * show is called. dismiss hides the keyboard through the given EditText and InputMethodManager and
 * recycles the icon bitmaps. onKeyboardSizeChanged moves the bar so the keyboard does not cover
 * it.
 */
package com.miribex.snaplidow.snap;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * The snap tool bar: "+" opens a new text, the frames of TagManager change the text's look, and
 * the tick finishes. It keeps itself above the soft keyboard.
 */
public class BestTagBarView extends LinearLayout {

    /**
     * The "+" button calls onTagNew, a frame icon calls onTagFrameSelected with that frame's
     * resource, and the tick calls onTagDone.
     */
    public interface OnTagNewListener {
        void onTagNew();

        void onTagFrameSelected(WBRes frameRes);

        void onTagDone();
    }

    private final EditText editText;
    private final InputMethodManager inputMethodManager;
    private final LinearLayout frameList;
    private OnTagNewListener listener;

    /**
     * The EditText only provides the window token that dismiss needs to close the keyboard.
     */
    public BestTagBarView(Context context, EditText editText, InputMethodManager inputMethodManager) {
        super(context);
        this.editText = editText;
        this.inputMethodManager = inputMethodManager;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
        addView(makeButton("+", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagNew();
                }
            }
        }));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        frameList = new LinearLayout(context);
        scroll.addView(frameList);
        // Zero width with weight 1 lets the frame row take the space between the two buttons and
        // scroll when it overflows.
        addView(scroll, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        int size = ScreenUtil.dip2px(context, 48);
        int pad = ScreenUtil.dip2px(context, 4);
        final TagManager frames = TagManager.getInstance(context);
        for (int i = 0; i < frames.getCount(); i++) {
            final ImageView icon = new ImageView(context);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setPadding(pad, pad, pad, pad);
            icon.setImageBitmap(frames.getRes(i).getIconBitmap());
            // The index is copied to a final local so each icon's listener reports its own frame.
            final int index = i;
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped icon is highlighted gray; every other icon is cleared.
                    for (int j = 0; j < frameList.getChildCount(); j++) {
                        frameList.getChildAt(j).setBackgroundColor(j == index ? Color.GRAY : Color.TRANSPARENT);
                    }
                    if (listener != null) {
                        listener.onTagFrameSelected(frames.getRes(index));
                    }
                }
            });
            frameList.addView(icon, new LayoutParams(size, size));
        }
        addView(makeButton("\u2713", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTagDone();
                }
            }
        }));
        // The bar stays hidden until show is called.
        setVisibility(GONE);
    }

    private TextView makeButton(String label, OnClickListener onClick) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        int pad = ScreenUtil.dip2px(getContext(), 12);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(onClick);
        return button;
    }

    public void setOnTagNewListener(OnTagNewListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Hides the bar and the keyboard and lets go of the frame icons. */
    public void dismiss() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        setVisibility(GONE);
        for (int i = 0; i < frameList.getChildCount(); i++) {
            ImageView icon = (ImageView) frameList.getChildAt(i);
            Drawable d = icon.getDrawable();
            // Each icon drops its bitmap before the bitmap is recycled, so the view never draws a
            // recycled image; show does not set the icons again afterwards.
            icon.setImageBitmap(null);
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
                ((BitmapDrawable) d).getBitmap().recycle();
            }
        }
    }

    /**
     * The layout holding the bar became h high (was oldh): when the keyboard covers the bar it is
     * lifted just above it, and dropped back when the keyboard goes.
     */
    public void onKeyboardSizeChanged(int w, int h, int oldh) {
        // Resetting first makes getLocationInWindow measure the untranslated position, and leaves
        // the bar in place when the layout grows.
        setTranslationY(0);
        if (h < oldh) {
            int[] location = new int[2];
            getLocationInWindow(location);
            // For example, a bar at y 1700 and 100 high in a layout shrunk to 1400 is covered by
            // 400 and moves up by 400.
            int covered = location[1] + getHeight() - h;
            if (covered > 0) {
                setTranslationY(-covered);
            }
        }
    }
}

package org.cyvirix.libcommoncollage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.util.ScreenUtil;

/**
 * Base of the collage editor's bottom panels, built in code: rows of icon items that scroll
 * sideways, and labelled sliders. The panel sits at the bottom of the RelativeLayout it goes into.
 */
public abstract class CollagePanel extends LinearLayout {
    /** Called with a slider's new value while the user drags it. */
    protected interface OnValueListener {
        void onValue(int value);
    }

    /** Marks the chosen item or tool of the collage editor. */
    public static final int SELECTED_COLOR = 0xff4fc3f7;
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    /** Side of an item, from the room the editor leaves below the collage (at least 60dp). */
    protected final int itemSize;

    protected CollagePanel(Context context, int panelWidth, boolean alignBottom) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xf0ffffff);
        itemSize = Math.max(panelWidth, dp(60));
        if (alignBottom) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            setLayoutParams(lp);
        }
    }

    protected int dp(float value) {
        return ScreenUtil.dip2px(getContext(), value);
    }

    /** A new row of items that scrolls sideways. */
    protected LinearLayout addStrip() {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        LinearLayout strip = new LinearLayout(getContext());
        scroll.addView(strip);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, itemSize));
        return strip;
    }

    /** An item showing an icon (may be null) over an optional label; the panel recycles the icon. */
    protected void addItem(LinearLayout strip, Bitmap icon, String label, OnClickListener listener) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setPadding(dp(4), dp(4), dp(4), dp(4));
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (icon != null) {
            icons.add(icon);
            image.setImageBitmap(icon);
        }
        int side = itemSize - dp(label == null ? 8 : 24);
        item.addView(image, new LayoutParams(side, side));
        if (label != null) {
            TextView text = new TextView(getContext());
            text.setText(label);
            text.setTextSize(10);
            text.setSingleLine();
            item.addView(text);
        }
        item.setOnClickListener(listener);
        strip.addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, itemSize));
    }

    /** Marks the item at index of the strip as the chosen one. */
    protected void select(LinearLayout strip, int index) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setBackgroundColor(i == index ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }

    /** A labelled slider from 0 to max. */
    protected void addSlider(String label, int max, int value, final OnValueListener listener) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView text = new TextView(getContext());
        text.setText(label);
        row.addView(text, new LayoutParams(dp(64), LayoutParams.WRAP_CONTENT));
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onValue(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        row.addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
    }

    /** Empties the panel and recycles its icons. */
    public void dispose() {
        removeAllViews();
        for (Bitmap icon : icons) {
            if (!icon.isRecycled()) {
                icon.recycle();
            }
        }
        icons.clear();
    }
}

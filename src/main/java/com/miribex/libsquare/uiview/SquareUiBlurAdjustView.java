/*
 * A white row holding a slider that takes the free width and a reset icon at the right end. Slider
 * progress 0..100 is reported to the listener as a ratio of progress/100, but only for user drags.
 * setCurrentRatio moves the slider the other way without reporting. Tapping the icon calls
 * onBackgroundReset.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import org.cyvirix.lib.util.ScreenUtil;

/** Bar with a blur-amount slider (0..1) and a button that resets the background. */
public class SquareUiBlurAdjustView extends LinearLayout {

    public interface OnSquareUiBlurAdjustViewListener {
        void onBackgroundReset();

        /**
         * ratio runs from 0 to 1; for example, progress 35 gives 0.35.
         */
        void onBlurRatioChanged(float ratio);
    }

    private final SeekBar seekBar;
    /**
     * When null, drags and taps reach no one.
     */
    private OnSquareUiBlurAdjustViewListener listener;

    public SquareUiBlurAdjustView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = ScreenUtil.dip2px(context, 16);
        setPadding(pad, 0, pad, 0);
        seekBar = new SeekBar(context);
        // A maximum of 100 gives steps of 0.01 in the ratio.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The fromUser check keeps progress set through setCurrentRatio from being sent
                // back to the listener.
                if (fromUser && listener != null) {
                    listener.onBlurRatioChanged(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Width 0 with weight 1 gives the slider all the width left after the reset icon.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView reset = new ImageView(context);
        reset.setImageResource(android.R.drawable.ic_menu_revert);
        reset.setContentDescription("reset");
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackgroundReset();
                }
            }
        });
        addView(reset, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setCurrentRatio(float ratio) {
        // Rounds to the nearest step: 0.456 gives 45.6, which becomes 46. SeekBar clamps values
        // outside 0..100.
        seekBar.setProgress(Math.round(ratio * 100));
    }

    public void setOnSquareUiBlurAdjustViewListener(OnSquareUiBlurAdjustViewListener listener) {
        this.listener = listener;
    }
}

/*
 * Builds a 60dp bar of five equally wide text buttons: Close, Filter, Rotate, Mirror and Flip,
 * laid out for the bottom of a FrameLayout. Each button captures its index, and a click routes
 * that index through onAction to the matching listener method. Clicks are ignored while no
 * listener is set. After dispose, both the listener and the buttons are gone, so the bar does
 * nothing.
 */
package org.cyvirix.libcommoncollage.widget.single;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyvirix.lib.util.ScreenUtil;

/** The 60dp bar shown for a tapped photo: close, filter, rotate, mirror and flip. */
public class Common_Collage_SinglePhotoView extends LinearLayout {

    public interface OnSinglePhotoViewListener {
        void onClose();

        void onFilter();

        void onRotate();

        void onMirror();

        void onFlip();
    }

    private OnSinglePhotoViewListener listener;

    public Common_Collage_SinglePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xf0ffffff);
        // Each label's index is the action number that onAction switches on, so reordering the
        // labels changes which callback a button fires.
        String[] labels = {"Close", "Filter", "Rotate", "Mirror", "Flip"};
        for (int i = 0; i < labels.length; i++) {
            final int action = i;
            TextView button = new TextView(context);
            button.setText(labels[i]);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check is made here, because onAction calls the listener directly.
                    if (listener != null) {
                        onAction(action);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar's width evenly among the five buttons.
            addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // FrameLayout params pin the bar to its parent's bottom at a height of 60dp.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.dip2px(context, 60), Gravity.BOTTOM));
    }

    private void onAction(int action) {
        switch (action) {
            case 0:
                listener.onClose();
                break;
            case 1:
                listener.onFilter();
                break;
            case 2:
                listener.onRotate();
                break;
            case 3:
                listener.onMirror();
                break;
            // Index 4, Flip, is the last label and takes the default branch.
            default:
                listener.onFlip();
                break;
        }
    }

    public void setOnSinglePhotViewListener(OnSinglePhotoViewListener listener) {
        this.listener = listener;
    }

    /** Drops the listener and the buttons. */
    public void dispose() {
        listener = null;
        removeAllViews();
    }
}

/*
 * Builds a tag row (an 8 dp dot image beside a white text label on a background drawable) inside a
 * given parent layout and hands that row to a listener. Each show method posts the building step
 * to a Handler, replacing whatever the parent held. It then posts a second runnable 200 ms later
 * that passes the container field to the listener. The container is a shared field read only when
 * the delayed runnable fires, so the listener gets the most recently built row, after the build
 * step has run.
 */
package com.miribex.snaplidow.tag;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.snaplidow.R;

import org.cyvirix.lib.util.ScreenUtil;

public class TagBuilder {
    private Context        context;
    private LinearLayout   parent;
    /**
     * Bound to the looper of the thread that calls the constructor, so both runnables of a show
     * call run there in posting order. The constructor therefore needs a thread with a looper,
     * normally the UI thread.
     */
    private Handler        handler;
    /**
     * Overwritten by each show call and read by the delayed runnable only when it fires. If a
     * second show call comes 50 ms after the first, the first listener at 200 ms already receives
     * the second row.
     */
    LinearLayout container;

    public TagBuilder(LinearLayout parent) {
        this.parent = parent;
        context = parent.getContext();
        handler = new Handler();
    }

    public void showLeftTag(final CharSequence tag, final OnTagAddedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                if (parent == null) {
                    return;
                }
                // Clears the parent first so it holds only one tag row at a time; a row given to
                // an earlier listener is detached from this parent here.
                parent.removeAllViews();
                container = new LinearLayout(parent.getContext());
                container.setGravity(Gravity.CENTER_VERTICAL);
                container.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams containLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                parent.addView(container, containLayoutParam);
                ImageView imgView = new ImageView(parent.getContext());
                imgView.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.img_tag_dot));
                // The dot is a fixed 8 dp square, converted to pixels for the current screen
                // density.
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(context, 8f), ScreenUtil.dip2px(context, 8f));
                container.addView(imgView, imgParams);

                TextView textTagLeft = new TextView(context);
                textTagLeft.setText(tag);
                textTagLeft.setTextSize(15f);
                textTagLeft.setTextColor(Color.WHITE);
                textTagLeft.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_tag_bg));
                LinearLayout.LayoutParams textParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 5 dp left margin separates the label from the dot placed before it.
                textParams1.setMargins(ScreenUtil.dip2px(context, 5f), 0, 0, 0);
                container.addView(textTagLeft, textParams1);

            }
        });
        // Runs 200 ms after posting, after the build runnable above because both share one
        // handler. A null listener skips only the callback; the row is still built.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onTagAdded(container);
                }
            }
        }, 200);
    }

    /**
     * Mirrors showLeftTag: the label comes first with the mirrored background, and the dot last.
     * The 5 dp gap becomes the label's right margin.
     */
    public void showRightTag(final CharSequence tag, final OnTagAddedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                parent.removeAllViews();
                container = new LinearLayout(parent.getContext());
                container.setGravity(Gravity.CENTER_VERTICAL);
                container.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams containLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                parent.addView(container, containLayoutParam);

                TextView textTagRight = new TextView(context);
                textTagRight.setText(tag);
                textTagRight.setTextSize(15f);
                textTagRight.setTextColor(Color.WHITE);
                textTagRight.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_tag_bg_mirror));

                LinearLayout.LayoutParams textParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams2.setMargins(0, 0, ScreenUtil.dip2px(context, 5f), 0);
                container.addView(textTagRight, textParams2);

                ImageView imgView = new ImageView(parent.getContext());
                imgView.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.img_tag_dot));
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(context, 8f), ScreenUtil.dip2px(context, 8f));
                container.addView(imgView, imgParams);
            }
        });
        handler.postDelayed(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onTagAdded(container);
                }
            }
        }, 200);
    }

    /**
     * Receives the built container row, called on the handler's thread.
     */
    public interface OnTagAddedListener {
        public void onTagAdded(View view);
    }
}

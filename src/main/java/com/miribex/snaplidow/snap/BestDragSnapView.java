/*
 * Hosts the snaps in a frame over the photo and drives them by touch. A down on a snap makes it
 * selected, a move past the touch slop drags it vertically by its top margin, and an up either
 * reports a finished drag or removes the snap and remembers it as editing. addSnap then places the
 * next snap where the edited one was. drawTo renders the visible snaps onto an output canvas of
 * any size.
 */
package com.miribex.snaplidow.snap;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The snaps over the photo. A touch on a snap selects it and drags it up or down; a tap without
 * dragging takes it off the photo for editing, and the next snap added takes its place.
 * Touches on no snap are left to the views below.
 */
public class BestDragSnapView extends FrameLayout {

    /**
     * Callbacks to the editor: a layout is passed on selection and on removal for editing, and
     * onSnapIdle fires after a drag.
     */
    public interface OnSnapListener {
        /** A snap was selected, or taken for editing. */
        void onSnapLayoutChanged(BestSnapMainLayout layout);

        /** A drag ended. */
        void onSnapIdle();
    }

    private OnSnapListener listener;
    private BestSnapMainLayout selected;
    /**
     * The snap removed for editing and its top margin; addSnap reuses the margin and clears the
     * reference.
     */
    private BestSnapMainLayout editing;
    private int editingTop;
    /**
     * Minimum finger travel in pixels before a move counts as a drag rather than a tap.
     */
    private final int touchSlop;
    private float downY;
    private int startTop;
    private boolean dragged;

    public BestDragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSnapListener(OnSnapListener listener) {
        this.listener = listener;
    }

    public boolean isSelectedLayout(BestSnapMainLayout layout) {
        return layout != null && layout == selected;
    }

    public boolean isEditingLayout(BestSnapMainLayout layout) {
        return layout != null && layout == editing;
    }

    /** Adds a snap with the frame's look, where the edited snap was or else in the middle. */
    public void addSnap(CharSequence text, TagResource frame) {
        BestSnapMainLayout snap = new BestSnapMainLayout(getContext(), text.toString(), frame);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (editing != null) {
            lp.topMargin = editingTop;
        } else {
            // The snap is measured at this view's width to centre it; for example, a height of
            // 1000 and a snap of 200 give a top margin of 400.
            snap.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
            lp.topMargin = Math.max(0, (getHeight() - snap.getMeasuredHeight()) / 2);
        }
        editing = null;
        selected = snap;
        addView(snap, lp);
    }

    /** Draws the snaps onto canvas, stretched from this view's size to the canvas's. */
    public void drawTo(Canvas canvas) {
        // A view that is not laid out yet has no scale to apply, and the division below would
        // fail.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        canvas.save();
        // For example, a view 540 wide drawn onto a 1080-wide canvas is scaled by 2.
        canvas.scale((float) canvas.getWidth() / getWidth(), (float) canvas.getHeight() / getHeight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                canvas.save();
                // Children draw in their own coordinates, so each is shifted to its place in this
                // view first.
                canvas.translate(child.getLeft(), child.getTop());
                child.draw(canvas);
                canvas.restore();
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = snapAt(event.getX(), event.getY());
                if (selected == null) {
                    // Returning false lets touches on empty space reach the views below.
                    return false;
                }
                downY = event.getY();
                startTop = ((LayoutParams) selected.getLayoutParams()).topMargin;
                dragged = false;
                if (listener != null) {
                    listener.onSnapLayoutChanged(selected);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return false;
                }
                float dy = event.getY() - downY;
                // Once the slop is passed the gesture stays a drag, even if the finger comes back.
                dragged |= Math.abs(dy) > touchSlop;
                if (dragged) {
                    LayoutParams lp = (LayoutParams) selected.getLayoutParams();
                    // The margin is clamped to keep the snap inside the view: with a height of
                    // 1000, a snap of 200, a start of 700 and a move of 250, the margin is 800,
                    // not 950.
                    lp.topMargin = (int) Math.max(0, Math.min(getHeight() - selected.getHeight(), startTop + dy));
                    selected.setLayoutParams(lp);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (selected == null) {
                    return false;
                }
                if (dragged) {
                    if (listener != null) {
                        listener.onSnapIdle();
                    }
                } else {
                    // A tap without a drag takes the snap off for editing and keeps its margin for
                    // the replacement.
                    editing = selected;
                    editingTop = ((LayoutParams) editing.getLayoutParams()).topMargin;
                    removeView(editing);
                    if (listener != null) {
                        listener.onSnapLayoutChanged(editing);
                    }
                }
                return true;
            default:
                // Other actions are consumed only while a snap is selected.
                return selected != null;
        }
    }

    private BestSnapMainLayout snapAt(float x, float y) {
        // Children are searched from last to first, so the snap drawn on top wins where snaps
        // overlap.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof BestSnapMainLayout && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return (BestSnapMainLayout) child;
            }
        }
        return null;
    }
}

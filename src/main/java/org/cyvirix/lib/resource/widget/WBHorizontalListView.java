/*
 * Lays out adapter views in one row and scrolls the row with scrollTo, without recycling views
 * that are off screen. setAdapter and the adapter's change observer both call fillChildren, which
 * keeps one child per item. onMeasure sums the child widths, onLayout places the children left to
 * right and then clamps the scroll, and a drag past the touch slop moves the scroll.
 */
package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal list: every adapter item is laid out left to right at its own width, the row
 * scrolls sideways by dragging, and a tap on an item reaches the OnItemClickListener.
 */
public class WBHorizontalListView extends AdapterView<ListAdapter> {

    private final int touchSlop;
    private ListAdapter adapter;
    private int selection = INVALID_POSITION;
    /**
     * Set by setSelection and consumed by the next onLayout, because a child's position is known
     * only after layout.
     */
    private boolean scrollToSelection;
    private float downX;
    private float lastX;
    private boolean dragging;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillChildren();
        }
    };

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Resets the scroll so that a new adapter starts at its first item.
        scrollTo(0, 0);
        fillChildren();
    }

    @Override
    public View getSelectedView() {
        return selection >= 0 && selection < getChildCount() ? getChildAt(selection) : null;
    }

    /** Scrolls so that the item at position is in view. */
    @Override
    public void setSelection(int position) {
        selection = position;
        scrollToSelection = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Fixed layout sizes are used exactly, while wrap or match values are measured with no
            // constraint.
            child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            total += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The summed width can exceed the parent's; resolveSize caps it under an AT_MOST or
        // EXACTLY spec, and scrolling covers the rest.
        setMeasuredDimension(resolveSize(total, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Rebuilds the children from the adapter, handing each old view back for reuse. */
    private void fillChildren() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child at the same index is passed as convertView, so an adapter that returns it
            // keeps that view in place.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                LayoutParams lp = child.getLayoutParams();
                addViewInLayout(child, i, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT), true);
            }
            final int position = i;
            // The listener is set again on every rebuild, so its position follows the child's
            // current index.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position, adapter.getItemId(position));
                }
            });
        }
        if (getChildCount() > count) {
            // Drops the children left over when the adapter shrank; for example, 5 children and 3
            // items removes 2 children starting at index 3.
            removeViewsInLayout(count, getChildCount() - count);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int y = (bottom - top - child.getMeasuredHeight()) / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        View selected = getSelectedView();
        if (scrollToSelection && selected != null && getWidth() > 0) {
            // Scrolls only when the selected item is partly out of view, and then lines up its
            // left edge with the view's left edge.
            if (selected.getLeft() < getScrollX() || selected.getRight() > getScrollX() + getWidth()) {
                scrollTo(selected.getLeft(), 0);
            }
            scrollToSelection = false;
        }
        // Clamps the scroll to 0..contentWidth-viewWidth: content of 500 with a width of 300
        // allows 0..200, and content narrower than the view pins the scroll to 0.
        scrollTo(Math.max(0, Math.min(getScrollX(), x - getWidth())), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // Takes the gesture from the children only once a drag starts, so a tap still reaches the
        // child's click listener.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows a drag sideways once it passes the touch slop. */
    private void track(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The content width is the last child's right edge, since onLayout places the
                    // children from 0 with no gaps.
                    int content = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight();
                    // A finger moving left (lastX greater than x) raises scrollX and moves the
                    // content left; for example, a 40 px drag to the left scrolls 40 px to the
                    // right.
                    int target = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(target, content - getWidth())), 0);
                }
                // Updated on every move, so each step scrolls only by the distance since the
                // previous event.
                lastX = ev.getX();
                break;
            default:
                break;
        }
    }
}

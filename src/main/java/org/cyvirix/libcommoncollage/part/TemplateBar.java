/*
 * Builds one equally wide text item per label, in a row. A tap passes the item's index to onTool,
 * which maps it to a listener method. The order of LABELS must therefore match that switch, and
 * for the first seven items also SELECTED_TYPE, whose ordinal setImageSelected uses as the child
 * index. The bar keeps the shadow switch itself: it starts off and flips on each Shadow tap before
 * being reported.
 */
package org.cyvirix.libcommoncollage.part;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyvirix.libcommoncollage.widget.CollagePanel;

/** The collage editor's bottom tool bar, one labelled item per tool. */
public class TemplateBar extends LinearLayout {

    /**
     * Calls arrive on the main thread from the items' click handlers, only while a listener is
     * set.
     */
    public interface OnTemplateBarListener {
        void onTemplateClick();

        /** shadowEnabled: the shadow switch after this tap (each tap turns it over). */
        void onShadowClick(boolean shadowEnabled);

        void onStickerClick();

        void onBackgroundClick();

        void onFrameClick();

        void onAdjustClick();

        void onFilterClick();

        void onScaleClick();

        void onTextClick();
    }

    /** The tools whose item stays marked while their panel is open. */
    public enum SELECTED_TYPE { TEMPLATE, BG, FRAME, ADJUST, SHADOW, FILTER, SCALE }

    /**
     * The index here is the tool index: 3 "Space" calls onAdjustClick, 7 is Sticker and 8 is Text.
     */
    private static final String[] LABELS = {"Layout", "BG", "Frame", "Space", "Shadow", "Filter", "Scale", "Sticker", "Text"};
    private OnTemplateBarListener listener;
    /**
     * Starts false, so the first Shadow tap reports true.
     */
    private boolean shadowEnabled;

    public TemplateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < LABELS.length; i++) {
            final int tool = i;
            TextView item = new TextView(context);
            item.setText(LABELS[i]);
            item.setTextSize(11);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap does nothing, and the shadow switch is not
                    // flipped.
                    if (listener != null) {
                        onTool(tool);
                    }
                }
            });
            // A width of 0 with weight 1 splits the bar equally, so each of the nine items gets a
            // ninth.
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void onTool(int tool) {
        switch (tool) {
            case 0:
                listener.onTemplateClick();
                break;
            case 1:
                listener.onBackgroundClick();
                break;
            case 2:
                listener.onFrameClick();
                break;
            case 3:
                listener.onAdjustClick();
                break;
            case 4:
                shadowEnabled = !shadowEnabled;
                listener.onShadowClick(shadowEnabled);
                break;
            case 5:
                listener.onFilterClick();
                break;
            case 6:
                listener.onScaleClick();
                break;
            case 7:
                listener.onStickerClick();
                break;
            // Reached only by index 8, the Text item.
            default:
                listener.onTextClick();
                break;
        }
    }

    public void setListener(OnTemplateBarListener listener) {
        this.listener = listener;
    }

    /** Marks the item of the given tool (the first seven items follow SELECTED_TYPE's order). */
    public void setImageSelected(SELECTED_TYPE type) {
        // Clearing first leaves exactly one marked item.
        clearSelection();
        // For example, FRAME has ordinal 2 and marks the third item, "Frame".
        getChildAt(type.ordinal()).setBackgroundColor(CollagePanel.SELECTED_COLOR);
    }

    public void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        }
    }
}

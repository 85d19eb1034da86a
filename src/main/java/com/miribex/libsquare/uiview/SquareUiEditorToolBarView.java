/*
 * Builds six equal-width icon buttons in a white row. Each button carries a fixed tool number from
 * 0 to 5, and one shared click handler maps that number to a listener method. Some buttons reuse
 * one drawable, rotated or mirrored to tell them apart.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Six picture tools in a row: fill, centre, flip vertical, flip horizontal, rotate left, rotate right. */
public class SquareUiEditorToolBarView extends LinearLayout {

    public interface OnSquareUiEditorToolBarViewListner {
        void onFill();

        void onCenter();

        void onFlipVertical();

        void onFlipHorizontal();

        void onRotateLeft();

        void onRotateRight();
    }

    /**
     * When null, taps are ignored.
     */
    private OnSquareUiEditorToolBarViewListner listener;

    public SquareUiEditorToolBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        addTool(android.R.drawable.ic_menu_crop, "fill", 0, 1, 0);
        addTool(android.R.drawable.ic_menu_mylocation, "center", 0, 1, 1);
        // The play icon turned 90 degrees marks the vertical flip. The next button uses the same
        // icon unturned for the horizontal flip.
        addTool(android.R.drawable.ic_media_play, "flip vertical", 90, 1, 2);
        addTool(android.R.drawable.ic_media_play, "flip horizontal", 0, 1, 3);
        // scaleX -1 mirrors the rotate icon so it points left; rotate right shows the icon as
        // drawn.
        addTool(android.R.drawable.ic_menu_rotate, "rotate left", 0, -1, 4);
        addTool(android.R.drawable.ic_menu_rotate, "rotate right", 0, 1, 5);
    }

    /**
     * tool is the number the click handler dispatches on. The order of the calls sets the
     * left-to-right order of the buttons.
     */
    private void addTool(int icon, String name, float rotation, float scaleX, final int tool) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        button.setRotation(rotation);
        button.setScaleX(scaleX);
        button.setContentDescription(name);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // Numbers 0 to 4 each have a case. Any other number, here only 5, falls to
                // onRotateRight.
                switch (tool) {
                    case 0: listener.onFill(); break;
                    case 1: listener.onCenter(); break;
                    case 2: listener.onFlipVertical(); break;
                    case 3: listener.onFlipHorizontal(); break;
                    case 4: listener.onRotateLeft(); break;
                    default: listener.onRotateRight(); break;
                }
            }
        });
        // Width 0 with weight 1 gives each button an equal share of the row.
        addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnSquareUiEditorToolBarViewListner(OnSquareUiEditorToolBarViewListner listener) {
        this.listener = listener;
    }
}

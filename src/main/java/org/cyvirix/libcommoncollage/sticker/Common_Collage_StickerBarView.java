/*
 * A sticker chooser panel with a Close/Done row above a scrolling grid of 66 asset stickers in
 * rows of five. The ticked stickers live in the StickerCountManager singleton, not in this view,
 * so they outlast the panel until Close clears them. Done hands the listener a copy of that list.
 * A tick is allowed only while the stickers already on the collage plus those ticked stay below
 * the limit.
 */
package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.widget.CollagePanel;

/**
 * The full-height sticker chooser: tap stickers to tick them (the collage holds at most 8), then
 * Done adds them. The stickers are the emoji pictures of assets sticker/twemojiface/.
 */
public class Common_Collage_StickerBarView extends CollagePanel {
    /**
     * The assets are numbered t1.png to t66.png, and the loop runs 1 to 66 to match.
     */
    private static final int STICKER_COUNT = 66;
    private static final int COLUMNS = 5;

    public interface OnStickerChooseListener {
        void onClose();

        void onStickersChoose(List<WBRes> stickers);
    }

    private OnStickerChooseListener listener;

    public Common_Collage_StickerBarView(Context context) {
        // Passes CollagePanel a fifth of the screen width, one share per column.
        super(context, ScreenUtil.getScreenWidth(context) / COLUMNS, false);
        setBackgroundColor(Color.WHITE);
        LinearLayout top = new LinearLayout(context);
        top.addView(button("Close", new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without clearing, the shared list would still hold these ticks the next time the
                // chooser opens.
                StickerCountManager.getInstance().clearSelected();
                if (listener != null) {
                    listener.onClose();
                }
            }
        }), new LayoutParams(0, dp(48), 1));
        top.addView(button("Done", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A copy is passed, so the listener's list does not change with later ticks or
                    // a later clear.
                    listener.onStickersChoose(new ArrayList<WBRes>(StickerCountManager.getInstance().getSelected()));
                }
            }
        }), new LayoutParams(0, dp(48), 1));
        addView(top);
        ScrollView scroll = new ScrollView(context);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        scroll.addView(grid);
        // A height of 0 with weight 1 gives the scroll view all the height below the button row.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout row = null;
        for (int i = 1; i <= STICKER_COUNT; i++) {
            // A new row starts when there is none yet or the current one holds five: 66 stickers
            // make 13 full rows and a last row of one.
            if (row == null || row.getChildCount() == COLUMNS) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            final StickerRes res = new StickerRes();
            res.setContext(context);
            res.setName("sticker_" + i);
            res.setIconType(WBRes.LocationType.ASSERT);
            // The icon and the full image are the same asset file.
            res.setIconFileName("sticker/twemojiface/t" + i + ".png");
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName("sticker/twemojiface/t" + i + ".png");
            // Every icon is decoded here while the panel is built, not when it scrolls into view.
            addItem(row, res.getIconBitmap(), null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v, res);
                }
            });
        }
    }

    private TextView button(String label, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setGravity(android.view.Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }

    /** Ticks or unticks a sticker; a tick past the limit only shows a message. */
    private void toggle(View item, StickerRes res) {
        StickerCountManager manager = StickerCountManager.getInstance();
        List<WBRes> selected = manager.getSelected();
        // remove succeeds only for a sticker already ticked, so a second tap unticks it.
        if (selected.remove(res)) {
            item.setBackgroundColor(Color.TRANSPARENT);
        } else if (manager.getStickerCount() + selected.size() >= StickerCountManager.MAX_STICKERS) {
            Toast.makeText(getContext(), "At most " + StickerCountManager.MAX_STICKERS + " stickers", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(res);
            item.setBackgroundColor(SELECTED_COLOR);
        }
    }

    public void setOnStickerChooseListener(OnStickerChooseListener listener) {
        this.listener = listener;
    }
}

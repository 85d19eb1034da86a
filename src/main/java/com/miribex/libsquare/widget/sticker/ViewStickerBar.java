/*
 * A panel pinned to the bottom: a header with a store button and a close button pushed apart by a
 * spacer, then a 160 dp pager with a tab strip. StickerPagerAdapter supplies the pages from the
 * host activity's support FragmentManager and the fixed group. Sticker taps on a page go through
 * the adapter's StickerListener and are passed on to this bar's listener. dispose releases the
 * adapter and removes the pager's StickerFragments.
 */
package com.miribex.libsquare.widget.sticker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * The sticker bar at the bottom of an editor: one tab per sticker group with its stickers, a
 * store button and a close button. The host must be a FragmentActivity.
 */
public class ViewStickerBar extends FrameLayout {

    public interface StickerOnClickListener {
        void onStickerClose();

        /** A sticker was chosen; name is its group's tag. */
        void onStickerItemClicked(WBRes item, String name);

        void onStickerStoreClicked();
    }

    /** The store function whose downloaded groups the bar shows. */
    private static final String GROUP = "sticker_instasquare";

    /**
     * The host activity's manager. The adapter uses it to add pages, and dispose uses it to remove
     * them.
     */
    private final FragmentManager fragmentManager;
    private final ViewPager pager;
    private final StickerPagerAdapter adapter;
    /**
     * When null, close, store and sticker events are dropped.
     */
    private StickerOnClickListener listener;

    public ViewStickerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.rgb(0xf4, 0xf4, 0xf4));
        // Clickable, so taps on empty parts of the panel are consumed and do not reach views
        // behind the bar.
        panel.setClickable(true);
        LinearLayout header = new LinearLayout(context);
        header.addView(makeButton("+", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerStoreClicked();
                }
            }
        }));
        // A zero-width spacer with weight 1 pushes the close button to the right edge.
        header.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        header.addView(makeButton("\u2715", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerClose();
                }
            }
        }));
        panel.addView(header);

        pager = new ViewPager(context);
        // Fragment pages are added to the container with this id, and dispose finds them by it. A
        // generated id avoids a clash with other views.
        pager.setId(View.generateViewId());
        PagerTabStrip tabs = new PagerTabStrip(context);
        tabs.setTabIndicatorColor(Color.rgb(0x2b, 0x9a, 0xf3));
        ViewPager.LayoutParams tabsLp = new ViewPager.LayoutParams();
        tabsLp.width = ViewPager.LayoutParams.MATCH_PARENT;
        tabsLp.height = ViewPager.LayoutParams.WRAP_CONTENT;
        // The strip is added as a decor view kept at the top of the pager rather than as a page.
        tabsLp.gravity = Gravity.TOP;
        pager.addView(tabs, tabsLp);
        panel.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context, 160)));
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Throws ClassCastException unless the context is a FragmentActivity.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        adapter = new StickerPagerAdapter(fragmentManager, context, GROUP);
        // Passes the page's tag on as the name.
        adapter.setListener(new StickerFragment.StickerListener() {
            @Override
            public void onStickerClicked(WBRes sticker, String tag) {
                if (listener != null) {
                    listener.onStickerItemClicked(sticker, tag);
                }
            }
        });
        pager.setAdapter(adapter);
    }

    private TextView makeButton(String label, OnClickListener onClick) {
        TextView button = new TextView(getContext());
        button.setText(label);
        button.setTextColor(Color.DKGRAY);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        int pad = ScreenUtil.dip2px(getContext(), 10);
        button.setPadding(pad * 2, pad, pad * 2, pad);
        button.setOnClickListener(onClick);
        return button;
    }

    public void setStickerOnClickListener(StickerOnClickListener listener) {
        this.listener = listener;
    }

    /** Frees the pages and removes their fragments. */
    public void dispose() {
        // The adapter is released first, even when the manager is already destroyed.
        adapter.release();
        // A destroyed manager cannot run transactions, so only the release above happens then.
        if (fragmentManager.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Removes only StickerFragments held in this pager's container, so fragments of other
            // containers stay.
            if (fragment instanceof StickerFragment && fragment.getId() == pager.getId()) {
                transaction.remove(fragment);
            }
        }
        // Commits even after the activity has saved its state, where commit() would throw.
        transaction.commitAllowingStateLoss();
    }
}

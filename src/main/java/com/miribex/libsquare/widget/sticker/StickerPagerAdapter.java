/*
 * Supplies sticker pages to a fragment pager. The page count and titles come from a tab table
 * built on first use, and each requested page is a new fragment bound to its index, the group and
 * the current listener.
 */
package com.miribex.libsquare.widget.sticker;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class StickerPagerAdapter extends FragmentPagerAdapter {
    protected Context context = null;
    /**
     * Only the most recently created fragment is kept, so release disposes just that one.
     */
    StickerFragment currentFragment;
    String group;
    StickerTabInfo tabs;
    StickerFragment.StickerListener listener;

    public StickerPagerAdapter(FragmentManager fm, Context context, String group) {
        super(fm);
        this.context = context;
        this.group = group;
    }

    @Override
    public Fragment getItem(int index) {
        if (tabs == null) {
            tabs = new StickerTabInfo(context);
        }

        currentFragment = new StickerFragment();
        currentFragment.setData(index, group);
        // The listener is copied when the fragment is created, so setListener must be called
        // before pages are built for those pages to receive it.
        currentFragment.setListener(listener);
        return currentFragment;
    }

    public void setListener(StickerFragment.StickerListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (tabs == null) {
            tabs = new StickerTabInfo(context);
        }
        return tabs.getTabCount(group);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (tabs == null) {
            tabs = new StickerTabInfo(context);
        }
        return tabs.getTabTitle(position);
    }

    public void release() {
        if (currentFragment != null) {
            currentFragment.dispose();
        }
    }
}

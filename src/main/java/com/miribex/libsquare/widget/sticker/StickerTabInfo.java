package com.miribex.libsquare.widget.sticker;

import android.content.Context;

import com.miribex.libsticker.StickerLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyvirix.lib.onlinestore.resource.OnlineMaterialRes;

/**
 * The tabs of the sticker bar: the built-in sticker groups, then the groups downloaded for a
 * store function (folders under the sticker library's material folder, named by the function).
 */
public class StickerTabInfo {
    private static final String[] TAGS = {"sticker_twEmoji", "sticker_twTags", "sticker_boy", "sticker_dog",
            "sticker_bigbang", "sticker_style", "sticker_heart", "sticker_hairpiece", "sticker_tattooing"};
    private static final String[] TITLES = {"Emoji", "Tags", "Boy", "Dog", "Big Bang", "Style", "Heart",
            "Hair", "Tattoo"};

    private final Context context;
    private final List<OnlineMaterialRes> groups = new ArrayList<>();

    public StickerTabInfo(Context context) {
        this.context = context;
    }

    /** Number of tabs with the groups downloaded for group; later calls read these tabs. */
    public int getTabCount(String group) {
        groups.clear();
        File[] folders = new File(StickerLibrary.getRoot(context), group).listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                OnlineMaterialRes res = new OnlineMaterialRes(folder);
                if (res.isContentExist()) {
                    groups.add(res);
                }
            }
        }
        return TAGS.length + groups.size();
    }

    public CharSequence getTabTitle(int position) {
        return position < TITLES.length ? TITLES[position] : groups.get(position - TITLES.length).getName();
    }

    /** The StickerResourceList tag of the tab. */
    String getTag(int position) {
        return position < TAGS.length ? TAGS[position] : groups.get(position - TAGS.length).getName() + "_group_icon";
    }

    List<OnlineMaterialRes> getGroups() {
        return groups;
    }
}

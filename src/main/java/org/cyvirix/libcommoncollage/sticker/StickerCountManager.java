package org.cyvirix.libcommoncollage.sticker;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/** Counts the stickers on the collage and holds the ones ticked in the sticker bar. */
public class StickerCountManager {
    /** Stickers allowed on one collage. */
    static final int MAX_STICKERS = 8;
    private static final StickerCountManager instance = new StickerCountManager();
    private final List<WBRes> selected = new ArrayList<WBRes>();
    private int stickerCount;

    public static StickerCountManager getInstance() {
        return instance;
    }

    public int getStickerCount() {
        return stickerCount;
    }

    public void setStickerCount(int stickerCount) {
        this.stickerCount = stickerCount;
    }

    List<WBRes> getSelected() {
        return selected;
    }

    public void clearSelected() {
        selected.clear();
    }
}

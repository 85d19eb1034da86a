package org.cyvirix.libcommoncollage.sticker;

import android.graphics.Bitmap;

import org.cyvirix.lib.resource.WBImageRes;

/** A sticker picture of the collage sticker bar. */
public class StickerRes extends WBImageRes {

    /** The sticker picture, decoded anew (null when it cannot be read). */
    public Bitmap getSticker() {
        return getLocalImageBitmap();
    }
}

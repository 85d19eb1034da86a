package org.cyvirix.lib.sticker.util;

import org.cyvirix.lib.sticker.core.Sticker;

/** Events of a sticker canvas. */
public interface StickerCallback {
    /** A long press on a sticker; the pressed sticker is the canvas's current remove sticker. */
    void onStickerLongPress();

    /** A tap on a sticker. */
    void onStickerSelected(Sticker sticker);

    /** The sticker was moved, scaled or rotated. */
    void onStickerChanged(Sticker sticker);

    /** A touch landed on no sticker; nothing is selected now. */
    void onStickerDeselected();

    void onStickerDoubleTap();

    /** The finger left the canvas after touching a sticker. */
    void onStickerTouchUp();
}

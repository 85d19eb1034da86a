/*
 * Extends the library's show-text view so the editors can attach their text input view, count what
 * is on the sticker canvas and add bitmaps as stickers. Each call goes to the inherited canvasView
 * and does nothing, or returns 0, while that field is null.
 */
package com.miribex.snaplidow.lable;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import org.cyvirix.instatextview.textview.InstaTextView;
import org.cyvirix.instatextview.textview.ShowTextStickerView;
import org.cyvirix.lib.sticker.core.BitmapSticker;
import org.cyvirix.lib.util.ScreenUtil;

/** The editors' show-text view: also puts picture stickers on the canvas and counts them. */
public class ISShowTextStickerView extends ShowTextStickerView {

    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInstaTextView(InstaTextView view) {
        // Sets the inherited text view field directly; nothing else is done on attach.
        textView = view;
    }

    public int getStickerCount() {
        return canvasView == null ? 0 : canvasView.getStickersCount();
    }

    public void addStickerBitmap(Bitmap bitmap) {
        // A null bitmap is ignored rather than added as an empty sticker.
        if (canvasView != null && bitmap != null) {
            canvasView.addSticker(new BitmapSticker(ScreenUtil.getScreenWidth(getContext()), bitmap));
        }
    }
}

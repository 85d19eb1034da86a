package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.util.StickerCallback;

/**
 * Puts text and picture stickers on a sticker canvas and follows its events: the selected sticker
 * and, on a double tap of a text sticker, editing it in the text view it belongs to.
 */
public class ShowTextStickerView extends FrameLayout implements StickerCallback {
    protected StickerCanvasView canvasView;
    protected InstaTextView textView;
    private Sticker selected;

    public ShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerCanvasView(StickerCanvasView view) {
        canvasView = view;
        if (view != null) {
            view.setStickerCallBack(this);
        }
    }

    void addText(String text, Typeface typeface) {
        if (canvasView != null) {
            canvasView.addSticker(new TextSticker(getContext(), text, typeface));
        }
    }

    /** Back key: clears a selected sticker; true when there was one. */
    boolean handleBack() {
        selected = null;
        return canvasView != null && canvasView.deselect();
    }

    @Override
    public void onStickerLongPress() {
        if (canvasView != null) {
            selected = canvasView.getCurRemoveSticker();
        }
        onStickerDoubleTap();
    }

    @Override
    public void onStickerSelected(Sticker sticker) {
        selected = sticker;
    }

    @Override
    public void onStickerChanged(Sticker sticker) {
        selected = sticker;
    }

    @Override
    public void onStickerDeselected() {
        selected = null;
    }

    @Override
    public void onStickerDoubleTap() {
        if (selected instanceof TextSticker && textView != null) {
            textView.editText((TextSticker) selected);
        }
    }

    @Override
    public void onStickerTouchUp() {
        if (canvasView != null) {
            canvasView.invalidate();
        }
    }
}

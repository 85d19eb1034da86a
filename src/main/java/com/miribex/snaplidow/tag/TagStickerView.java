/*
 * A sticker canvas for tags that draws its layers in a fixed order and handles taps on stickers.
 * onDraw paints the draw layer, then each sticker in list order so later stickers appear on top,
 * then the foreground drawable over everything. Gestures are wired once per view. A single tap
 * selects the sticker under the finger, a long press on a hit sticker and a double tap go to the
 * event callback, and scrolls and flings are not consumed.
 */
package com.miribex.snaplidow.tag;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;

import org.cyvirix.lib.sticker.core.StickerItem;
import org.cyvirix.lib.sticker.drawonview.StickerCanvas;
import org.cyvirix.lib.sticker.util.DrawLayer;
import org.cyvirix.lib.sticker.util.ImageTransformPanel;
import org.cyvirix.lib.sticker.util.StickerCallback;

public class TagStickerView extends StickerCanvas {
    @Override
    public void deleteSelected() {


        // Removes only the selected item from the sticker list. Nothing here releases its bitmap
        // or changes the selector, and nothing happens when no item is selected.
        StickerItem   sticker    =  getSelector().getSelected();
        List<StickerItem> stickers = getStickers();

        if(stickers==null || sticker==null ) return;
        stickers.remove(sticker);

    }

    @Override
    public void onDraw(Canvas canvas) {
        // An invisible canvas draws none of its layers.
        if (!isVisible()) {
            return;
        }

        DrawLayer overlay = getDrawLayer();
        if (overlay != null) {
            overlay.draw(canvas);
        }

        List<StickerItem> stickers = getStickers();

        // draw all stickers
        synchronized (stickers) {
            if (stickers != null) {
                // Iterates while holding the list's lock, so code that synchronizes on the same
                // list cannot change it mid-draw.
                for (int i = 0; i < stickers.size(); i++) {
                    stickers.get(i).draw(canvas);
                }
            }
        }
        // The foreground is drawn last, so it covers both the draw layer and the stickers.
        BitmapDrawable bd = getForegroundDrawable();
        if(bd!=null)
            bd.draw(canvas);
    }

    @Override
    public void initGestures(ImageTransformPanel imageTransform){

        setTransformPanel(imageTransform);
        // The detector is built only on the first call; later calls replace only the transform
        // panel.
        if(getGestureDetector()  == null){
            setGestureDetector(new GestureDetector(imageTransform.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {

                    // Tapping empty space leaves the current selection unchanged, but the tap is
                    // still reported as consumed.
                    StickerItem newSelectedSticker = pickSticker(
                            event.getX(), event.getY());

                    if (newSelectedSticker != null) {
                        selectSticker(newSelectedSticker);
                        onStickerSelected(newSelectedSticker);

                    }

                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // A long press uses hitTest instead of pickSticker and does not change the
                    // selection.
                    if (hitTest(
                            e.getX(), e.getY()) != null) {
                        getEventCallback().onStickerLongPress();
                    }

                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning false leaves the down event unconsumed by this listener.
                    return false;
                }

                @Override
                public boolean onFling(MotionEvent e1,
                                       MotionEvent e2, float vX, float velocityY) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // A double tap is reported wherever it lands, not only on a sticker, as long
                    // as a callback is set.
                    StickerCallback callback = getEventCallback();
                    if (callback != null) {
                        callback.onStickerDoubleTap();
                    }
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1,
                                        MotionEvent e2, float distanceX, float distanceY) {
                    // Scrolls are not consumed here, and neither are flings above.
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent arg0) {

                }
            }));
        }
    }

}

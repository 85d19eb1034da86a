package org.cyvirix.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.core.StickerItem;
import org.cyvirix.lib.sticker.util.ImageTransformPanel;
import org.cyvirix.lib.sticker.util.StickerCallback;

/**
 * A transparent view holding stickers over a picture. A touch on a sticker selects it; it is then
 * dragged, scaled and turned with its handle or two fingers, and its delete handle removes it.
 * A touch on no sticker clears the selection and is left to the views below.
 */
public class StickerCanvasView extends View {
    private StickerCanvas renderer;
    private StickerCallback callback;
    private final ImageTransformPanel transformPanel;
    private boolean touchResult = true;
    private boolean touching;

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        transformPanel = new ImageTransformPanel(context);
        installRenderer();
        reactivate();
    }

    /** Installs the default renderer; subclasses install their own. */
    public void installRenderer() {
        setRenderer(new StickerCanvas());
    }

    public void setRenderer(StickerCanvas renderer) {
        this.renderer = renderer;
        renderer.setEventCallback(callback);
        renderer.visible = getVisibility() == VISIBLE;
        renderer.initGestures(transformPanel);
    }

    public void setStickerCallBack(StickerCallback callback) {
        this.callback = callback;
        renderer.setEventCallback(callback);
    }

    /** Re-activates the renderer's gestures and drawing. */
    public void reactivate() {
        renderer.visible = getVisibility() == VISIBLE;
        renderer.initGestures(transformPanel);
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (renderer != null) {
            renderer.visible = visibility == VISIBLE;
        }
    }

    public int getStickersCount() {
        return renderer.getStickers().size();
    }

    public List<StickerItem> getStickers() {
        return renderer.getStickers();
    }

    /** A new bitmap of the view's size with the stickers drawn, without selection marks. */
    public Bitmap getResultBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        renderer.drawResult(new Canvas(bitmap));
        return bitmap;
    }

    /** The sticker that {@link #removeCurSticker()} removes: the selected one. */
    public Sticker getCurRemoveSticker() {
        StickerItem item = renderer.getSelector().getSelected();
        return item == null ? null : item.getSticker();
    }

    /** Removes the selected sticker. */
    public void removeCurSticker() {
        if (renderer.getSelector().getSelected() != null) {
            renderer.deleteSelected();
            renderer.selectSticker(null);
            invalidate();
        }
    }

    /** Clears the selection; true if a sticker was selected. */
    public boolean deselect() {
        boolean had = renderer.getSelector().getSelected() != null;
        renderer.selectSticker(null);
        invalidate();
        return had;
    }

    /** Adds a sticker with the start transform src, the mirror flip and the canvas transform dst. */
    public void addSticker(Sticker sticker, Matrix dst, Matrix src, Matrix flip) {
        Matrix m = new Matrix(flip);
        m.postConcat(src);
        m.postConcat(dst);
        renderer.getStickers().add(new StickerItem(sticker, m));
        invalidate();
    }

    /** Adds a sticker in the middle, its longer side a third of the view's shorter side, selected. */
    public void addSticker(Sticker sticker) {
        float side = Math.min(getWidth(), getHeight()) / 3f;
        float scale = side / Math.max(1, Math.max(sticker.getWidth(), sticker.getHeight()));
        Matrix src = new Matrix();
        src.setScale(scale, scale);
        src.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        addSticker(sticker, new Matrix(), src, new Matrix());
        selectLastSticker();
    }

    /** Whether touches are handled at all. */
    public void setTouchResult(boolean touchResult) {
        this.touchResult = touchResult;
    }

    /** Selects the sticker added last. */
    public void selectLastSticker() {
        List<StickerItem> items = renderer.getStickers();
        renderer.selectSticker(items.isEmpty() ? null : items.get(items.size() - 1));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchResult || !renderer.isVisible()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            StickerItem selected = renderer.getSelector().getSelected();
            if (renderer.isOnDeleteHandle(x, y)) {
                removeCurSticker();
                if (callback != null) {
                    callback.onStickerDeselected();
                }
                return true;
            }
            boolean onHandle = renderer.isOnScaleHandle(x, y);
            StickerItem item = onHandle ? selected : renderer.pickSticker(x, y);
            if (item == null) {
                deselect();
                if (callback != null) {
                    callback.onStickerDeselected();
                }
                return false;
            }
            renderer.selectSticker(item);
            transformPanel.begin(item, x, y, onHandle);
            touching = true;
        } else if (!touching) {
            return false;
        } else if (transformPanel.onTouch(event) && callback != null) {
            callback.onStickerChanged(renderer.getSelector().getSelected().getSticker());
        }
        GestureDetector detector = renderer.getGestureDetector();
        if (detector != null) {
            detector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (callback != null) {
                callback.onStickerTouchUp();
            }
        }
        invalidate();
        return true;
    }
}

package org.cyvirix.lib.sticker.drawonview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.sticker.core.StickerItem;
import org.cyvirix.lib.sticker.util.DrawLayer;
import org.cyvirix.lib.sticker.util.ImageTransformPanel;
import org.cyvirix.lib.sticker.util.StickerCallback;
import org.cyvirix.lib.util.ScreenUtil;

/**
 * The renderer of a {@link StickerCanvasView}: keeps the stickers (later ones on top) and the
 * selection, draws them, and turns taps into callback events.
 */
public class StickerCanvas {

    /** Holds the selected sticker item. */
    public static class Selector {
        private StickerItem selected;

        public StickerItem getSelected() {
            return selected;
        }
    }

    private final List<StickerItem> stickers = new ArrayList<>();
    private final Selector selector = new Selector();
    private StickerCallback callback;
    private ImageTransformPanel transformPanel;
    private GestureDetector gestureDetector;
    private DrawLayer drawLayer;
    private BitmapDrawable deleteHandle;
    private float handleRadius;
    boolean visible = true;
    private boolean decorate = true;

    public Selector getSelector() {
        return selector;
    }

    public List<StickerItem> getStickers() {
        return stickers;
    }

    public boolean isVisible() {
        return visible;
    }

    /** The selection layer, or null when nothing is selected or a result is being drawn. */
    public DrawLayer getDrawLayer() {
        if (!decorate || selector.selected == null || drawLayer == null) {
            return null;
        }
        drawLayer.setItem(selector.selected);
        return drawLayer;
    }

    /** The delete handle at the selected sticker's left-top corner, or null like the draw layer. */
    public BitmapDrawable getForegroundDrawable() {
        if (getDrawLayer() == null) {
            return null;
        }
        float[] c = selector.selected.getCorners();
        int r = (int) handleRadius;
        deleteHandle.setBounds((int) c[0] - r, (int) c[1] - r, (int) c[0] + r, (int) c[1] + r);
        return deleteHandle;
    }

    /** Sets the panel that transforms the selected sticker; its context sizes the handles. */
    public void setTransformPanel(ImageTransformPanel panel) {
        transformPanel = panel;
        if (drawLayer == null) {
            handleRadius = ScreenUtil.dip2px(panel.getContext(), 12);
            drawLayer = new DrawLayer(handleRadius);
            deleteHandle = new BitmapDrawable(panel.getContext().getResources(), makeDeleteIcon((int) handleRadius));
        }
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    /** The sticker under a point: the selected one if it is there, otherwise the top-most one. */
    public StickerItem pickSticker(float x, float y) {
        if (selector.selected != null && selector.selected.contains(x, y)) {
            return selector.selected;
        }
        return hitTest(x, y);
    }

    public void selectSticker(StickerItem item) {
        selector.selected = item;
    }

    public void onStickerSelected(StickerItem item) {
        if (callback != null) {
            callback.onStickerSelected(item.getSticker());
        }
    }

    /** The top-most sticker containing the point, or null. */
    public StickerItem hitTest(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    public StickerCallback getEventCallback() {
        return callback;
    }

    void setEventCallback(StickerCallback callback) {
        this.callback = callback;
    }

    public void deleteSelected() {
        stickers.remove(selector.selected);
        selector.selected = null;
    }

    public void onDraw(Canvas canvas) {
        if (!visible) {
            return;
        }
        for (StickerItem item : stickers) {
            item.draw(canvas);
        }
        DrawLayer layer = getDrawLayer();
        if (layer != null) {
            layer.draw(canvas);
            getForegroundDrawable().draw(canvas);
        }
    }

    /** Draws the stickers as onDraw does, without the selection layer and handles. */
    void drawResult(Canvas canvas) {
        decorate = false;
        try {
            onDraw(canvas);
        } finally {
            decorate = true;
        }
    }

    /** True when the point is on the delete handle of the selected sticker. */
    boolean isOnDeleteHandle(float x, float y) {
        return isNearCorner(0, x, y);
    }

    /** True when the point is on the scale handle of the selected sticker. */
    boolean isOnScaleHandle(float x, float y) {
        return isNearCorner(4, x, y);
    }

    private boolean isNearCorner(int corner, float x, float y) {
        if (selector.selected == null || drawLayer == null) {
            return false;
        }
        float[] c = selector.selected.getCorners();
        return Math.hypot(c[corner] - x, c[corner + 1] - y) <= handleRadius * 1.5f;
    }

    /**
     * Installs the gestures: a tap selects the sticker under it, a long press on a sticker and a
     * double tap are passed to the callback.
     */
    public void initGestures(ImageTransformPanel panel) {
        setTransformPanel(panel);
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(panel.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    StickerItem item = pickSticker(e.getX(), e.getY());
                    if (item != null) {
                        selectSticker(item);
                        onStickerSelected(item);
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (hitTest(e.getX(), e.getY()) != null && callback != null) {
                        callback.onStickerLongPress();
                    }
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (callback != null) {
                        callback.onStickerDoubleTap();
                    }
                    return true;
                }
            });
        }
    }

    private static Bitmap makeDeleteIcon(int r) {
        Bitmap icon = Bitmap.createBitmap(2 * r, 2 * r, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0xe5, 0x39, 0x35));
        canvas.drawCircle(r, r, r, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(1f, r / 5f));
        float d = r / 2f;
        canvas.drawLine(r - d, r - d, r + d, r + d, paint);
        canvas.drawLine(r + d, r - d, r - d, r + d, paint);
        return icon;
    }
}

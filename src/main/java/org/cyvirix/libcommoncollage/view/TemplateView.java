package org.cyvirix.libcommoncollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.FilterRenderer;
import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.instatextview.textview.ShowTextStickerView;
import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.sticker.core.BitmapSticker;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.util.StickerCallback;
import org.cyvirix.lib.util.ScreenUtil;
import org.cyvirix.libcommoncollage.frame.res.border.TBorderRes;
import org.cyvirix.libcommoncollage.widget.CollagePanel;
import org.cyvirix.libcommoncollage.widget.background.BitmapBackgroundRes;

/**
 * The collage: each photo fills (centre-cropped) one rectangle of the template inside the
 * collage's area, with an outer margin and space between photos, rounded corners, an optional
 * shadow, its own turn/mirror and filter, over a colour or picture background and under a frame
 * picture. Stickers and texts lie on the sticker canvas above. Spacing, radius and shadow are in
 * px of the collage size given to setCollageStyle; other sizes scale them.
 */
public class TemplateView extends FrameLayout {
    /** Outer and inner spacing before the user sets any (the editor's slider 10, doubled). */
    private static final int DEFAULT_SPACING = 20;

    public interface OnFilterProcessListener {
        void onFilterProcessStart();

        void onFilterProcessEnd();
    }

    public interface OnImageClickListener {
        void onBlankClick();

        void onImageClick(int index);
    }

    public interface OnStickerDeleteListener {
        void onStickerDelete();
    }

    public interface OnOutputImageListener {
        void onOutputImage(Bitmap bitmap);
    }

    public OnImageClickListener imageClickListener;
    public OnStickerDeleteListener stickerDeleteListener;
    public int imageCount;
    /** The loaded photos, unfiltered. */
    public List<Bitmap> imageBitmaps;
    public CollageTemplateRes templateRes;

    private final StickerCanvasView sfcView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** What each slot shows: a photo of imageBitmaps or a filtered copy of it. */
    private final List<Bitmap> shown = new ArrayList<Bitmap>();
    private final List<Matrix> orients = new ArrayList<Matrix>();
    private OnFilterProcessListener filterListener;
    private int pendingFilters;
    private int collageWidth;
    private int collageHeight;
    private int inner = DEFAULT_SPACING;
    private int outer = DEFAULT_SPACING;
    private boolean outerHasSetting;
    private int radius;
    private int rotationDegree;
    private boolean shadow;
    private int shadowWidth;
    private int shadowBlur;
    private int bgColor = Color.WHITE;
    private Bitmap bgBitmap;
    private boolean bgTiled;
    private Bitmap border;
    private int selected = -1;
    private int stickerCount;
    /** The drawn collage at view size, rebuilt after each change. */
    private Bitmap cache;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        sfcView = new StickerCanvasView(context, null);
        addView(sfcView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFilterOnClickListener(OnFilterProcessListener listener) {
        filterListener = listener;
    }

    /** The template and the collage size, which the view takes on. */
    public void setCollageStyle(CollageTemplateRes res, int width, int height) {
        templateRes = res;
        collageWidth = width;
        collageHeight = height;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && width > 0 && height > 0 && (lp.width != width || lp.height != height)) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        refresh();
    }

    public void setBitmapList(List<Bitmap> bitmaps) {
        imageBitmaps = bitmaps;
    }

    /** Puts the bitmaps into the slots in order; reset also drops each slot's turn and mirror. */
    public void setCollageImages(List<Bitmap> bitmaps, boolean reset) {
        for (int i = 0; i < bitmaps.size(); i++) {
            if (i < shown.size()) {
                release(shown.get(i));
                shown.set(i, bitmaps.get(i));
            } else {
                shown.add(bitmaps.get(i));
                orients.add(new Matrix());
            }
            if (reset) {
                orients.get(i).reset();
            }
        }
        refresh();
    }

    /** Corner radius of the photos. */
    public void applyStyle(int radius) {
        this.radius = radius;
        refresh();
    }

    /** -1 keeps a spacing as it is; level is the slider value the spacings come from. */
    public void setSpacing(int level, int inner, int outer) {
        if (inner >= 0) {
            this.inner = inner;
        }
        if (outer >= 0) {
            this.outer = outer;
        }
        refresh();
    }

    public boolean getOutterHasSetting() {
        return outerHasSetting;
    }

    /** The user chose the outer spacing: frames no longer change it. */
    public void setOutterHasSetting() {
        outerHasSetting = true;
    }

    /** Every photo is turned by this angle inside its rectangle. */
    public void setRotationDegree(int degree) {
        rotationDegree = degree;
        refresh();
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
        refresh();
    }

    /** width: how far the shadow lies below and right of each photo. */
    public void setShadowWithWidth(boolean shadow, int width) {
        this.shadow = shadow;
        shadowWidth = width;
        refresh();
    }

    public void setShadowBlur(int blur) {
        shadowBlur = blur;
        refresh();
    }

    /** A colour, or a picture: a photo (BitmapBackgroundRes) covers the area, a pattern repeats. */
    public void setBackgroundResource(WBRes res) {
        release(bgBitmap);
        bgBitmap = null;
        bgColor = Color.WHITE;
        if (res instanceof WBColorRes) {
            bgColor = ((WBColorRes) res).getColorValue();
        } else if (res instanceof WBImageRes) {
            bgBitmap = ((WBImageRes) res).getLocalImageBitmap();
            bgTiled = !(res instanceof BitmapBackgroundRes);
        }
    }

    public void resetBackground() {
        setBackgroundResource(null);
        refresh();
    }

    /**
     * The frame drawn over the whole collage (null: none). Until the user sets the outer spacing,
     * a frame brings it to 0 and no frame back to the default.
     */
    public void setBorderResource(TBorderRes res) {
        release(border);
        border = res == null ? null : res.getLocalImageBitmap();
        if (!outerHasSetting) {
            outer = border == null ? DEFAULT_SPACING : 0;
        }
    }

    /** Draws the collage anew. */
    public void refresh() {
        release(cache);
        cache = null;
        invalidate();
    }

    public void rotateSelected(float degree) {
        if (selected >= 0) {
            orients.get(selected).postRotate(degree);
            refresh();
        }
    }

    /** Mirrors the selected photo left-right, then turns it by degree + 180: -180 mirrors, 0 flips upside down. */
    public void flipSelected(float degree) {
        if (selected >= 0) {
            orients.get(selected).postScale(-1, 1);
            orients.get(selected).postRotate(degree + 180);
            refresh();
        }
    }

    public void cancelSelection() {
        selected = -1;
        invalidate();
    }

    /** Filters the selected photo. */
    public void setFilter(FilterRes res) {
        if (selected >= 0) {
            filter(res, selected, selected + 1);
        }
    }

    /** Filters every photo. */
    public void setAllFilter(FilterRes res) {
        filter(res, 0, shown.size());
    }

    /** Each photo is filtered from its unfiltered original; the listener brackets the whole run. */
    private void filter(FilterRes res, int from, int to) {
        if (from >= to) {
            return;
        }
        if (pendingFilters == 0 && filterListener != null) {
            filterListener.onFilterProcessStart();
        }
        for (int i = from; i < to; i++) {
            final int index = i;
            pendingFilters++;
            FilterRenderer.asyncFilter(imageBitmaps.get(i), res.createFilter(getContext()), new OnFilterFinishedListener() {
                @Override
                public void onFilterFinished(Bitmap result) {
                    if (result != null && index < shown.size()) {
                        release(shown.get(index));
                        shown.set(index, result);
                    }
                    if (--pendingFilters == 0) {
                        refresh();
                        if (filterListener != null) {
                            filterListener.onFilterProcessEnd();
                        }
                    }
                }
            });
        }
    }

    /** Adds a picture sticker a quarter of the collage wide; several at once are spread out. */
    public void addSticker(Bitmap bitmap, boolean spread) {
        if (bitmap == null) {
            return;
        }
        Sticker sticker = new BitmapSticker(ScreenUtil.getScreenWidth(getContext()), bitmap);
        float scale = getWidth() / 4f / Math.max(1, sticker.getWidth());
        float offset = spread ? (sfcView.getStickersCount() % 4 - 1.5f) * getWidth() / 5f : 0;
        Matrix src = new Matrix();
        src.setScale(scale, scale);
        src.postTranslate((getWidth() - sticker.getWidth() * scale) / 2 + offset,
                (getHeight() - sticker.getHeight() * scale) / 2 + offset);
        sfcView.addSticker(sticker, new Matrix(), src, new Matrix());
        sfcView.selectLastSticker();
        stickerCount = sfcView.getStickersCount();
    }

    public StickerCanvasView getSfcView_faces() {
        return sfcView;
    }

    /**
     * The sticker canvas reports its events to the text view; a sticker removed on the canvas is
     * also reported to stickerDeleteListener.
     */
    public void bindTextView(final ShowTextStickerView textView) {
        sfcView.setStickerCallBack(new StickerCallback() {
            @Override
            public void onStickerLongPress() {
                textView.onStickerLongPress();
                countStickers();
            }

            @Override
            public void onStickerSelected(Sticker sticker) {
                textView.onStickerSelected(sticker);
                countStickers();
            }

            @Override
            public void onStickerChanged(Sticker sticker) {
                textView.onStickerChanged(sticker);
            }

            @Override
            public void onStickerDeselected() {
                textView.onStickerDeselected();
                countStickers();
            }

            @Override
            public void onStickerDoubleTap() {
                textView.onStickerDoubleTap();
            }

            @Override
            public void onStickerTouchUp() {
                textView.onStickerTouchUp();
                countStickers();
            }
        });
    }

    private void countStickers() {
        int count = sfcView.getStickersCount();
        for (; stickerCount > count; stickerCount--) {
            if (stickerDeleteListener != null) {
                stickerDeleteListener.onStickerDelete();
            }
        }
        stickerCount = count;
    }

    public void releaseStickers() {
        sfcView.getStickers().clear();
        stickerCount = 0;
        sfcView.invalidate();
    }

    /** Frees the filtered copies, background, frame and drawing; the photos stay the caller's. */
    public void releaseViews() {
        for (Bitmap bitmap : shown) {
            release(bitmap);
        }
        shown.clear();
        orients.clear();
        setBackgroundResource(null);
        setBorderResource(null);
        refresh();
    }

    /** Recycles a bitmap this view made (not one of the photos). */
    private void release(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled() && (imageBitmaps == null || !imageBitmaps.contains(bitmap))) {
            bitmap.recycle();
        }
    }

    /** Drops the drawing while the editor is hidden. */
    public void pause() {
        release(cache);
        cache = null;
    }

    /** Shows the collage again, drawn anew if pause dropped the drawing. */
    public void resume(boolean redraw) {
        invalidate();
    }

    /** The collage (stickers and texts too) with its longer side size px, delivered on the main thread. */
    public void getOutputImage(int size, final OnOutputImageListener listener) {
        float w = collageWidth > 0 ? collageWidth : getWidth();
        float h = collageHeight > 0 ? collageHeight : getHeight();
        float k = size / Math.max(1, Math.max(w, h));
        final Bitmap output = Bitmap.createBitmap(Math.max(1, Math.round(w * k)), Math.max(1, Math.round(h * k)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        drawCollage(canvas, output.getWidth(), output.getHeight());
        if (sfcView.getStickersCount() > 0 && sfcView.getWidth() > 0) {
            Bitmap stickers = sfcView.getResultBitmap();
            canvas.drawBitmap(stickers, null, new RectF(0, 0, output.getWidth(), output.getHeight()), paint);
            stickers.recycle();
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onOutputImage(output);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (cache == null || cache.getWidth() != getWidth() || cache.getHeight() != getHeight()) {
            release(cache);
            cache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            drawCollage(new Canvas(cache), getWidth(), getHeight());
        }
        canvas.drawBitmap(cache, 0, 0, null);
        if (selected >= 0) {
            Paint mark = new Paint(Paint.ANTI_ALIAS_FLAG);
            mark.setStyle(Paint.Style.STROKE);
            mark.setStrokeWidth(ScreenUtil.dip2px(getContext(), 2));
            mark.setColor(CollagePanel.SELECTED_COLOR);
            canvas.drawRect(cell(selected, getWidth(), getHeight()), mark);
        }
    }

    /** A tap on a photo selects it and reports it; elsewhere clears the selection. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = -1;
            for (int i = 0; i < slots(); i++) {
                if (cell(i, getWidth(), getHeight()).contains(event.getX(), event.getY())) {
                    index = i;
                }
            }
            if (imageClickListener != null) {
                if (index >= 0) {
                    imageClickListener.onImageClick(index);
                } else {
                    imageClickListener.onBlankClick();
                }
            }
            selected = index;
            invalidate();
        }
        return true;
    }

    private int slots() {
        return templateRes == null ? 0 : Math.min(templateRes.getImageInfos().size(), shown.size());
    }

    /** Slot index's rectangle in a w x h drawing. */
    private RectF cell(int index, float w, float h) {
        RectF n = templateRes.getImageInfos().get(index);
        float k = w / Math.max(1, collageWidth > 0 ? collageWidth : getWidth());
        float o = outer * k;
        float half = inner * k / 2;
        float aw = w - 2 * o;
        float ah = h - 2 * o;
        return new RectF(o + n.left * aw + (n.left > 0.001f ? half : 0), o + n.top * ah + (n.top > 0.001f ? half : 0),
                o + n.right * aw - (n.right < 0.999f ? half : 0), o + n.bottom * ah - (n.bottom < 0.999f ? half : 0));
    }

    private void drawCollage(Canvas canvas, int w, int h) {
        float k = (float) w / Math.max(1, collageWidth > 0 ? collageWidth : getWidth());
        canvas.drawColor(bgColor);
        RectF all = new RectF(0, 0, w, h);
        if (bgBitmap != null) {
            if (bgTiled) {
                Paint tile = new Paint(paint);
                tile.setShader(new BitmapShader(bgBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                canvas.drawRect(all, tile);
            } else {
                drawCovering(canvas, bgBitmap, new Matrix(), all);
            }
        }
        for (int i = 0; i < slots(); i++) {
            RectF cell = cell(i, w, h);
            float r = radius * k;
            canvas.save();
            canvas.rotate(rotationDegree, cell.centerX(), cell.centerY());
            if (shadow && (shadowWidth > 0 || shadowBlur > 0)) {
                Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
                shade.setColor(0x99000000);
                if (shadowBlur > 0) {
                    shade.setMaskFilter(new BlurMaskFilter(shadowBlur * k, BlurMaskFilter.Blur.NORMAL));
                }
                RectF s = new RectF(cell);
                s.offset(shadowWidth * k, shadowWidth * k);
                canvas.drawRoundRect(s, r, r, shade);
            }
            Path clip = new Path();
            clip.addRoundRect(cell, r, r, Path.Direction.CW);
            canvas.clipPath(clip);
            drawCovering(canvas, shown.get(i), orients.get(i), cell);
            canvas.restore();
        }
        if (border != null) {
            canvas.drawBitmap(border, null, all, paint);
        }
    }

    /** Draws bitmap turned by orient, scaled to cover dst and centred on it (the caller clips). */
    private void drawCovering(Canvas canvas, Bitmap bitmap, Matrix orient, RectF dst) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Matrix m = new Matrix(orient);
        RectF b = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(b);
        float s = Math.max(dst.width() / b.width(), dst.height() / b.height());
        m.postTranslate(-b.centerX(), -b.centerY());
        m.postScale(s, s);
        m.postTranslate(dst.centerX(), dst.centerY());
        canvas.save();
        canvas.clipRect(dst);
        canvas.drawBitmap(bitmap, m, paint);
        canvas.restore();
    }
}

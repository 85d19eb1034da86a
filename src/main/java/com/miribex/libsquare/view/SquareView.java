package com.miribex.libsquare.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.cyvirix.instafilter.FilterRenderer;
import org.cyvirix.instafilter.resource.FilterRes;
import org.cyvirix.lib.filter.cpu.blur.FastBlurFilter;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;

/**
 * The editing surface: a background (a colour or a blurred copy of the picture), the picture
 * layer, an overlay of edge effects, any children given in XML (the snaps) and, on top, the
 * sticker canvas. In "original" mode the view has the picture's aspect and the picture fills it;
 * in square mode the picture is fitted inside a square view.
 */
public abstract class SquareView extends FrameLayout {

    /** Receives the bitmap made by {@link #createResultBitmap(int)}. */
    public interface OnGetResultBitmapListener {
        void onBitmapResult(Bitmap bitmap);
    }

    /** Longer side of the copy the blurred background is made from. */
    private static final int BLUR_SIZE = 200;
    private static final int MAX_BLUR_RADIUS = 20;
    /** Picture layer renders never exceed this side, whatever the picture size. */
    private static final int MAX_LAYER_SIZE = 2048;

    public int backgroundColor = Color.WHITE;
    protected DrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    protected Drawable backgroundDrawable;
    protected ImageLayerView imageLayerView;
    protected OverlayView overlayView;
    protected StickerCanvasView topLayerView;
    protected OnGetResultBitmapListener resultListener;

    private Bitmap sourcePicture;
    private Bitmap filteredPicture;
    private Bitmap blurBitmap;
    private boolean isBlurBackground;
    private boolean fitBackground = true;
    private float blurRatio;
    private ValueAnimator blurAnimator;

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SquareView(Context context) {
        super(context);
        init();
    }

    private void init() {
        imageLayerView = new ImageLayerView(getContext());
        overlayView = new OverlayView(getContext());
        topLayerView = new StickerCanvasView(getContext(), null);
        addView(imageLayerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(topLayerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Children given in XML (the snaps) go between the overlay and the sticker canvas. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topLayerView.bringToFront();
    }

    public void setPictureImage(Bitmap bitmap) {
        recycleOwned(filteredPicture);
        filteredPicture = null;
        sourcePicture = bitmap;
        imageLayerView.setPicture(bitmap);
    }

    public StickerCanvasView getStickerCanvasView() {
        return topLayerView;
    }

    public void setOnGetResultBitmapListener(OnGetResultBitmapListener listener) {
        this.resultListener = listener;
    }

    public void setOverlapping(boolean overlapping) {
        overlayView.overlapping = overlapping;
    }

    public void setFeatherBitmap(boolean feather) {
        overlayView.feather = feather;
    }

    public void setShadow(boolean shadow) {
        overlayView.shadow = shadow;
    }

    public void refresh() {
        imageLayerView.changed();
        overlayView.invalidate();
        invalidate();
    }

    /** Scales the picture to the given part of its fitted size, centred. */
    public void scaleTo(float scale) {
        imageLayerView.scale = scale;
        imageLayerView.changed();
    }

    /** Back to the picture fitted to the view, keeping its rotation and flips. */
    public void setOrignial() {
        scaleTo(1f);
    }

    /** True: the blurred background lies fitted like the picture; false: it covers the view. */
    public void setFitBackground(boolean fit) {
        fitBackground = fit;
        if (isBlurBackground) {
            showBlur(blurRatio);
        }
    }

    /** The picture covers the whole view. */
    public void setPicFill() {
        scaleTo(imageLayerView.coverScale(getWidth(), getHeight()));
    }

    public void setPicToCenter() {
        scaleTo(1f);
    }

    /** 180 flips the picture upside down (vertical), any other value mirrors it (horizontal). */
    public void reversal(float degrees) {
        if (degrees == 180f) {
            imageLayerView.orientation.postScale(1, -1);
        } else {
            imageLayerView.orientation.postScale(-1, 1);
        }
        imageLayerView.changed();
    }

    /** Turns the picture by degrees, clockwise when positive. */
    public void rotate(float degrees) {
        imageLayerView.orientation.postRotate(degrees);
        imageLayerView.changed();
    }

    /** Blurs the background copy from previousRatio to newRatio (0..1), stepwise when animated. */
    public void setBlurBackground(float previousRatio, float newRatio, boolean animated) {
        if (blurAnimator != null) {
            blurAnimator.cancel();
            blurAnimator = null;
        }
        isBlurBackground = true;
        if (!animated || previousRatio == newRatio) {
            showBlur(newRatio);
            return;
        }
        blurAnimator = ValueAnimator.ofFloat(previousRatio, newRatio);
        blurAnimator.setDuration(300);
        blurAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showBlur((Float) animation.getAnimatedValue());
            }
        });
        blurAnimator.start();
    }

    /** A colour or pattern background; tiled when fit is false and it is a bitmap. */
    public void setSquareBackground(Drawable drawable, boolean fit) {
        if (blurAnimator != null) {
            blurAnimator.cancel();
            blurAnimator = null;
        }
        isBlurBackground = false;
        if (!fit && drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        setBackgroundLayer(drawable);
        recycleOwned(blurBitmap);
        blurBitmap = null;
    }

    public boolean getIsBlurBackground() {
        return isBlurBackground;
    }

    /**
     * Filters the picture given to setPictureImage and shows the result; the listener gets it,
     * or null when there is nothing new to show.
     */
    public void setFilter(FilterRes res, final OnFilterFinishedListener listener) {
        final Bitmap src = sourcePicture;
        if (src == null || src.isRecycled()) {
            listener.onFilterFinished(null);
            return;
        }
        FilterRenderer.asyncFilter(src, res.createFilter(getContext()), new OnFilterFinishedListener() {
            @Override
            public void onFilterFinished(Bitmap result) {
                if (result == null || src != sourcePicture) {
                    // Out of memory, or the picture was replaced while filtering: keep what is shown.
                    recycleOwned(result);
                    listener.onFilterFinished(null);
                    return;
                }
                recycleOwned(filteredPicture);
                filteredPicture = result;
                imageLayerView.setPicture(result);
                listener.onFilterFinished(result);
            }
        });
    }

    /** Renders the layers with the longer side equal to size and hands them to the listener. */
    public void createResultBitmap(int size) {
        buildOutputBitmap(size);
    }

    /** Renders the output bitmap and hands it to resultListener; the subclass draws its layers. */
    public abstract void buildOutputBitmap(int size);

    /** Frees the bitmaps this view made; the picture itself belongs to the caller. */
    public void release() {
        if (blurAnimator != null) {
            blurAnimator.cancel();
            blurAnimator = null;
        }
        backgroundDrawable = null;
        recycleOwned(blurBitmap);
        blurBitmap = null;
        recycleOwned(filteredPicture);
        filteredPicture = null;
        sourcePicture = null;
        imageLayerView.setPicture(null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (backgroundDrawable != null) {
            backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            backgroundDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isBlurBackground) {
            showBlur(blurRatio);
        }
    }

    private void showBlur(float ratio) {
        blurRatio = ratio;
        Bitmap picture = imageLayerView.picture;
        if (picture == null || picture.isRecycled()) {
            return;
        }
        float aspect = getWidth() > 0 && getHeight() > 0 ? (float) getWidth() / getHeight()
                : (float) picture.getWidth() / picture.getHeight();
        int w = aspect >= 1 ? BLUR_SIZE : Math.max(1, Math.round(BLUR_SIZE * aspect));
        int h = aspect >= 1 ? Math.max(1, Math.round(BLUR_SIZE / aspect)) : BLUR_SIZE;
        Bitmap copy = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(picture, imageLayerView.buildMatrix(w, h, !fitBackground, false), imageLayerView.leakPaint);
        Bitmap old = blurBitmap;
        blurBitmap = FastBlurFilter.blur(copy, Math.round(ratio * MAX_BLUR_RADIUS), true);
        setBackgroundLayer(new BitmapDrawable(getResources(), blurBitmap));
        recycleOwned(old);
    }

    private void setBackgroundLayer(Drawable drawable) {
        backgroundDrawable = drawable;
        invalidate();
    }

    private void recycleOwned(Bitmap bitmap) {
        if (bitmap != null && bitmap != sourcePicture && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** The picture, drawn through its orientation (rotations and flips) and scale. */
    public class ImageLayerView extends View {
        private final Paint leakPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        private final Matrix orientation = new Matrix();
        private Bitmap picture;
        private Bitmap layerBitmap;
        private float scale = 1f;

        ImageLayerView(Context context) {
            super(context);
        }

        void setPicture(Bitmap bitmap) {
            picture = bitmap;
            changed();
        }

        /** The picture as shown, rendered at up to its own resolution with the view's aspect. */
        public Bitmap getImageBitmap() {
            if (picture == null || picture.isRecycled() || getWidth() == 0 || getHeight() == 0) {
                return null;
            }
            if (layerBitmap == null) {
                float f = Math.max(1f, (float) Math.min(Math.max(picture.getWidth(), picture.getHeight()), MAX_LAYER_SIZE)
                        / Math.max(getWidth(), getHeight()));
                int w = Math.round(getWidth() * f);
                int h = Math.round(getHeight() * f);
                layerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                new Canvas(layerBitmap).drawBitmap(picture, buildMatrix(w, h, false, true), leakPaint);
            }
            return layerBitmap;
        }

        public Paint getLeakPaint() {
            return leakPaint;
        }

        void changed() {
            if (layerBitmap != null) {
                layerBitmap.recycle();
                layerBitmap = null;
            }
            invalidate();
        }

        /** Scale, relative to the fitted size, at which the picture covers a w x h area. */
        float coverScale(int w, int h) {
            if (picture == null || w == 0 || h == 0) {
                return 1f;
            }
            RectF r = orientedBounds();
            return Math.max(w / r.width(), h / r.height()) / Math.min(w / r.width(), h / r.height());
        }

        /** Picture to target matrix: fitted (or covering) and centred, then the user's changes. */
        Matrix buildMatrix(int w, int h, boolean cover, boolean withUserChanges) {
            Matrix m = new Matrix();
            m.postTranslate(-picture.getWidth() / 2f, -picture.getHeight() / 2f);
            m.postConcat(orientation);
            RectF r = orientedBounds();
            float base = cover ? Math.max(w / r.width(), h / r.height()) : Math.min(w / r.width(), h / r.height());
            float s = withUserChanges ? base * scale : base;
            m.postScale(s, s);
            m.postTranslate(w / 2f, h / 2f);
            return m;
        }

        private RectF orientedBounds() {
            RectF r = new RectF(0, 0, picture.getWidth(), picture.getHeight());
            orientation.mapRect(r);
            return r;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            changed();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (picture != null && !picture.isRecycled()) {
                canvas.drawBitmap(picture, buildMatrix(getWidth(), getHeight(), false, true), leakPaint);
            }
        }
    }

    /** Edge effects over the picture: shadow (dark corners), feather and an overlapping frame. */
    public class OverlayView extends View {
        private boolean overlapping, feather, shadow;

        OverlayView(Context context) {
            super(context);
        }

        /** A new w x h bitmap of the effects for the caller to keep, or null when none is on. */
        public Bitmap getOverlayBitmap(int w, int h) {
            if (!overlapping && !feather && !shadow || w <= 0 || h <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawEffects(new Canvas(bitmap), w, h);
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            drawEffects(canvas, getWidth(), getHeight());
        }

        private void drawEffects(Canvas canvas, int w, int h) {
            if (w <= 0 || h <= 0) {
                return;
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            float edge = Math.min(w, h) * 0.06f;
            if (shadow) {
                paint.setShader(new RadialGradient(w / 2f, h / 2f, (float) Math.hypot(w, h) / 2f,
                        new int[]{Color.TRANSPARENT, Color.TRANSPARENT, 0x99000000}, new float[]{0f, 0.6f, 1f},
                        Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, w, h, paint);
            }
            if (feather) {
                int solid = backgroundColor | 0xff000000;
                int clear = solid & 0x00ffffff;
                paint.setShader(new LinearGradient(0, 0, edge, 0, solid, clear, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, edge, h, paint);
                paint.setShader(new LinearGradient(w, 0, w - edge, 0, solid, clear, Shader.TileMode.CLAMP));
                canvas.drawRect(w - edge, 0, w, h, paint);
                paint.setShader(new LinearGradient(0, 0, 0, edge, solid, clear, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, w, edge, paint);
                paint.setShader(new LinearGradient(0, h, 0, h - edge, solid, clear, Shader.TileMode.CLAMP));
                canvas.drawRect(0, h - edge, w, h, paint);
            }
            if (overlapping) {
                paint.setShader(null);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(edge / 2);
                paint.setColor((backgroundColor & 0x00ffffff) | 0x80000000);
                canvas.drawRect(edge, edge, w - edge, h - edge, paint);
            }
        }
    }
}

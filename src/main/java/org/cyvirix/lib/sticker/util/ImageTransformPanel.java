/*
 * Applies finger movement to the transform of one StickerItem. begin must be called on
 * ACTION_DOWN, and onTouch handles the later events of the same gesture. start holds the transform
 * at the beginning of the current phase, and each move resets the live matrix to it and applies
 * the whole change since then, so rounding does not build up. A second finger switches to pinch
 * about the fingers' midpoint. Lifting one switches back to dragging from the remaining finger. UP
 * or CANCEL ends the gesture.
 */
package org.cyvirix.lib.sticker.util;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;

import org.cyvirix.lib.sticker.core.StickerItem;

/**
 * Moves, scales and rotates one sticker item with the fingers: one finger drags it, one finger on
 * the corner handle scales and turns it about its centre, two fingers pinch and turn it.
 */
public class ImageTransformPanel {
    private final Context context;
    private StickerItem item;
    private boolean aroundCentre;
    /**
     * Snapshot taken by begin and again whenever the number of fingers changes, so each phase
     * starts from the current position without a jump.
     */
    private final Matrix start = new Matrix();
    /**
     * downX/downY anchor a drag; pivotX/pivotY, startDist and startAngle anchor scaling and
     * turning.
     */
    private float downX, downY, pivotX, pivotY, startDist, startAngle;

    public ImageTransformPanel(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Starts a gesture on item; fromHandle: the finger is on the scale handle. */
    public void begin(StickerItem item, float x, float y, boolean fromHandle) {
        this.item = item;
        aroundCentre = fromHandle;
        start.set(item.getTransformMatrix());
        downX = x;
        downY = y;
        if (fromHandle) {
            float[] c = item.getCorners();
            // The midpoint of the left-top to right-bottom diagonal is the centre even after
            // rotation or skew, since the diagonals of the mapped rectangle bisect each other.
            pivotX = (c[0] + c[4]) / 2;
            pivotY = (c[1] + c[5]) / 2;
            startDist = distance(pivotX, pivotY, x, y);
            startAngle = angle(pivotX, pivotY, x, y);
        }
    }

    /** Applies a touch event to the item of the gesture; true when the item changed. */
    public boolean onTouch(MotionEvent e) {
        if (item == null) {
            return false;
        }
        Matrix m = item.getTransformMatrix();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger changes nothing.
                if (e.getPointerCount() == 2) {
                    start.set(m);
                    aroundCentre = true;
                    pivotX = (e.getX(0) + e.getX(1)) / 2;
                    pivotY = (e.getY(0) + e.getY(1)) / 2;
                    startDist = distance(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
                    startAngle = angle(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
                }
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays: index 1 when index 0 lifts, otherwise index 0.
                int rest = e.getActionIndex() == 0 ? 1 : 0;
                start.set(m);
                aroundCentre = false;
                downX = e.getX(rest);
                downY = e.getY(rest);
                return false;
            case MotionEvent.ACTION_MOVE:
                m.set(start);
                // Pinch: scale and turn about the starting midpoint, then move by how far the
                // midpoint has travelled.
                if (aroundCentre && e.getPointerCount() >= 2) {
                    float dist = distance(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
                    float midX = (e.getX(0) + e.getX(1)) / 2;
                    float midY = (e.getY(0) + e.getY(1)) / 2;
                    turn(m, dist, angle(e.getX(0), e.getY(0), e.getX(1), e.getY(1)));
                    m.postTranslate(midX - pivotX, midY - pivotY);
                } else if (aroundCentre) {
                    // Handle: the centre stays fixed. Example: starting at distance 100 and angle
                    // 45°, a finger at 150 and 90° scales by 1.5 and turns by 45°.
                    turn(m, distance(pivotX, pivotY, e.getX(), e.getY()), angle(pivotX, pivotY, e.getX(), e.getY()));
                } else {
                    m.postTranslate(e.getX() - downX, e.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Later events are ignored until the next begin.
                item = null;
                return false;
            default:
                return false;
        }
    }

    private void turn(Matrix m, float dist, float angle) {
        // Scaling is skipped when either distance is at most 1 px, which keeps the ratio from
        // dividing by nearly zero or collapsing the sticker.
        if (startDist > 1f && dist > 1f) {
            float s = dist / startDist;
            m.postScale(s, s, pivotX, pivotY);
        }
        m.postRotate(angle - startAngle, pivotX, pivotY);
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // atan2 gives -180..180°. Screen y points down, so a growing angle is clockwise, the same
        // direction in which postRotate turns.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }
}

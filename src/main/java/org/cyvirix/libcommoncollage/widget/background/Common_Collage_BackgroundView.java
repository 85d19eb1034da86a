/*
 * Builds the background panel from one scrolling strip and a blur slider. The strip holds Reset,
 * Gallery, one Blur item per entry of blurIconKeys, eleven colour swatches and four asset
 * patterns. Clicks pass an action or a resource to the listener. A Blur item instead remembers its
 * photo key, and that key with the slider's level drives onBlurBackground. Reset, a colour or a
 * pattern clears the remembered key, so later slider moves stop re-blurring; Gallery leaves it as
 * it is.
 */
package org.cyvirix.libcommoncollage.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Map;

import org.cyvirix.lib.io.BitmapIoCache;
import org.cyvirix.lib.resource.BackgroundRes;
import org.cyvirix.lib.resource.WBColorRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.libcommoncollage.widget.CollagePanel;

/**
 * The background panel: reset, a picture from the gallery, each photo blurred (at the level of the
 * slider, 1 to 5), plain colours and the patterns of assets collage/bg/.
 */
public class Common_Collage_BackgroundView extends CollagePanel {
    /**
     * Each colour becomes an 8×8 swatch bitmap, which the item's CENTER_CROP image view stretches;
     * the panel recycles the swatches on dispose.
     */
    private static final int[] COLORS = {0xffffffff, 0xff000000, 0xff9e9e9e, 0xfff44336, 0xffff9800, 0xffffeb3b,
            0xff4caf50, 0xff00bcd4, 0xff2196f3, 0xff9c27b0, 0xffe91e63};
    /**
     * Patterns are read from collage/bg/1.png to collage/bg/4.png, and the same file serves as
     * both icon and image.
     */
    private static final int PATTERN_COUNT = 4;

    public interface OnBackgroundListener {
        void onBackgroundResChoose(BackgroundRes res);

        void onResourceChoose(WBRes res);

        void onBlurBackground(int imageIndex, int level);

        void onBackgroundReset();

        void onPickImage();
    }

    private OnBackgroundListener listener;
    /**
     * Level sent to the listener, 1 to 5. The slider holds level − 1 (0 to 4), so a slider at 2
     * gives level 3.
     */
    private int blurLevel = 3;
    /**
     * Key from blurIconKeys of the photo to blur; −1 means no photo, and blur() then sends
     * nothing.
     */
    private int blurImage = -1;

    public Common_Collage_BackgroundView(Context context, AttributeSet attrs, int panelWidth, Map<Integer, String> blurIconKeys) {
        super(context, panelWidth, true);
        LinearLayout strip = addStrip();
        addItem(strip, null, "Reset", new OnClickListener() {
            @Override
            public void onClick(View v) {
                blurImage = -1;
                if (listener != null) {
                    listener.onBackgroundReset();
                }
            }
        });
        addItem(strip, null, "Gallery", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPickImage();
                }
            }
        });
        // The map's iteration order sets the order of the Blur items; the listener receives the
        // entry's key, not the item's position.
        for (final Map.Entry<Integer, String> entry : blurIconKeys.entrySet()) {
            addItem(strip, BitmapIoCache.getBitmap(entry.getValue()), "Blur", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    blurImage = entry.getKey();
                    blur();
                }
            });
        }
        for (int color : COLORS) {
            final WBColorRes res = new WBColorRes();
            res.setContext(context);
            res.setColorValue(color);
            Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            icon.eraseColor(color);
            addItem(strip, icon, null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    blurImage = -1;
                    if (listener != null) {
                        listener.onResourceChoose(res);
                    }
                }
            });
        }
        for (int i = 1; i <= PATTERN_COUNT; i++) {
            final BackgroundRes res = new BackgroundRes();
            res.setContext(context);
            res.setName("bg_" + i);
            res.setIconType(WBRes.LocationType.ASSERT);
            res.setIconFileName("collage/bg/" + i + ".png");
            res.setImageType(WBRes.LocationType.ASSERT);
            res.setImageFileName("collage/bg/" + i + ".png");
            addItem(strip, res.getIconBitmap(), null, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    blurImage = -1;
                    if (listener != null) {
                        listener.onBackgroundResChoose(res);
                    }
                }
            });
        }
        // Starts at blurLevel − 1 = 2. Each change stores value + 1 and, when a photo is chosen,
        // re-blurs at once.
        addSlider("Blur", 4, blurLevel - 1, new OnValueListener() {
            @Override
            public void onValue(int value) {
                blurLevel = value + 1;
                blur();
            }
        });
    }

    /** Blurs the chosen photo into the background at the slider's level. */
    private void blur() {
        // Needs both a chosen photo and a listener. While blurImage is −1, slider moves only
        // update blurLevel, which the next Blur click then uses.
        if (blurImage >= 0 && listener != null) {
            listener.onBlurBackground(blurImage, blurLevel);
        }
    }

    public void setOnCommonCollageBackgroundListener(OnBackgroundListener listener) {
        this.listener = listener;
    }
}

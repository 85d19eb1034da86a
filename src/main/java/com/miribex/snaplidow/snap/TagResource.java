package com.miribex.snaplidow.snap;

import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.WBRes;

/**
 * A snap frame: an image drawn across the photo's width with the text on it. Margins are in units
 * of a frame baseWidth wide; "framenone" has no image (plain text on translucent black).
 */
public class TagResource extends WBRes {
    private final String imageFileName;
    private final int tagTopMargin;
    private final int tagHeight;
    private final int baseWidth;
    private Bitmap bitmap;

    TagResource(String name, String iconFileName, String imageFileName, int tagTopMargin, int tagHeight, int baseWidth) {
        setName(name);
        setIconFileName(iconFileName);
        setIconType(LocationType.ASSERT);
        this.imageFileName = imageFileName;
        this.tagTopMargin = tagTopMargin;
        this.tagHeight = tagHeight;
        this.baseWidth = baseWidth;
    }

    /** A copy of the frame without its image. */
    TagResource(TagResource frame) {
        this(frame.getName(), frame.getIconFileName(), frame.imageFileName, frame.tagTopMargin, frame.tagHeight, frame.baseWidth);
        setContext(frame.getContext());
    }

    /** The frame image, decoded again if it was recycled; null for "framenone". */
    public Bitmap getBitmap() {
        if ((bitmap == null || bitmap.isRecycled()) && imageFileName != null && context != null) {
            bitmap = BitmapLoader.loadFromAssets(getResources(), imageFileName);
        }
        return bitmap;
    }

    /** Offset of the text from the top of the frame image. */
    public int getTagTopMargin() {
        return tagTopMargin;
    }

    /** Height of the frame image. */
    public int getTagHeight() {
        return tagHeight;
    }

    public int getBaseWidth() {
        return baseWidth;
    }
}

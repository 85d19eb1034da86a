package org.cyvirix.instafilter.a;

import android.graphics.Bitmap;

import org.cyvirix.lib.filter.gpu.blend.BlendFilter;
import org.cyvirix.lib.resource.WBImageRes;

/** An overlay resource: a named image blended onto the photo by its blend mode. */
public class b extends WBImageRes {

    private final BlendFilter.Mode mode;

    public b(BlendFilter.Mode mode) {
        this.mode = mode;
    }

    /** A new copy of the overlay image; the caller recycles it. */
    public Bitmap a() {
        return getLocalImageBitmap();
    }

    /** The blend mode of the overlay. */
    public BlendFilter.Mode c() {
        return mode;
    }

    /** The overlay's name. */
    public String n_() {
        return getName();
    }
}

package org.cyvirix.instafilter;

import org.cyvirix.lib.filter.gpu.blend.BlendFilter;
import org.cyvirix.lib.resource.WBImageRes;

/** An overlay resource: a named image blended onto the photo by its blend mode. */
public class OverlayRes extends WBImageRes {

    private final BlendFilter.Mode mode;

    public OverlayRes(BlendFilter.Mode mode) {
        this.mode = mode;
    }

    /** The blend mode of the overlay. */
    public BlendFilter.Mode getBlendMode() {
        return mode;
    }
}

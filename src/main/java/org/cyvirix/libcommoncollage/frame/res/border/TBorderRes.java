package org.cyvirix.libcommoncollage.frame.res.border;

import org.cyvirix.lib.resource.WBImageRes;

/** A frame picture stretched over the whole collage; the one named "ori" stands for no frame. */
public class TBorderRes extends WBImageRes {
}

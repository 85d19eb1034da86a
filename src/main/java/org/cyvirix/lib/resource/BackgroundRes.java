package org.cyvirix.lib.resource;

/** A background picture; the collage repeats it as a pattern over its whole area. */
public class BackgroundRes extends WBImageRes {
}

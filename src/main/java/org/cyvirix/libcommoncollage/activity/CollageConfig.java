package org.cyvirix.libcommoncollage.activity;

/** Settings the app gives the collage editor before it starts. */
public class CollageConfig {
    public static boolean showAds = false;
    /** Longer side of the exported collage in px. */
    public static int outputSize = 960;
    /** Loads the photos smaller (see CollageTemplateActivity.getCollageSizeFor). */
    public static boolean lowMemoryMode = false;
}

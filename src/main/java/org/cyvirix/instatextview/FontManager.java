package org.cyvirix.instatextview;

import android.content.Context;
import android.graphics.Typeface;

/** The fonts the text tool offers: the system's own font families. */
public class FontManager {
    private final FontEntry[] fonts = {
            new FontEntry("sans-serif", Typeface.NORMAL),
            new FontEntry("sans-serif", Typeface.BOLD),
            new FontEntry("serif", Typeface.NORMAL),
            new FontEntry("serif", Typeface.ITALIC),
            new FontEntry("monospace", Typeface.NORMAL),
            new FontEntry("sans-serif-condensed", Typeface.NORMAL),
    };

    public FontManager(Context context) {
    }

    /** Number of fonts. */
    public int getCount() {
        return fonts.length;
    }

    /** The font at index. */
    public FontEntry getFont(int index) {
        return fonts[index];
    }
}

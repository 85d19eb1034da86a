package org.cyvirix.instatextview;

import android.content.Context;
import android.graphics.Typeface;

/** One font of the text tool: a font family the system has, in a style. */
public class FontEntry {
    private final String family;
    private final int style;

    FontEntry(String family, int style) {
        this.family = family;
        this.style = style;
    }

    /** The typeface of this font. */
    public Typeface getTypeface(Context context) {
        return Typeface.create(family, style);
    }
}

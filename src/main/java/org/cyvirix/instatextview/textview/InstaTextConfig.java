package org.cyvirix.instatextview.textview;

import android.content.Context;

import org.cyvirix.instatextview.FontManager;

/** Prepares the text tool: the fonts come from the font registry unless a list was set. */
public class InstaTextConfig {

    public static void init(Context context) {
        if (InstaTextView.tfList.isEmpty()) {
            FontManager fonts = new FontManager(context);
            for (int i = 0; i < fonts.getCount(); i++) {
                InstaTextView.tfList.add(fonts.getFont(i).getTypeface(context));
            }
        }
    }
}

package org.cyvirix.instatextview.textview;

import android.content.Context;

import org.cyvirix.instatextview.a.a.b;

/** Prepares the text tool: the fonts come from the font registry unless a list was set. */
public class InstaTextConfig {

    public static void init(Context context) {
        if (InstaTextView.tfList.isEmpty()) {
            b fonts = new b(context);
            for (int i = 0; i < fonts.a(); i++) {
                InstaTextView.tfList.add(fonts.b(i).a(context));
            }
        }
    }
}

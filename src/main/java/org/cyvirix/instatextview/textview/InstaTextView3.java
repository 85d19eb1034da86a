package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.util.AttributeSet;

/** The text tool of the collage editor: adds texts on demand. */
public class InstaTextView3 extends InstaTextView {

    public InstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens the text input; its text becomes a text sticker. */
    public void addText() {
        editText(null);
    }

    /** Closes the input and lets go of the sticker canvas. */
    public void release() {
        closeEditor();
        getShowTextView().setStickerCanvasView(null);
    }
}

package com.miribex.snaplidow.snap;

import android.content.Context;

/** Loads a frame for use: a copy of it with its own freshly decoded image. */
public class TagResourceLoader {

    public static TagResource load(TagResource frame, Context context) {
        TagResource loaded = new TagResource(frame);
        loaded.setContext(context.getApplicationContext());
        loaded.getBitmap();
        return loaded;
    }
}

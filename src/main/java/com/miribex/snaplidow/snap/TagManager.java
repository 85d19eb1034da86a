/*
 * Keeps one shared table of four snap frames for the whole process and hands them out by index.
 * getInstance creates the table on first use, and on every call it binds each frame to the
 * application context so getBitmap can decode the frame images from assets.
 */
package com.miribex.snaplidow.snap;

import android.content.Context;

/** The snap frames, first the plain "framenone". */
public class TagManager {
    private static TagManager instance;
    private final TagResource[] frames = {
            new TagResource("framenone", "snap/framenone.png", null, 0, 0, 720),
            new TagResource("frame1", "snap/frame1.png", "snap/frame1.png", 50, 160, 720),
            new TagResource("frame2", "snap/frame2.png", "snap/frame2.png", 70, 200, 720),
            new TagResource("frame3", "snap/frame3.png", "snap/frame3.png", 30, 140, 720),
    };

    /** The frames, bound to the application of context. */
    public static TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        // This runs on every call, not just the first, so the frames always hold the application
        // context of the latest caller. Binding the application context keeps no activity
        // reachable from the static instance.
        for (TagResource frame : instance.frames) {
            frame.setContext(context.getApplicationContext());
        }
        return instance;
    }

    public int getCount() {
        return frames.length;
    }

    public TagResource getRes(int index) {
        // index must be 0..getCount()-1, and anything else throws ArrayIndexOutOfBoundsException.
        // Index 0 is framenone, which has no image.
        return frames[index];
    }
}

package org.cyvirix.libcommoncollage.widget.collage;

import android.view.KeyEvent;

/** A panel that takes key presses before the collage editor does; true when it used the key. */
public interface CollageKeyHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}

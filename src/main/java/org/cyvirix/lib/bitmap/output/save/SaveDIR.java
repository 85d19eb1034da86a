package org.cyvirix.lib.bitmap.output.save;

/** Where BitmapSaver writes: PICTURESAPPDIR = a folder of the app under the public Pictures folder. */
public enum SaveDIR {
    PICTURESAPPDIR
}

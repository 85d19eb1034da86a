package org.cyvirix.lib.resource;

/** A plain colour offered as a resource (backgrounds). */
public class WBColorRes extends WBRes {

    private int colorValue;

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public int getColorValue() {
        return colorValue;
    }
}

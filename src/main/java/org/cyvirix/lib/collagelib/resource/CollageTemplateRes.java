package org.cyvirix.lib.collagelib.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

import org.cyvirix.lib.resource.WBRes;

/** A collage layout: one rectangle per photo, in 0..1 units of the collage's width and height. */
public class CollageTemplateRes extends WBRes {
    private final List<RectF> imageInfos;

    public CollageTemplateRes(String name, List<RectF> imageInfos) {
        setName(name);
        this.imageInfos = imageInfos;
    }

    public List<RectF> getImageInfos() {
        return imageInfos;
    }

    /** The icon is the layout itself: grey slots on white. */
    @Override
    public Bitmap getIconBitmap() {
        int size = 96;
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GRAY);
        for (RectF r : imageInfos) {
            canvas.drawRect(r.left * size + 3, r.top * size + 3, r.right * size - 3, r.bottom * size - 3, paint);
        }
        return icon;
    }
}

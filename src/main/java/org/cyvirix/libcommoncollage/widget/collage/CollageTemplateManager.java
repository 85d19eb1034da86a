package org.cyvirix.libcommoncollage.widget.collage;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.collagelib.resource.CollageTemplateRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

/**
 * The layouts for a number of photos (1 to 9; none for other counts): grids both ways, strips both
 * ways and one large photo beside or above the rest. A single photo also gets its own proportions.
 */
public class CollageTemplateManager implements WBManager {
    private final List<CollageTemplateRes> templates = new ArrayList<CollageTemplateRes>();

    public CollageTemplateManager(Context context, int count) {
        this(context, count, 0, 0);
    }

    /** width and height: the single photo's size, whose proportions then come first. */
    public CollageTemplateManager(Context context, int count, int width, int height) {
        if (count < 1 || count > 9) {
            return;
        }
        if (count == 1) {
            if (width > 0 && height > 0) {
                add(context, fit((float) width / height));
            }
            add(context, grid(1, 1, false));
            add(context, fit(4f / 3f));
            add(context, fit(3f / 4f));
            return;
        }
        int cols = (int) Math.ceil(Math.sqrt(count));
        add(context, grid(count, cols, false));
        add(context, grid(count, cols, true));
        add(context, grid(count, count, false));
        add(context, grid(count, count, true));
        for (int side = 0; side < 2; side++) {
            boolean left = side == 0;
            List<RectF> rects = new ArrayList<RectF>();
            rects.add(left ? new RectF(0, 0, 0.5f, 1) : new RectF(0, 0, 1, 0.5f));
            RectF rest = left ? new RectF(0.5f, 0, 1, 1) : new RectF(0, 0.5f, 1, 1);
            for (RectF r : grid(count - 1, left ? 1 : count - 1, false)) {
                rects.add(new RectF(rest.left + r.left * rest.width(), rest.top + r.top * rest.height(),
                        rest.left + r.right * rest.width(), rest.top + r.bottom * rest.height()));
            }
            add(context, rects);
        }
    }

    private void add(Context context, List<RectF> rects) {
        for (CollageTemplateRes t : templates) {
            if (t.getImageInfos().equals(rects)) {
                return;
            }
        }
        CollageTemplateRes res = new CollageTemplateRes("template_" + rects.size() + "_" + templates.size(), rects);
        res.setContext(context);
        templates.add(res);
    }

    /** One centred rectangle of the given width/height ratio. */
    private static List<RectF> fit(float ratio) {
        List<RectF> rects = new ArrayList<RectF>();
        float w = ratio >= 1 ? 1 : ratio;
        float h = ratio >= 1 ? 1 / ratio : 1;
        rects.add(new RectF((1 - w) / 2, (1 - h) / 2, (1 + w) / 2, (1 + h) / 2));
        return rects;
    }

    /** n cells in rows of cols (the last row's cells widened); transposed gives columns instead. */
    private static List<RectF> grid(int n, int cols, boolean transposed) {
        List<RectF> rects = new ArrayList<RectF>();
        int rows = (n + cols - 1) / cols;
        for (int i = 0; i < n; i++) {
            int row = i / cols;
            int inRow = Math.min(cols, n - row * cols);
            float a0 = (float) (i % cols) / inRow, a1 = (float) (i % cols + 1) / inRow;
            float b0 = (float) row / rows, b1 = (float) (row + 1) / rows;
            rects.add(transposed ? new RectF(b0, a0, b1, a1) : new RectF(a0, b0, a1, b1));
        }
        return rects;
    }

    /** Null when there is no such layout. */
    public CollageTemplateRes getTemplateRes(int index) {
        return index >= 0 && index < templates.size() ? templates.get(index) : null;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public WBRes getRes(int index) {
        return getTemplateRes(index);
    }
}

package com.miribex.snaplidow.overlay;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.OverlayRes;
import org.cyvirix.lib.filter.gpu.blend.BlendFilter;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

/**
 * The overlay list of one type: textures (type 5, the light-leak images blur_1..blur_15, screened
 * onto the photo) or noise (type 6, grain images noise_1..noise_8, overlaid); any other type has
 * none. Images and icons live in the assets under overlay/.
 */
public class ResourceLoader implements WBManager {

    private static final int TYPE_TEXTURE = 5;
    private static final int TYPE_NOISE = 6;
    private final Context context;
    private final int type;
    private final List<OverlayRes> items = new ArrayList<OverlayRes>();

    public ResourceLoader(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void loadResources() {
        if (type == TYPE_TEXTURE) {
            for (int i = 1; i <= 15; i++) {
                add("blur_" + i, "overlay/texture/blur_" + i + ".png", BlendFilter.Mode.SCREEN);
            }
        } else if (type == TYPE_NOISE) {
            for (int i = 1; i <= 8; i++) {
                add("noise_" + i, "overlay/noise/noise_" + i + ".png", BlendFilter.Mode.OVERLAY);
            }
        }
    }

    private void add(String name, String path, BlendFilter.Mode mode) {
        OverlayRes item = new OverlayRes(mode);
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(path);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageFileName(path);
        item.setImageType(WBRes.LocationType.ASSERT);
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public WBRes getRes(int index) {
        return items.get(index);
    }
}

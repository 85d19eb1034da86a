/*
 * Builds the ordered list of sticker resources for one sticker tag and serves it by index through
 * the manager interface. The constructor matches the tag against a set of built-in tags, and each
 * of these appends asset-backed entries in a fixed order. Any other tag is matched against the
 * online groups, and their downloaded content directories are scanned for numbered sticker
 * folders. Every entry comes from createSticker, which marks icon and image as assets, and group
 * entries then switch both to CACHE so they are decoded from files. The list is filled once in the
 * constructor, and getCount and getRes only read it.
 */
package com.miribex.libsquare.widget.sticker;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cyvirix.lib.onlinestore.resource.OnlineMaterialRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

/**
 * List of sticker resources built once in the constructor and served by position through
 * WBManager.
 */
public class StickerResourceList implements WBManager {
    /**
     * getRes exposes entries in insertion order, so the order of the add calls below is the order
     * callers index into.
     */
    private List<WBRes> resources = new ArrayList<>();
    private Context context = null;

    public StickerResourceList(Context context, String stickerTag, List<OnlineMaterialRes> groups) {
        // The field is set before any entry is made because createSticker gives each resource
        // this.context, not its own parameter.
        this.context = context;
        resources.clear();

        // TextUtils.equals tolerates a null tag. A null tag matches none of the built-in tags, and
        // since a group name plus the suffix is never null it matches no group either, so the list
        // stays empty.
        if (TextUtils.equals(stickerTag, "sticker_twEmoji")) {
            // Runs i from 1 to 66, giving 66 entries. The name is padded to three digits by the
            // choice of prefix: i = 7 gives twEmoji_007 and i = 12 gives twEmoji_012. A single PNG
            // per index, such as sticker/twemojiface/t7.png, serves as both icon and image.
            for (int i = 1; i < 67; i++) {

                WBRes resource = createSticker(context, i < 10 ? "twEmoji_00" + String.valueOf(i) : "twEmoji_0" + String.valueOf(i), "sticker/twemojiface/t" + String.valueOf(i) + ".png", "sticker/twemojiface/t" + String.valueOf(i) + ".png");
                resources.add(resource);
            }
        } else if (TextUtils.equals(stickerTag, "sticker_twTags")) {
            // Runs i from 1 to 31, giving 31 entries. For example, i = 5 yields twTag_005 with
            // icon sticker/5tag/5/icon.png and image sticker/5tag/5/main.png, so each index has
            // its own folder with separate icon and image files.
            for (int i = 1; i < 32; i++) {

                WBRes resource = createSticker(context, i < 10 ? "twTag_00" + String.valueOf(i) : "twTag_0" + String.valueOf(i), "sticker/5tag/" + String.valueOf(i) + "/icon.png", "sticker/5tag/" + String.valueOf(i) + "/main.png");
                resources.add(resource);
            }
        } else if (TextUtils.equals(stickerTag, "sticker_boy")) {
            // Five fixed entries, each folder holding a separate icon and main image.
            resources.add(createSticker(context, "boy_001", "sticker/boy/1/icon.png", "sticker/boy/1/main.png"));
            resources.add(createSticker(context, "boy_002", "sticker/boy/2/icon.png", "sticker/boy/2/main.png"));
            resources.add(createSticker(context, "boy_003", "sticker/boy/3/icon.png", "sticker/boy/3/main.png"));
            resources.add(createSticker(context, "boy_004", "sticker/boy/4/icon.png", "sticker/boy/4/main.png"));
            resources.add(createSticker(context, "boy_005", "sticker/boy/5/icon.png", "sticker/boy/5/main.png"));
        } else if (TextUtils.equals(stickerTag, "sticker_dog")) {
            // Same layout as the set above: five numbered folders, each with icon and main files.
            resources.add(createSticker(context, "dog_001", "sticker/dog/1/icon.png", "sticker/dog/1/main.png"));
            resources.add(createSticker(context, "dog_002", "sticker/dog/2/icon.png", "sticker/dog/2/main.png"));
            resources.add(createSticker(context, "dog_003", "sticker/dog/3/icon.png", "sticker/dog/3/main.png"));
            resources.add(createSticker(context, "dog_004", "sticker/dog/4/icon.png", "sticker/dog/4/main.png"));
            resources.add(createSticker(context, "dog_005", "sticker/dog/5/icon.png", "sticker/dog/5/main.png"));
        } else if (TextUtils.equals(stickerTag, "sticker_bigbang")) {
            // Fifteen entries, bigbang_001 to bigbang_015, in numeric order.
            resources.add(createSticker(context, "bigbang_001", "sticker/bigbang/1/icon.png", "sticker/bigbang/1/main.png"));
            resources.add(createSticker(context, "bigbang_002", "sticker/bigbang/2/icon.png", "sticker/bigbang/2/main.png"));
            resources.add(createSticker(context, "bigbang_003", "sticker/bigbang/3/icon.png", "sticker/bigbang/3/main.png"));
            resources.add(createSticker(context, "bigbang_004", "sticker/bigbang/4/icon.png", "sticker/bigbang/4/main.png"));
            resources.add(createSticker(context, "bigbang_005", "sticker/bigbang/5/icon.png", "sticker/bigbang/5/main.png"));
            resources.add(createSticker(context, "bigbang_006", "sticker/bigbang/6/icon.png", "sticker/bigbang/6/main.png"));
            resources.add(createSticker(context, "bigbang_007", "sticker/bigbang/7/icon.png", "sticker/bigbang/7/main.png"));
            resources.add(createSticker(context, "bigbang_008", "sticker/bigbang/8/icon.png", "sticker/bigbang/8/main.png"));
            resources.add(createSticker(context, "bigbang_009", "sticker/bigbang/9/icon.png", "sticker/bigbang/9/main.png"));
            resources.add(createSticker(context, "bigbang_010", "sticker/bigbang/10/icon.png", "sticker/bigbang/10/main.png"));
            resources.add(createSticker(context, "bigbang_011", "sticker/bigbang/11/icon.png", "sticker/bigbang/11/main.png"));
            resources.add(createSticker(context, "bigbang_012", "sticker/bigbang/12/icon.png", "sticker/bigbang/12/main.png"));
            resources.add(createSticker(context, "bigbang_013", "sticker/bigbang/13/icon.png", "sticker/bigbang/13/main.png"));
            resources.add(createSticker(context, "bigbang_014", "sticker/bigbang/14/icon.png", "sticker/bigbang/14/main.png"));
            resources.add(createSticker(context, "bigbang_015", "sticker/bigbang/15/icon.png", "sticker/bigbang/15/main.png"));
        } else if (TextUtils.equals(stickerTag, "sticker_style")) {
            // These sets use .pdata files instead of PNGs for icon and image. createSticker still
            // marks them as assets, so reading them falls to the inherited loading in
            // StickerImageRes.
            resources.add(createSticker(context, "style_001", "sticker/style/1/icon.pdata", "sticker/style/1/main.pdata"));
            resources.add(createSticker(context, "style_002", "sticker/style/2/icon.pdata", "sticker/style/2/main.pdata"));
            resources.add(createSticker(context, "style_003", "sticker/style/3/icon.pdata", "sticker/style/3/main.pdata"));
            resources.add(createSticker(context, "style_004", "sticker/style/4/icon.pdata", "sticker/style/4/main.pdata"));
            resources.add(createSticker(context, "style_005", "sticker/style/5/icon.pdata", "sticker/style/5/main.pdata"));
            resources.add(createSticker(context, "style_006", "sticker/style/6/icon.pdata", "sticker/style/6/main.pdata"));
            resources.add(createSticker(context, "style_007", "sticker/style/7/icon.pdata", "sticker/style/7/main.pdata"));
            resources.add(createSticker(context, "style_008", "sticker/style/8/icon.pdata", "sticker/style/8/main.pdata"));
            resources.add(createSticker(context, "style_009", "sticker/style/9/icon.pdata", "sticker/style/9/main.pdata"));
            resources.add(createSticker(context, "style_010", "sticker/style/10/icon.pdata", "sticker/style/10/main.pdata"));
            resources.add(createSticker(context, "style_011", "sticker/style/11/icon.pdata", "sticker/style/11/main.pdata"));
            resources.add(createSticker(context, "style_012", "sticker/style/12/icon.pdata", "sticker/style/12/main.pdata"));
            resources.add(createSticker(context, "style_013", "sticker/style/13/icon.pdata", "sticker/style/13/main.pdata"));
            resources.add(createSticker(context, "style_014", "sticker/style/14/icon.pdata", "sticker/style/14/main.pdata"));
            resources.add(createSticker(context, "style_015", "sticker/style/15/icon.pdata", "sticker/style/15/main.pdata"));
            resources.add(createSticker(context, "style_016", "sticker/style/16/icon.pdata", "sticker/style/16/main.pdata"));
            resources.add(createSticker(context, "style_017", "sticker/style/17/icon.pdata", "sticker/style/17/main.pdata"));
            resources.add(createSticker(context, "style_018", "sticker/style/18/icon.pdata", "sticker/style/18/main.pdata"));
            resources.add(createSticker(context, "style_019", "sticker/style/19/icon.pdata", "sticker/style/19/main.pdata"));
            resources.add(createSticker(context, "style_020", "sticker/style/20/icon.pdata", "sticker/style/20/main.pdata"));
            resources.add(createSticker(context, "style_021", "sticker/style/21/icon.pdata", "sticker/style/21/main.pdata"));
            resources.add(createSticker(context, "style_022", "sticker/style/22/icon.pdata", "sticker/style/22/main.pdata"));
            resources.add(createSticker(context, "style_023", "sticker/style/23/icon.pdata", "sticker/style/23/main.pdata"));
            resources.add(createSticker(context, "style_024", "sticker/style/24/icon.pdata", "sticker/style/24/main.pdata"));
            resources.add(createSticker(context, "style_025", "sticker/style/25/icon.pdata", "sticker/style/25/main.pdata"));
            resources.add(createSticker(context, "style_026", "sticker/style/26/icon.pdata", "sticker/style/26/main.pdata"));
            resources.add(createSticker(context, "style_027", "sticker/style/27/icon.pdata", "sticker/style/27/main.pdata"));
            resources.add(createSticker(context, "style_028", "sticker/style/28/icon.pdata", "sticker/style/28/main.pdata"));
            resources.add(createSticker(context, "style_029", "sticker/style/29/icon.pdata", "sticker/style/29/main.pdata"));
            resources.add(createSticker(context, "style_030", "sticker/style/30/icon.pdata", "sticker/style/30/main.pdata"));
            resources.add(createSticker(context, "style_031", "sticker/style/31/icon.pdata", "sticker/style/31/main.pdata"));
            resources.add(createSticker(context, "style_032", "sticker/style/32/icon.pdata", "sticker/style/32/main.pdata"));
            resources.add(createSticker(context, "style_033", "sticker/style/33/icon.pdata", "sticker/style/33/main.pdata"));
            resources.add(createSticker(context, "style_034", "sticker/style/34/icon.pdata", "sticker/style/34/main.pdata"));
            resources.add(createSticker(context, "style_035", "sticker/style/35/icon.pdata", "sticker/style/35/main.pdata"));
            resources.add(createSticker(context, "style_036", "sticker/style/36/icon.pdata", "sticker/style/36/main.pdata"));
            resources.add(createSticker(context, "style_037", "sticker/style/37/icon.pdata", "sticker/style/37/main.pdata"));
            // After style_037 the list jumps to 040 through 045, and 038 and 039 are appended
            // last. So position 37 in the list holds style_040, not style_038.
            resources.add(createSticker(context, "style_040", "sticker/style/40/icon.pdata", "sticker/style/40/main.pdata"));
            resources.add(createSticker(context, "style_041", "sticker/style/41/icon.pdata", "sticker/style/41/main.pdata"));
            resources.add(createSticker(context, "style_042", "sticker/style/42/icon.pdata", "sticker/style/42/main.pdata"));
            resources.add(createSticker(context, "style_043", "sticker/style/43/icon.pdata", "sticker/style/43/main.pdata"));
            resources.add(createSticker(context, "style_044", "sticker/style/44/icon.pdata", "sticker/style/44/main.pdata"));
            resources.add(createSticker(context, "style_045", "sticker/style/45/icon.pdata", "sticker/style/45/main.pdata"));
            // style_038 and style_039 sit at positions 43 and 44, making 45 entries in all.
            resources.add(createSticker(context, "style_038", "sticker/style/38/icon.pdata", "sticker/style/38/main.pdata"));
            resources.add(createSticker(context, "style_039", "sticker/style/39/icon.pdata", "sticker/style/39/main.pdata"));
        } else if (TextUtils.equals(stickerTag, "sticker_heart")) {
            // Thirty-nine heart entries. Numbering runs from 001 to 015 and then skips to 017.
            resources.add(createSticker(context, "heart_001", "sticker/heart/1/icon.pdata", "sticker/heart/1/main.pdata"));
            resources.add(createSticker(context, "heart_002", "sticker/heart/2/icon.pdata", "sticker/heart/2/main.pdata"));
            resources.add(createSticker(context, "heart_003", "sticker/heart/3/icon.pdata", "sticker/heart/3/main.pdata"));
            resources.add(createSticker(context, "heart_004", "sticker/heart/4/icon.pdata", "sticker/heart/4/main.pdata"));
            resources.add(createSticker(context, "heart_005", "sticker/heart/5/icon.pdata", "sticker/heart/5/main.pdata"));
            resources.add(createSticker(context, "heart_006", "sticker/heart/6/icon.pdata", "sticker/heart/6/main.pdata"));
            resources.add(createSticker(context, "heart_007", "sticker/heart/7/icon.pdata", "sticker/heart/7/main.pdata"));
            resources.add(createSticker(context, "heart_008", "sticker/heart/8/icon.pdata", "sticker/heart/8/main.pdata"));
            resources.add(createSticker(context, "heart_009", "sticker/heart/9/icon.pdata", "sticker/heart/9/main.pdata"));
            resources.add(createSticker(context, "heart_010", "sticker/heart/10/icon.pdata", "sticker/heart/10/main.pdata"));
            resources.add(createSticker(context, "heart_011", "sticker/heart/11/icon.pdata", "sticker/heart/11/main.pdata"));
            resources.add(createSticker(context, "heart_012", "sticker/heart/12/icon.pdata", "sticker/heart/12/main.pdata"));
            resources.add(createSticker(context, "heart_013", "sticker/heart/13/icon.pdata", "sticker/heart/13/main.pdata"));
            resources.add(createSticker(context, "heart_014", "sticker/heart/14/icon.pdata", "sticker/heart/14/main.pdata"));
            resources.add(createSticker(context, "heart_015", "sticker/heart/15/icon.pdata", "sticker/heart/15/main.pdata"));
            resources.add(createSticker(context, "heart_017", "sticker/heart/17/icon.pdata", "sticker/heart/17/main.pdata"));
            resources.add(createSticker(context, "heart_018", "sticker/heart/18/icon.pdata", "sticker/heart/18/main.pdata"));
            resources.add(createSticker(context, "heart_019", "sticker/heart/19/icon.pdata", "sticker/heart/19/main.pdata"));
            resources.add(createSticker(context, "heart_020", "sticker/heart/20/icon.pdata", "sticker/heart/20/main.pdata"));
            resources.add(createSticker(context, "heart_021", "sticker/heart/21/icon.pdata", "sticker/heart/21/main.pdata"));
            resources.add(createSticker(context, "heart_022", "sticker/heart/22/icon.pdata", "sticker/heart/22/main.pdata"));
            resources.add(createSticker(context, "heart_023", "sticker/heart/23/icon.pdata", "sticker/heart/23/main.pdata"));
            resources.add(createSticker(context, "heart_024", "sticker/heart/24/icon.pdata", "sticker/heart/24/main.pdata"));
            resources.add(createSticker(context, "heart_025", "sticker/heart/25/icon.pdata", "sticker/heart/25/main.pdata"));
            resources.add(createSticker(context, "heart_026", "sticker/heart/26/icon.pdata", "sticker/heart/26/main.pdata"));
            resources.add(createSticker(context, "heart_027", "sticker/heart/27/icon.pdata", "sticker/heart/27/main.pdata"));
            resources.add(createSticker(context, "heart_028", "sticker/heart/28/icon.pdata", "sticker/heart/28/main.pdata"));
            resources.add(createSticker(context, "heart_029", "sticker/heart/29/icon.pdata", "sticker/heart/29/main.pdata"));
            resources.add(createSticker(context, "heart_030", "sticker/heart/30/icon.pdata", "sticker/heart/30/main.pdata"));
            resources.add(createSticker(context, "heart_031", "sticker/heart/31/icon.pdata", "sticker/heart/31/main.pdata"));
            resources.add(createSticker(context, "heart_032", "sticker/heart/32/icon.pdata", "sticker/heart/32/main.pdata"));
            resources.add(createSticker(context, "heart_033", "sticker/heart/33/icon.pdata", "sticker/heart/33/main.pdata"));
            resources.add(createSticker(context, "heart_034", "sticker/heart/34/icon.pdata", "sticker/heart/34/main.pdata"));
            resources.add(createSticker(context, "heart_035", "sticker/heart/35/icon.pdata", "sticker/heart/35/main.pdata"));
            resources.add(createSticker(context, "heart_036", "sticker/heart/36/icon.pdata", "sticker/heart/36/main.pdata"));
            resources.add(createSticker(context, "heart_037", "sticker/heart/37/icon.pdata", "sticker/heart/37/main.pdata"));
            resources.add(createSticker(context, "heart_038", "sticker/heart/38/icon.pdata", "sticker/heart/38/main.pdata"));
            resources.add(createSticker(context, "heart_039", "sticker/heart/39/icon.pdata", "sticker/heart/39/main.pdata"));
            // heart_016 is appended last, at position 38, after heart_039 at position 37.
            resources.add(createSticker(context, "heart_016", "sticker/heart/16/icon.pdata", "sticker/heart/16/main.pdata"));
        } else if (TextUtils.equals(stickerTag, "sticker_hairpiece")) {
            // Eighteen entries, each using one PNG for both icon and image. Only the first file is
            // named differently, picture1.png, while the rest use the bare number.
            resources.add(createSticker(context, "hairpiece_001", "sticker/hairpiece/picture1.png", "sticker/hairpiece/picture1.png"));
            resources.add(createSticker(context, "hairpiece_002", "sticker/hairpiece/2.png", "sticker/hairpiece/2.png"));
            resources.add(createSticker(context, "hairpiece_003", "sticker/hairpiece/3.png", "sticker/hairpiece/3.png"));
            resources.add(createSticker(context, "hairpiece_004", "sticker/hairpiece/4.png", "sticker/hairpiece/4.png"));
            resources.add(createSticker(context, "hairpiece_005", "sticker/hairpiece/5.png", "sticker/hairpiece/5.png"));
            resources.add(createSticker(context, "hairpiece_006", "sticker/hairpiece/6.png", "sticker/hairpiece/6.png"));
            resources.add(createSticker(context, "hairpiece_007", "sticker/hairpiece/7.png", "sticker/hairpiece/7.png"));
            resources.add(createSticker(context, "hairpiece_008", "sticker/hairpiece/8.png", "sticker/hairpiece/8.png"));
            resources.add(createSticker(context, "hairpiece_009", "sticker/hairpiece/9.png", "sticker/hairpiece/9.png"));
            resources.add(createSticker(context, "hairpiece_010", "sticker/hairpiece/10.png", "sticker/hairpiece/10.png"));
            resources.add(createSticker(context, "hairpiece_011", "sticker/hairpiece/11.png", "sticker/hairpiece/11.png"));
            resources.add(createSticker(context, "hairpiece_012", "sticker/hairpiece/12.png", "sticker/hairpiece/12.png"));
            resources.add(createSticker(context, "hairpiece_013", "sticker/hairpiece/13.png", "sticker/hairpiece/13.png"));
            resources.add(createSticker(context, "hairpiece_014", "sticker/hairpiece/14.png", "sticker/hairpiece/14.png"));
            resources.add(createSticker(context, "hairpiece_015", "sticker/hairpiece/15.png", "sticker/hairpiece/15.png"));
            resources.add(createSticker(context, "hairpiece_016", "sticker/hairpiece/16.png", "sticker/hairpiece/16.png"));
            resources.add(createSticker(context, "hairpiece_017", "sticker/hairpiece/17.png", "sticker/hairpiece/17.png"));
            resources.add(createSticker(context, "hairpiece_018", "sticker/hairpiece/18.png", "sticker/hairpiece/18.png"));

        } else if (TextUtils.equals(stickerTag, "sticker_tattooing")) {
            // Six entries whose files are named by picture rather than by number, again with one
            // PNG serving as icon and image.
            resources.add(createSticker(context, "tattooing_001", "sticker/tattooing/butterfly.png", "sticker/tattooing/butterfly.png"));
            resources.add(createSticker(context, "tattooing_002", "sticker/tattooing/flower.png", "sticker/tattooing/flower.png"));
            resources.add(createSticker(context, "tattooing_003", "sticker/tattooing/flower2.png", "sticker/tattooing/flower2.png"));
            resources.add(createSticker(context, "tattooing_004", "sticker/tattooing/flower3.png", "sticker/tattooing/flower3.png"));
            resources.add(createSticker(context, "tattooing_005", "sticker/tattooing/flying.png", "sticker/tattooing/flying.png"));
            resources.add(createSticker(context, "tattooing_006", "sticker/tattooing/tion.png", "sticker/tattooing/tion.png"));

        } else {
            // Any other tag is looked up among the online groups. With null groups the list stays
            // empty.
            if (groups != null) {
                for (OnlineMaterialRes group : groups) {
                    // A group matches when its name plus the _group_icon suffix equals the tag, so
                    // a group named hearts matches the tag hearts_group_icon. The loop does not
                    // stop at a match, so every matching group appends its stickers in list order.
                    if (TextUtils.equals(group.getName() + "_group_icon", stickerTag)) {
                        addGroupStickers(group);
                    }
                }
            }
        }

    }

    /**
     * Appends one CACHE-backed entry per numbered subfolder of a group's downloaded content, in
     * ascending number order. A group whose content is not present adds nothing.
     */
    private void addGroupStickers(OnlineMaterialRes group) {
        if (group.isContentExist()) {
            File file = new File(group.getContentFilePath());
            // File.list returns null when the path is not a readable directory, and the check
            // below then adds nothing.
            String[] files = file.list();
            List<Integer> ids = new ArrayList<Integer>();
            if (files != null) {
                for (String path : files) {
                    // Only names made entirely of digits become sticker ids. Other entries in the
                    // directory are skipped.
                    if (isNumeric(path)) {
                        ids.add(Integer.valueOf(path));
                    }
                }

                // Sorting the parsed integers rather than the names keeps numeric order. For
                // example, folders 1, 10 and 2 plus a cover.png give ids 1, 2, 10, whereas string
                // order would put 10 before 2.
                Collections.sort(ids);
                for (int id : ids) {
                    // For a group named hearts and id 3, the name is hearts_name_3 and the paths
                    // end in /3/icon.pdata and /3/main.pdata under the content directory. Unlike
                    // the built-in names, the id is not zero-padded.
                    StickerImageRes res = createSticker(context, group.getName() + "_name_" + id, group.getContentFilePath() + "/" + String.valueOf(id) + "/icon.pdata", group.getContentFilePath() + "/" + String.valueOf(id) + "/main.pdata");
                    // Both types are switched from the ASSERT value set by createSticker to CACHE,
                    // so StickerImageRes decodes these paths from the file system instead of the
                    // assets.
                    res.setImageType(WBRes.LocationType.CACHE);
                    res.setIconType(WBRes.LocationType.CACHE);

                    resources.add(res);
                }

            }
        }
    }

    /**
     * Scans from the last character back to the first and returns false on the first non-digit. A
     * string with no characters returns true, since the loop body never runs.
     */
    private boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Number of entries the constructor built. It is zero for a tag that matched nothing or a
     * group with no numbered folders.
     */
    @Override
    public int getCount() {
        return resources.size();
    }

    /**
     * Indexes follow insertion order. An index outside 0 to getCount() - 1 makes the ArrayList
     * throw IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int index) {
        return resources.get(index);
    }


    /**
     * Every entry starts with icon and image typed ASSERT, and callers that load from files
     * override both types afterwards. The resource receives this.context, the field assigned at
     * the start of the constructor.
     */
    protected StickerImageRes createSticker(Context context, String name, String iconPath, String sticker) {
        StickerImageRes resource = new StickerImageRes();
        resource.setContext(this.context);
        resource.setName(name);
        resource.setIconFileName(iconPath);
        resource.setIconType(WBRes.LocationType.ASSERT);
        resource.setImageFileName(sticker);
        resource.setImageType(WBRes.LocationType.ASSERT);
        return resource;
    }
}

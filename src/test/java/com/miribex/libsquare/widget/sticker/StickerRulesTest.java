/*
 * Checks how downloaded sticker folders turn into tabs and items, under Robolectric. It writes
 * small coloured PNG files under one function's folder in the sticker root, builds StickerTabInfo
 * for the tab count and titles, then lists the new tab's items through StickerResourceList. A
 * second function name shows the count without the downloads.
 */
package com.miribex.libsquare.widget.sticker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import com.miribex.libsticker.StickerLibrary;
import com.miribex.snaplidow.TestPhotos;

import org.cyvirix.lib.resource.WBImageRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StickerRulesTest {

    /**
     * The ".pdata" name doesn't matter: TestPhotos.png always writes a PNG, 8 x 8 of one colour,
     * and makes any missing folders.
     */
    private static void png(File file, int color) throws Exception {
        TestPhotos.png(TestPhotos.filled(8, 8, color), file);
    }

    /** Downloaded groups with numbered items become tabs after the built-in ones, items in number order. */
    @Test
    public void downloadedGroupsAreTabsOfTheirNumberedStickers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File function = new File(StickerLibrary.getRoot(context), "sticker_instasquare");
        // "cats" gets items numbered 10 and 2, so number order (2, then 10) differs from text
        // order ("10" before "2").
        png(new File(function, "cats/10/main.pdata"), Color.RED);
        png(new File(function, "cats/10/icon.pdata"), Color.RED);
        png(new File(function, "cats/2/main.pdata"), Color.GREEN);
        png(new File(function, "cats/2/icon.pdata"), Color.GREEN);
        // "notes" is a non-numbered item inside "cats", and "empty" is a group whose only numbered
        // folder has no files; neither may show up below.
        png(new File(function, "cats/notes/main.pdata"), Color.BLUE);
        new File(function, "empty/1").mkdirs();

        StickerTabInfo tabs = new StickerTabInfo(context);
        // Ten tabs here against nine for another function: only "cats" was added, as the last tab
        // at index 9.
        assertEquals(10, tabs.getTabCount("sticker_instasquare"));
        assertEquals("cats", tabs.getTabTitle(9).toString());
        StickerResourceList list = new StickerResourceList(context, tabs.getTag(9), tabs.getGroups());
        assertEquals(2, list.getCount());
        // Item 2 comes first, so its green icon is read first and item 10's red main image second.
        assertEquals("cats_name_2", list.getRes(0).getName());
        assertEquals(Color.GREEN, list.getRes(0).getIconBitmap().getPixel(4, 4));
        assertEquals(Color.RED, ((WBImageRes) list.getRes(1)).getLocalImageBitmap().getPixel(4, 4));
        assertEquals(9, tabs.getTabCount("other_function"));
    }
}

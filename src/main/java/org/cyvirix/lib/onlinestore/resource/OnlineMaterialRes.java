package org.cyvirix.lib.onlinestore.resource;

import java.io.File;

import org.cyvirix.lib.resource.WBRes;

/**
 * A downloaded material group: a folder named after the group holding its icon.pdata and one
 * numbered folder per item, each with icon.pdata and main.pdata.
 */
public class OnlineMaterialRes extends WBRes {
    private final File folder;

    public OnlineMaterialRes(File folder) {
        this.folder = folder;
        setName(folder.getName());
        setIconFileName(new File(folder, "icon.pdata").getPath());
        setIconType(LocationType.CACHE);
    }

    /** True when the folder holds at least one numbered item with its main.pdata. */
    public boolean isContentExist() {
        String[] names = folder.list();
        if (names == null) {
            return false;
        }
        for (String name : names) {
            if (name.matches("\\d+") && new File(folder, name + "/main.pdata").isFile()) {
                return true;
            }
        }
        return false;
    }

    public String getContentFilePath() {
        return folder.getPath();
    }
}

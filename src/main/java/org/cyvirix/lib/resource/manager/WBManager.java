package org.cyvirix.lib.resource.manager;

import org.cyvirix.lib.resource.WBRes;

/** A fixed list of resources. */
public interface WBManager {
    int getCount();

    WBRes getRes(int index);
}

package org.cyvirix.libnativemanager.AdCache;

import java.util.HashMap;
import java.util.Map;

/** Native ads cached by placement id, so views of the same placement share one ad. */
public class AdCacheUtils {
    private final Map<String, fbAdInfo> ads = new HashMap<String, fbAdInfo>();

    public synchronized fbAdInfo getFbAdInfo(String placementId) {
        return ads.get(placementId);
    }

    public synchronized void setFbAdInfo(String placementId, fbAdInfo info) {
        ads.put(placementId, info);
    }
}

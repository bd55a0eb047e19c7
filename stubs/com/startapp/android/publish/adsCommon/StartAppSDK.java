// Stand-in for the StartApp SDK (not available here): remembers the app id.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    static String appId;

    /**
     * Only stores the app id, where the real SDK initializes itself.
     */
    public static void init(Context context, String devId, String id, boolean returnAds) {
        appId = id;
    }
}

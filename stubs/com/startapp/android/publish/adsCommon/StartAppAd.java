// Stand-in for the StartApp SDK (not available here): an ad shows only when init was given a non-empty app id.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void loadAd() {
    }

    /**
     * Shows nothing, unlike the real SDK, and only tells whether init got a non-empty app id.
     */
    public static boolean showAd(Context context) {
        return StartAppSDK.appId != null && !StartAppSDK.appId.isEmpty();
    }

    public void close() {
        Log.d("StartAppAd", "closed");
    }
}

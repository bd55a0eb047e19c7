// Stand-in for the AdMob SDK (not available here): initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing, unlike the real SDK's initialization.
     */
    public static void initialize(Context context, String appId, Object settings) {
    }
}

// Stand-in for the Chartboost SDK (not available here): shows an interstitial when started with a non-empty app id and signature, else reports a load failure.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {
    private static String appId;
    private static String appSignature;
    private static ChartboostDelegate delegate;

    public enum CBPIDataUseConsent {
        YES_BEHAVIORAL
    }

    public static void startWithAppId(Activity activity, String id, String signature) {
        appId = id;
        appSignature = signature;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void cacheInterstitial(String location) {
    }

    /**
     * Success rests only on a non-empty id and signature, and every display callback fires at
     * once, whereas the real SDK fetches an ad and closes it when the user dismisses it.
     */
    public static void showInterstitial(String location) {
        boolean filled = appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            ChartboostDelegate d = delegate;
            if (d == null) {
                return;
            }
            if (filled) {
                d.willDisplayInterstitial(location);
                d.didDisplayInterstitial(location);
                d.didDismissInterstitial(location);
                d.didCloseInterstitial(location);
            } else {
                d.didFailToLoadInterstitial(location, CBError.CBImpressionError.INVALID_APP_ID);
            }
        });
    }
}

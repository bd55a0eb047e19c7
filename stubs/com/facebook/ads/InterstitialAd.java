// Stand-in for the Facebook Audience Network SDK (not available here): loads when given a non-empty placement id, else reports an error; a shown ad reports its impression.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public void loadAd() {
        boolean filled = placementId != null && !placementId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = filled;
            AdListener l = listener;
            if (l == null) {
                return;
            }
            if (filled) {
                l.onAdLoaded(this);
            } else {
                l.onError(this, new AdError("No placement id"));
            }
        });
    }

    /**
     * Shows no screen and only reports an impression, unlike the real SDK's full-screen ad.
     */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener;
            if (l != null) {
                l.onLoggingImpression(this);
            }
        });
        return true;
    }
}

// Stand-in for the AdMob SDK (not available here): a placeholder banner that loads when given a non-empty ad unit id, else reports failure.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    public AdListener getAdListener() {
        return listener;
    }

    /**
     * Sends no request, unlike the real SDK. Only a non-empty ad unit id decides success, and the
     * request is ignored.
     */
    public void loadAd(AdRequest request) {
        boolean filled = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener;
            if (l == null) {
                return;
            }
            if (filled) {
                l.onAdLoaded();
            } else {
                l.onAdFailedToLoad(1);
            }
        });
    }
}

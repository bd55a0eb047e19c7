// Stand-in for the Facebook Audience Network SDK (not available here): a placeholder banner that loads when given a non-empty placement id, else reports an error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class AdView extends TextView implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        setText("Ad");
    }

    public void setAdListener(AdListener l) {
        listener = l;
    }

    /**
     * Requests nothing over the network, unlike the real SDK: a non-empty placement id alone
     * yields onAdLoaded.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener l = listener;
            if (l == null) {
                return;
            }
            if (placementId != null && !placementId.isEmpty()) {
                l.onAdLoaded(this);
            } else {
                l.onError(this, new AdError("No placement id"));
            }
        });
    }
}

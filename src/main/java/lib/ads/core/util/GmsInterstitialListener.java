package lib.ads.core.util;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

/** Keeps a loaded AdMob or RichAdx interstitial for AdActivity and clears it once closed. */
public final class GmsInterstitialListener extends AdListener {

    public final InterstitialAd ad;
    public final boolean richAdx;

    public GmsInterstitialListener(InterstitialAd ad, boolean richAdx) {
        this.ad = ad;
        this.richAdx = richAdx;
    }

    @Override
    public void onAdLoaded() {
        set(ad);
        AdConfig.startAdActivity();
    }

    @Override
    public void onAdClosed() {
        set(null);
    }

    private void set(InterstitialAd value) {
        if (richAdx) {
            AdConfig.richAdxInterstitialAd = value;
        } else {
            AdConfig.admobInterstitialAd = value;
        }
    }
}

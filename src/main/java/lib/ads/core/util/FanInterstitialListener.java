package lib.ads.core.util;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;

/** Keeps a loaded Facebook interstitial for AdActivity and clears it once shown. */
public final class FanInterstitialListener implements AdListener {

    public final InterstitialAd ad;

    public FanInterstitialListener(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        AdConfig.fbInterstitialAd = this.ad;
        AdConfig.startAdActivity();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        AdConfig.fbInterstitialAd = null;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }
}

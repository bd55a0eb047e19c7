package app.evdanor;

import android.widget.LinearLayout;

import com.talsalix.compass.MainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

public class FacebookBannerListener implements AdListener {
    public final MainActivity activity;

    public FacebookBannerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // An error is ignored. No retry or fallback follows.
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            // Clears any earlier banner first. A failure is only printed, and the add below still
            // runs.
            MainActivity.getAdLayout(activity).removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        MainActivity.getAdLayout(activity).addView(MainActivity.getFacebookBannerAd(activity), params);
    }

    /**
     * Clicks need no handling here.
     */
    @Override
    public void onAdClicked(Ad ad) {

    }

    /**
     * Impressions need no handling here.
     */
    @Override
    public void onLoggingImpression(Ad ad) {

    }
}

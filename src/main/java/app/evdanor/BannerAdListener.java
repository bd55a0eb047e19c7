package app.evdanor;

import android.widget.LinearLayout;

import com.talsalix.compass.MainActivity;
import com.google.android.gms.ads.AdListener;

public class BannerAdListener extends AdListener {
    public final MainActivity activity;

    public BannerAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        try {
            // Clears any earlier banner first. A failure here is swallowed and the add below still
            // runs.
            MainActivity.getAdLayout(activity).removeAllViews();
        } catch (Exception e) {
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        MainActivity.getAdLayout(activity).addView(MainActivity.getBannerAd(activity), params);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // When the banner fails to load, the Facebook banner is loaded instead.
        MainActivity.refreshFacebookBanner(activity);
    }
}

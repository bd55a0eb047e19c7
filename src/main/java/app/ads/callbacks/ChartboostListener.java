package app.ads.callbacks;

import lib.ads.core.util.AdConfig;
import lib.ads.core.util.AdLog;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.brarovex.ads.activities.AdActivity;

public final class ChartboostListener extends ChartboostDelegate {

    public final AdActivity activity;

    public ChartboostListener(AdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void didFailToLoadInterstitial(String s, CBError.CBImpressionError cbImpressionError) {
        AdLog.log("AdActivity@Chartboost:didFailToLoadInterstitial");
        try {
            AdConfig.errorCount++;
            AdLog.log("onAdFailedToLoad Chartboost error_count / limit_switch_ad = " + AdConfig.errorCount + " / " + AdConfig.limitSwitchAd);

            if (AdConfig.errorCount >= AdConfig.limitSwitchAd) {
                AdConfig.errorCount = 0;
                return;
            }
        } catch (Exception e) {
            // ignore, keep going
        }

        // Fall back to the configured ad network
        if (AdConfig.areEqual("unity", AdConfig.nextNetwork)) {
            AdActivity.runUnityAd(activity);
        } else if (AdConfig.areEqual("startapp", AdConfig.nextNetwork)) {
            AdActivity.runStartAppAd(activity);
        } else if (AdConfig.areEqual("admob", AdConfig.nextNetwork)) {
            AdConfig.showAdmobAd(false);
        } else if (AdConfig.areEqual("richadx", AdConfig.nextNetwork)) {
            AdConfig.showRichAdxAd(false);
        } else if (AdConfig.areEqual("fan", AdConfig.nextNetwork)) {
            AdConfig.showFanAd(false);
        }
    }

    @Override
    public final void didDismissInterstitial(String s) {
    }

    @Override
    public final void willDisplayInterstitial(String s) {
    }

    @Override
    public final void didCloseInterstitial(String s) {
    }

    @Override
    public final void didDisplayInterstitial(String s) {
    }
}

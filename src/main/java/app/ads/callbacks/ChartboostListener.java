package app.ads.callbacks;

import shared.core.text.util.AdConfig;

import app.ads.mediation.common.AdLog;
import app.ads.mediation.common.AdSwitcher;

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
            AdSwitcher.errorCount++;
            AdLog.log("onAdFailedToLoad Chartboost error_count / limit_switch_ad = " + AdSwitcher.errorCount + " / " + AdSwitcher.limitSwitchAd);

            if (AdSwitcher.errorCount >= AdSwitcher.limitSwitchAd) {
                AdSwitcher.errorCount = 0;
                return;
            }
        } catch (Exception e) {
            // ignore, keep going
        }

        // Fall back to the configured ad network
        if (AdConfig.areEqual("unity", AdSwitcher.nextNetwork)) {
            AdActivity.launchUnityAd(activity);
        } else if (AdConfig.areEqual("startapp", AdSwitcher.nextNetwork)) {
            AdActivity.launchStartAppAd(activity);
        } else if (AdConfig.areEqual("admob", AdSwitcher.nextNetwork)) {
            AdSwitcher.loadAdmob(false);
        } else if (AdConfig.areEqual("richadx", AdSwitcher.nextNetwork)) {
            AdSwitcher.loadRichAdx(false);
        } else if (AdConfig.areEqual("fan", AdSwitcher.nextNetwork)) {
            AdSwitcher.loadFan(false);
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

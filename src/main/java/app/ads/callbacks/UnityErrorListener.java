package app.ads.callbacks;

import shared.core.text.util.AdConfig;

import app.ads.mediation.common.AdLog;
import app.ads.mediation.common.AdSwitcher;

import com.brarovex.ads.activities.AdActivity;

import app.sdk.core.services.ServicesListener;
import sdk.core.SdkSettings;

public final class UnityErrorListener implements ServicesListener {

    public final AdActivity activity;

    public UnityErrorListener(AdActivity activity, String unityId) {
        this.activity = activity;
    }
    @Override
    public final void onServicesError(SdkSettings.InitError error, String message) {
        AdLog.log("onUnityServicesError");

        try {
            AdSwitcher.errorCount++;
            AdLog.log("onAdFailedToLoad Unity error_count / limit_switch_ad = " + AdSwitcher.errorCount + " / " + AdSwitcher.limitSwitchAd);

            if (AdSwitcher.errorCount >= AdSwitcher.limitSwitchAd) {
                AdSwitcher.errorCount = 0;
                return;
            }
        } catch (Exception e) {
            // ignore, continue
        }

        // Fall back to the configured ad network
        if (AdConfig.areEqual("startapp", AdSwitcher.nextNetwork)) {
            AdActivity.launchStartAppAd(activity);
        } else if (AdConfig.areEqual("admob", AdSwitcher.nextNetwork)) {
            AdSwitcher.loadAdmob(false);
        } else if (AdConfig.areEqual("richadx", AdSwitcher.nextNetwork)) {
            AdSwitcher.loadRichAdx(false);
        } else if (AdConfig.areEqual("fan", AdSwitcher.nextNetwork)) {
            AdSwitcher.loadFan(false);
        } else if (AdConfig.areEqual("chartboost", AdSwitcher.nextNetwork)) {
            AdActivity.launchChartboostAd(activity);
        }
    }
}

package app.ads.callbacks;

import lib.ads.core.util.AdConfig;
import lib.ads.core.util.AdLog;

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
            AdConfig.errorCount++;
            AdLog.log("onAdFailedToLoad Unity error_count / limit_switch_ad = " + AdConfig.errorCount + " / " + AdConfig.limitSwitchAd);

            if (AdConfig.errorCount >= AdConfig.limitSwitchAd) {
                AdConfig.errorCount = 0;
                return;
            }
        } catch (Exception e) {
            // ignore, continue
        }

        // Fall back to the configured ad network
        if (AdConfig.areEqual("startapp", AdConfig.nextNetwork)) {
            AdActivity.runStartAppAd(activity);
        } else if (AdConfig.areEqual("admob", AdConfig.nextNetwork)) {
            AdConfig.showAdmobAd(false);
        } else if (AdConfig.areEqual("richadx", AdConfig.nextNetwork)) {
            AdConfig.showRichAdxAd(false);
        } else if (AdConfig.areEqual("fan", AdConfig.nextNetwork)) {
            AdConfig.showFanAd(false);
        } else if (AdConfig.areEqual("chartboost", AdConfig.nextNetwork)) {
            AdActivity.runChartboostAd(activity);
        }
    }
}

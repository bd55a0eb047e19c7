package sdk.listener;

import android.os.ConditionVariable;

import app.sdk.core.internal.banner.BannerAd;

public class AdDestroyTask implements Runnable {

    public final BannerAd banner;

    public final ConditionVariable latch;

    public AdDestroyTask(SdkRuntime.SdkContext ctx, BannerAd banner, ConditionVariable latch) {
        this.banner = banner;
        this.latch = latch;
    }

    @Override
    public void run() {
        this.banner.adView.destroy();
        this.banner.adView = null;
        this.latch.open();
    }
}

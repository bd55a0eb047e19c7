package app.ads.callbacks;

import com.brarovex.ads.activities.AdActivity;
import com.startapp.android.publish.adsCommon.StartAppAd;

public final class StartAppRunnable implements Runnable {

    public final AdActivity activity;
    public final StartAppAd startAppAd;

    public StartAppRunnable(AdActivity activity, StartAppAd startAppAd) {
        this.activity = activity;
        this.startAppAd = startAppAd;
    }

    @Override
    public final void run() {
        startAppAd.close();
    }
}

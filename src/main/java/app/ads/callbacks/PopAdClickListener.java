package app.ads.callbacks;

import android.view.View;

import com.brarovex.ads.activities.OpenPopAdsActivity;

public final class PopAdClickListener implements View.OnClickListener {

    public final String url;
    public final OpenPopAdsActivity activity;

    public PopAdClickListener(OpenPopAdsActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        OpenPopAdsActivity.openTargetUrl(activity, url);
    }
}

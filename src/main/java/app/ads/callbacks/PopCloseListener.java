package app.ads.callbacks;

import android.view.View;

import com.brarovex.ads.activities.OpenPopAdsActivity;

public final class PopCloseListener implements View.OnClickListener {

    public final OpenPopAdsActivity activity;

    public PopCloseListener(OpenPopAdsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}

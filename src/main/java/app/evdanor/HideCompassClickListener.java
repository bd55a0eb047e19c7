package app.evdanor;

import android.view.View;

import com.talsalix.compass.MainActivity;

public class HideCompassClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public HideCompassClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored. Clicking hides the compass view.
        MainActivity.hideCompassView(activity);
    }
}

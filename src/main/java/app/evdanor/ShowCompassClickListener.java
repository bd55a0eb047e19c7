package app.evdanor;

import android.view.View;

import com.talsalix.compass.MainActivity;

public class ShowCompassClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShowCompassClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored. Clicking shows the compass view.
        MainActivity.showCompassView(activity);
    }
}

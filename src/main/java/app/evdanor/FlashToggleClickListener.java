package app.evdanor;

import android.view.View;

import com.talsalix.compass.MainActivity;

public class FlashToggleClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public FlashToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the click to MainActivity's flashlight handler.
        MainActivity.onFlashlightClick(activity);
    }
}

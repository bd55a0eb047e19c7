package app.evdanor;

import android.view.View;

import com.talsalix.compass.MainActivity;

public class SosClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public SosClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The permission request resumes before the SOS handling runs.
        MainActivity.resumePermissionRequest(activity);
        MainActivity.onSosClick(activity);
    }
}

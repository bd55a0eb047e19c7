package app.evdanor;

import android.content.Intent;

import com.talsalix.compass.MainActivity;
import com.talsalix.compass.SplashActivity;

public class SplashLaunchRunnable implements Runnable {
    public final SplashActivity activity;

    public SplashLaunchRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent in = new Intent(activity, MainActivity.class);
        // CLEAR_TOP drops activities above an existing MainActivity. The splash then finishes so
        // back cannot return to it.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(in);
        activity.finish();
    }
}

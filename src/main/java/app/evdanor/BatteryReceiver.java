package app.evdanor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talsalix.compass.MainActivity;

public class BatteryReceiver extends BroadcastReceiver {
    public final MainActivity activity;

    public BatteryReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing level extra reads as 0. The raw value is shown as a percent and is not
            // scaled.
            int level = intent.getIntExtra("level", 0);
            MainActivity.getBatteryLevelText(activity).setText(level + "%");
            MainActivity.getBatteryProgressBar(activity).setProgress(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

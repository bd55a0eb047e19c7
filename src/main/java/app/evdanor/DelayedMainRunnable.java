package app.evdanor;

import com.talsalix.compass.MainActivity;

public class DelayedMainRunnable implements Runnable {
    public final MainActivity.SosFlashTask task;

    public DelayedMainRunnable(MainActivity.SosFlashTask sosFlashTask) {
        this.task = sosFlashTask;
    }

    @Override
    public void run() {
        // Refreshes the flashlight button of the activity owned by the task.
        MainActivity.refreshFlashlightButton(task.activity);
    }
}

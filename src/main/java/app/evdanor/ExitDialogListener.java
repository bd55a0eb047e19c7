package app.evdanor;

import android.content.DialogInterface;

import com.talsalix.compass.MainActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public ExitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
        // Ends the whole process right after finish().
        System.exit(0);
    }
}

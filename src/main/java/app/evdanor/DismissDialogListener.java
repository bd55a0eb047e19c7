package app.evdanor;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    /**
     * The activity argument is ignored. Clicking only dismisses the dialog.
     */
    public DismissDialogListener(SettingsActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

package app.evdanor;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    /**
     * The activity argument is ignored. Clicking only dismisses the dialog.
     */
    public CancelDialogListener(SettingsActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

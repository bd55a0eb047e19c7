package app.evdanor;

import android.content.DialogInterface;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.util.Utils;

public class RateClickListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    public RateClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the store page for this package first, when an app handles it, then dismisses the
        // dialog.
        Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.newStringBuilder("market://details?id=")
                .append(activity.getPackageName()).toString()));
        try {
            activity.startActivity(rate);
        } catch (ActivityNotFoundException ignored) {}
        dialog.dismiss();
    }
}

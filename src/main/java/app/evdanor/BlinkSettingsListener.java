package app.evdanor;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioButton;

public class BlinkSettingsListener implements DialogInterface.OnClickListener {
    public final CheckBox blinkCheck;
    public final RadioButton fastRadio;
    public final RadioButton lowRadio;
    public final SettingsActivity activity;

    public BlinkSettingsListener(SettingsActivity activity, CheckBox blinkCheck, RadioButton fastRadio, RadioButton lowRadio) {
        this.activity = activity;
        this.blinkCheck = blinkCheck;
        this.fastRadio = fastRadio;
        this.lowRadio = lowRadio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first. The values saved below come from the widget states.
        dialog.dismiss();

        String keyBlink;
        int prefSpeed = 1; // medium is default
        if (blinkCheck.isChecked()) {
            keyBlink = "on";
        } else {
            keyBlink = "off";
        }
        // Speed codes are 0 fast, 1 medium and 2 low. With neither fast nor low checked, 1 is
        // stored.
        if (fastRadio.isChecked()) {
            prefSpeed = 0;
        } else if (lowRadio.isChecked()) {
            prefSpeed = 2;
        }
        SharedPreferences.Editor editor = activity.prefs.edit();
        editor.putString("PREF_BLINK_INCOMING", keyBlink);
        editor.putInt("PREF_BLINK_SPEED", prefSpeed);
        // commit writes both keys together and synchronously.
        editor.commit();
    }
}

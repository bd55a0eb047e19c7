package app.evdanor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.talsalix.compass.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Blink options are stored in the "FLASHLIGHT_PREF" file under PREF_BLINK_INCOMING and
 * PREF_BLINK_SPEED.
 */
public class SettingsActivity extends AppCompatActivity {
    public ImageView menuButton;
    public PopupMenu popupMenu;
    public Activity activity;
    public SharedPreferences prefs;

    public SettingsActivity() {
        // activity points at this same instance. Dialogs and resource lookups go through it.
        activity = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prefs is null until onCreate runs, so the settings dialog needs onCreate to have
        // happened first.
        if (prefs == null) {
            prefs = getSharedPreferences("FLASHLIGHT_PREF", MODE_PRIVATE);
        }
    }


    /**
     * Must run after a layout containing imageViewBtnPopupMenu is set, or menuButton is null.
     */
    public void setupPopupMenu(){

        menuButton = findViewById(R.id.imageViewBtnPopupMenu);

        popupMenu = new PopupMenu(SettingsActivity.this, menuButton, Gravity.NO_GRAVITY);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
        popupMenu.setGravity(Gravity.END);
        {
            //For load icon in popup menu
            try {
                // Reflection reaches the private mPopup helper to force icons on. Any failure is
                // caught, and the menu then shows without icons.
                for (Field field : popupMenu.getClass().getDeclaredFields()) {
                    if ("mPopup".equals(field.getName())) {
                        field.setAccessible(true);
                        Object menuPopupHelper = field.get(popupMenu);
                        Class<?> classPopupHelper = Class.forName(menuPopupHelper
                                .getClass().getName());
                        Method setForceIcons = classPopupHelper.getMethod(
                                "setForceShowIcon", boolean.class);
                        setForceIcons.invoke(menuPopupHelper, true);
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // The button listener is attached only after popupMenu exists.
        menuButton.setOnClickListener(new MenuButtonClickListener(this));

        popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(this));
    }


    public static void showAboutDialog(SettingsActivity settingsActivity) {
        // The about text gets two format arguments: the app name, then the fixed version "1.3.7".
        String desc = String.format(settingsActivity.activity.getResources().getString(R.string.txt_about_content), settingsActivity.activity.getResources().getString(R.string.app_name), "1.3.7");
        // The negative button opens the store page and the positive button closes. Back also
        // cancels.
        new AlertDialog.Builder(settingsActivity.activity).setTitle(settingsActivity.activity.getResources().getString(R.string.txt_about)).setMessage(desc).setNegativeButton(settingsActivity.activity.getResources().getString(R.string.txt_vote), new RateClickListener(settingsActivity)).setPositiveButton(settingsActivity.activity.getResources().getString(R.string.txt_close), new DismissDialogListener(settingsActivity)).setIcon(R.drawable.ic_info).setCancelable(true).show();
    }

    public static void openSettings(SettingsActivity settingsActivity) {
        settingsActivity.showSettingsDialog();
    }


    public final void showSettingsDialog() {
        try {
            int prefSpeed;
            String valueBlink;
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_settings, null, false);
            CheckBox blinkCheck = dialogView.findViewById(R.id.checkBox);
            RadioButton fastRadio = dialogView.findViewById(R.id.radioButtonFast);
            RadioButton mediumRadio = dialogView.findViewById(R.id.radioButtonMedium);
            RadioButton lowRadio = dialogView.findViewById(R.id.radioButtonLow);
            // A missing value defaults to "on". Anything other than "off" (in any case) checks the
            // box.
            valueBlink = prefs.getString("PREF_BLINK_INCOMING", "on");
            if ("off".equalsIgnoreCase(valueBlink)) {
                blinkCheck.setChecked(false);
            } else {
                blinkCheck.setChecked(true);
            }
            // A stored speed outside 0 to 2 leaves all radios unchecked. Saving then stores 1
            // unless fast or low gets picked.
            prefSpeed = prefs.getInt("PREF_BLINK_SPEED", 1);
            if (0 == prefSpeed) {
                fastRadio.setChecked(true);
            } else if (1 == prefSpeed) {
                mediumRadio.setChecked(true);
            } else if (2 == prefSpeed) {
                lowRadio.setChecked(true);
            }

            // The negative button is Done and saves. The positive button is Cancel.
            // setCancelable(false) requires one of the two to be pressed.
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getResources().getString(R.string.txt_setting))
                    .setNegativeButton(activity.getResources().getString(R.string.btn_Done), new BlinkSettingsListener(this, blinkCheck, fastRadio, lowRadio))
                    .setPositiveButton(activity.getResources().getString(R.string.btn_Cancel), new CancelDialogListener(this))
                    .setView(dialogView)
                    .setCancelable(false)
                    .show();
        } catch (Exception e) {
            // If building the dialog fails, it is simply not shown.
        }
    }

}

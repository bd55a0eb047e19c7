package app.evdanor;

import android.view.View;

public class MenuButtonClickListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public MenuButtonClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This listener is attached only after setupPopupMenu has assigned popupMenu.
        activity.popupMenu.show();
    }
}

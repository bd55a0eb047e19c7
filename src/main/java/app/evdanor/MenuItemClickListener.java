package app.evdanor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import app.util.Utils;

import com.talsalix.compass.R;

public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final SettingsActivity activity;

    public MenuItemClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_settings:
                SettingsActivity.openSettings(activity);
                break;
            case R.id.action_vote:
                Intent rate = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.newStringBuilder("market://details?id=")
                        .append(activity.getPackageName()).toString()));
                try {
                    activity.startActivity(rate);
                } catch (ActivityNotFoundException ignored) {}
                break;
            case R.id.action_about:
                SettingsActivity.showAboutDialog(activity);
                break;
        }
        // Returns false for every item, including the handled ones.
        return false;
    }
}

package lib.ads.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.sdk.core.services.ServicesListener;
import sdk.core.SdkSettings;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;

/** The ad SDK's helper. */
public final class AdHelper {

    /** The stored config, "" when none. */
    public static String getConfig(Context context, SharedPreferences prefs) {
        return prefs.getString("config", "");
    }

    /** A string field of the config, "" when absent or unreadable. */
    public static String getString(String config, String key) {
        try {
            return new JSONObject(config).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /** A long field of the config, 0 when absent or unreadable. */
    public static long getLong(String config, String key) {
        try {
            return new JSONObject(config).optLong(key);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isInList(String name, List<String> list) {
        return list != null && list.contains(name);
    }

    /** Loads the image off the main thread. */
    public static void loadImage(Activity activity, ImageView view, String url) {
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                activity.runOnUiThread(() -> view.setImageBitmap(bitmap));
            } catch (Exception e) {
                // the image stays empty
            }
        }).start();
    }

    /** The text to show. */
    public static String toDisplayText(String text) {
        return text.trim();
    }

    /** Whether the package is installed. */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the unity ad service stand-in; an empty game id is refused. */
    public static void startUnityServices(Activity activity, String gameId, ServicesListener listener) {
        if (isEmpty(gameId)) {
            listener.onServicesError(SdkSettings.InitError.INVALID_ARGUMENT, "empty game id");
        } else {
            AdLog.log("unity service started: " + gameId);
        }
    }
}

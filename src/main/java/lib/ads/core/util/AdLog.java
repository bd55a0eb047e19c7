package lib.ads.core.util;

import android.util.Log;

public final class AdLog {

    public static void log(String message) {
        Log.d("AdLog", message);
    }
}

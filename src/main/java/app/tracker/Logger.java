package app.tracker;

import android.util.Log;
import android.view.View;

public final class Logger {

    /**
     * level is an android.util.Log priority; obj, when given, is named by its hash code.
     */
    public static void log(int level, String tag, Object obj, String msg) {
        Log.println(level, tag, (obj == null ? "" : obj.hashCode() + ": ") + msg);
    }

    public static void print(String prefix, String msg) {
        Log.i("WebAdTracker", prefix + msg);
    }

    public static String describeView(View view) {
        return view == null ? "null" : view.getClass().getSimpleName() + "@" + view.hashCode();
    }
}

package app.tracker;

import android.util.Log;

public final class ErrorReporter extends Exception {

    public ErrorReporter(String message) {
        super(message);
    }

    public static void report(Exception e) {
        Log.e("ErrorReporter", "Caught exception", e);
    }
}

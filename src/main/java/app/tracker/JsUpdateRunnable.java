package app.tracker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import android.support.v4.content.LocalBroadcastManager;

public final class JsUpdateRunnable implements Runnable {

    public Context context;
    public JsUpdateLooper jsUpdateLooper;

    public JsUpdateRunnable(JsUpdateLooper looper, Context ctx) {
        jsUpdateLooper = looper;
        context = ctx;
    }

    @Override
    public final void run() {
        try {
            // Every tick broadcasts UPDATE_VIEW_INFO locally, even when no trackers remain. The
            // poll is cancelled only afterwards, so the last broadcast still goes out.
            Intent intent = new Intent("UPDATE_VIEW_INFO");
            LocalBroadcastManager.getInstance(this.context.getApplicationContext()).sendBroadcast(intent);
            if (JsUpdateLooper.getActiveTrackers(this.jsUpdateLooper).isEmpty()) {
                Logger.log(Log.DEBUG, "JSUpdateLooper", this.jsUpdateLooper, "No more active trackers");
                JsUpdateLooper.getPollFuture(this.jsUpdateLooper).cancel(true);
            }
        } catch (Exception e) {
            // Exceptions are reported here and never leave run().
            ErrorReporter.report(e);
        }
    }
}

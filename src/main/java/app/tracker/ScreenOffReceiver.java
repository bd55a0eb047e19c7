package app.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ScreenOffReceiver extends BroadcastReceiver {

    public JavaScriptBridge bridge;

    public ScreenOffReceiver(JavaScriptBridge value) {
        bridge = value;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // A failure in the screen-off handling is reported instead of escaping onReceive.
            JavaScriptBridge.onScreenOff(this.bridge);
        } catch (Exception err) {
            ErrorReporter.report(err);
        }
    }
}

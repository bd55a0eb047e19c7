package app.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ForegroundReceiver extends BroadcastReceiver {
   public JavaScriptBridge bridge;

   public ForegroundReceiver(JavaScriptBridge javaScriptBridge) {
      this.bridge = javaScriptBridge;
   }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // A refresh failure is reported and does not skip the time check below.
            JavaScriptBridge.refreshBridge(this.bridge);
        } catch (Exception err) {
            ErrorReporter.report(err);
        }

        // Forces an immediate refresh once the last refresh is more than 30 seconds old.
        if(System.currentTimeMillis() - JavaScriptBridge.getLastRefreshTime(this.bridge) > 30000L) {
            JavaScriptBridge.refreshBridgeNow(this.bridge);
        }

    }
}

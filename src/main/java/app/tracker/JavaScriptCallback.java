package app.tracker;

import android.util.Log;
import android.webkit.ValueCallback;

public final class JavaScriptCallback implements ValueCallback<String> {

    public JavaScriptBridge bridge;

    public JavaScriptCallback(JavaScriptBridge value) {
        bridge = value;
    }

    @Override
    public final void onReceiveValue(String result) {
        // A reply counts as a hit only when it is non-null and neither "null" nor "false",
        // ignoring case.
        if(result != null && !result.equalsIgnoreCase("null") && !result.equalsIgnoreCase("false")) {
            if(result.equalsIgnoreCase("true")) {
                // onAdFound fires at most once per bridge. Later "true" replies only reset the
                // check.
                if(!JavaScriptBridge.isAdFound(bridge)) {
                    JavaScriptBridge.markAdFound(bridge);
                    Logger.log(Log.DEBUG, "JavaScriptBridge", bridge, "Javascript has found ad");
                    this.bridge.onAdFound();
                }

                JavaScriptBridge.resetCheck(bridge);
            } else {
                Logger.log(Log.DEBUG, "JavaScriptBridge", bridge, "Received unusual value from Javascript:" + result);
            }
        } else {
            Logger.log(Log.DEBUG, "JavaScriptBridge", bridge, "Received value is:" + (result != null?"(String)" + result:"null"));
            // The count is checked before it is incremented. With attempts at 150, give-up fires
            // on the next failed reply, and again on each later failure unless the count is reset.
            if(JavaScriptBridge.getAttempts(bridge) >= 150) {
                Logger.log(Log.DEBUG, "JavaScriptBridge", bridge, "Giving up on finding ad");
                this.bridge.onGiveUp();
            }

            JavaScriptBridge.incrementAttempts(bridge);
            // A "false" reply still counts as a failed attempt. Unlike null, it shows the script
            // answered, so the bridge is marked established once.
            if(result != null && result.equalsIgnoreCase("false") && !JavaScriptBridge.isBridgeEstablished(bridge)) {
                JavaScriptBridge.markBridgeEstablished(bridge);
                Logger.log(Log.DEBUG, "JavaScriptBridge", this.bridge, "Bridge connection established");
            }
        }

    }
}

package app.tracker;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.webkit.WebView;

/**
 * One per web view. Asks the page whether it shows an ad until it is found or given up.
 */
public final class JavaScriptBridge {

    /** Evaluates to true or false: whether the page holds an ad element. */
    public static final String FIND_AD_SCRIPT = "document.querySelector('.ad,[id^=ad],ins,iframe')!=null";
    public static final String SCREEN_OFF_SCRIPT = "window.dispatchEvent(new Event('screenoff'))";

    public WebAdTracker tracker;
    public WebView webView;
    public Context context;
    public ForegroundReceiver foregroundReceiver;
    public ScreenOffReceiver screenOffReceiver;
    public int attempts;
    public boolean adFound;
    public boolean gaveUp;
    public boolean bridgeEstablished;
    public long lastRefreshTime;

    public JavaScriptBridge(WebAdTracker tracker, WebView webView) {
        this.tracker = tracker;
        this.webView = webView;
        context = webView.getContext().getApplicationContext();
        foregroundReceiver = new ForegroundReceiver(this);
        screenOffReceiver = new ScreenOffReceiver(this);
        context.registerReceiver(foregroundReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        context.registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        JsUpdateLooper.instance.setupBridges.put(this, Boolean.TRUE);
        refreshBridgeNow(this);
    }

    public static void refreshBridge(JavaScriptBridge bridge) {
        if (!bridge.adFound && !bridge.gaveUp) {
            bridge.webView.evaluateJavascript(FIND_AD_SCRIPT, new JavaScriptCallback(bridge));
        }
    }

    public static long getLastRefreshTime(JavaScriptBridge bridge) {
        return bridge.lastRefreshTime;
    }

    public static void refreshBridgeNow(JavaScriptBridge bridge) {
        bridge.lastRefreshTime = System.currentTimeMillis();
        bridge.webView.evaluateJavascript(FIND_AD_SCRIPT, new JavaScriptCallback(bridge));
    }

    public static void onScreenOff(JavaScriptBridge bridge) {
        bridge.webView.evaluateJavascript(SCREEN_OFF_SCRIPT, null);
    }

    public static boolean isAdFound(JavaScriptBridge bridge) {
        return bridge.adFound;
    }

    public static void markAdFound(JavaScriptBridge bridge) {
        bridge.adFound = true;
    }

    public static void resetCheck(JavaScriptBridge bridge) {
        bridge.attempts = 0;
    }

    public static int getAttempts(JavaScriptBridge bridge) {
        return bridge.attempts;
    }

    public static void incrementAttempts(JavaScriptBridge bridge) {
        bridge.attempts++;
    }

    public static boolean isBridgeEstablished(JavaScriptBridge bridge) {
        return bridge.bridgeEstablished;
    }

    public static void markBridgeEstablished(JavaScriptBridge bridge) {
        bridge.bridgeEstablished = true;
    }

    /**
     * Makes the tracker active and starts the view-info poll.
     */
    public void onAdFound() {
        leaveSetup();
        JsUpdateLooper.instance.activeTrackers.put(tracker, Boolean.TRUE);
        JsUpdateLooper.instance.startPoll(context);
    }

    public void onGiveUp() {
        gaveUp = true;
        leaveSetup();
    }

    /**
     * Replies still in flight may end the setup again; the receivers are unregistered once.
     */
    public void leaveSetup() {
        JsUpdateLooper.instance.removeBridge(this);
        if (foregroundReceiver != null) {
            context.unregisterReceiver(foregroundReceiver);
            context.unregisterReceiver(screenOffReceiver);
            foregroundReceiver = null;
        }
    }
}

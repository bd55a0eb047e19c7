package app.tracker;

import android.webkit.WebView;

public final class WebAdTracker implements WebViewTracker {

    public JavaScriptBridge bridge;

    /**
     * Sets up the bridge that asks the page for its ad. A null view throws.
     */
    public WebAdTracker(WebView webView) {
        bridge = new JavaScriptBridge(this, webView);
    }
}

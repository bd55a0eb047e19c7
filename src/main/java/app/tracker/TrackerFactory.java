package app.tracker;

import android.webkit.WebView;

public abstract class TrackerFactory {

    public abstract WebViewTracker createWebAdTracker(WebView webView);
}

package app.tracker;

import android.util.Log;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public final class AdTrackerFactory extends TrackerFactory {
    /**
     * Throws when the SDK has not been started, so no factory can exist before start.
     */
    public AdTrackerFactory() throws ErrorReporter {
        if (!((AnalyticsImpl) Analytics.getInstance()).started) {
            String message = "Failed to initialize MoatFactory, SDK was not started";
            Logger.log(Log.DEBUG, "Factory", this, message);
            Logger.print("[ERROR] ", message);
            throw new ErrorReporter("Failed to initialize MoatFactory");
        }
    }

    @Override
    public final WebViewTracker createWebAdTracker(WebView webView) {
        try {
            return TrackerProxy.create(new WebAdTrackerFactory(this, new WeakReference<>(webView)), WebViewTracker.class);
        } catch (Exception e) {
            ErrorReporter.report(e);
            return new NoOpWebViewTracker();
        }
    }
}

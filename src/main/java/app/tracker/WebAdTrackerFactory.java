package app.tracker;

import android.util.Log;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import app.tracker.base.ValueHolder;

public final class WebAdTrackerFactory implements TrackerProxy.Creator<WebViewTracker> {

    public WeakReference<WebView> viewRef;

    /**
     * The AdTrackerFactory argument is not stored. Only the weak view reference is kept.
     */
    public WebAdTrackerFactory(AdTrackerFactory adTrackerFactory, WeakReference<WebView> ref) {
        viewRef = ref;
    }

    @Override
    public final ValueHolder<WebViewTracker> createTracker() {
        // The view may already have been collected, so view can be null here.
        WebView view = viewRef.get();
        String msg = "Attempting to create WebAdTracker for " + Logger.describeView(view);
        Logger.log(Log.DEBUG, "Factory", this, msg);
        Logger.print("[INFO] ", msg);
        WebAdTracker tracker = new WebAdTracker(view);
        return new ValueHolder<>(tracker);
    }
}

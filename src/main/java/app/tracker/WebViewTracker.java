package app.tracker;

public interface WebViewTracker {
}

package app.tracker;

/**
 * Handed out when a real tracker cannot be created. It tracks nothing.
 */
public final class NoOpWebViewTracker implements WebViewTracker {
}

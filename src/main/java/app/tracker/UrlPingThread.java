package app.tracker;

import lib.ads.core.util.AdConfig;

public final class UrlPingThread extends Thread {

    public String message;

    public UrlPingThread(String value) {
        message = value;
    }

    @Override
    public final void run() {
        try {
            // Ping failures are dropped silently and the thread just ends.
            AdConfig.pingUrl(this.message);
        } catch (Exception ignored) {}

    }
}

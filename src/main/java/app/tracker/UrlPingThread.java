package app.tracker;

import lib.ads.core.util.AdConfig;

public final class UrlPingThread extends Thread {

    public String url;

    public UrlPingThread(String value) {
        url = value;
    }

    @Override
    public final void run() {
        try {
            // Ping failures are dropped silently and the thread just ends.
            AdConfig.pingUrl(this.url);
        } catch (Exception ignored) {}

    }
}

package app.tracker;

import android.content.Context;

public final class AnalyticsImpl extends Analytics {

    public static final AnalyticsImpl instance = new AnalyticsImpl();
    public boolean started;

    @Override
    public void start(Context context) {
        started = true;
    }
}

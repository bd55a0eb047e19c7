package app.tracker;

import android.content.Context;

public abstract class Analytics {

    public static Analytics getInstance() {
        return AnalyticsImpl.instance;
    }

    public abstract void start(Context context);
}

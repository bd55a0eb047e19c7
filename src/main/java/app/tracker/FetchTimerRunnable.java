package app.tracker;

import android.util.Log;

/**
 * Hands timer completion to the location manager. Exceptions are reported, not rethrown.
 */
public final class FetchTimerRunnable implements Runnable {

    public LocationManager2 locationManager;

    public FetchTimerRunnable(LocationManager2 locationManager2) {
        this.locationManager = locationManager2;
    }

    @Override
    public final void run() {
        try {
            Logger.log(Log.DEBUG, "LocationManager", this, "fetchTimerCompleted");
            LocationManager2.handleTimerCompleted(this.locationManager);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}

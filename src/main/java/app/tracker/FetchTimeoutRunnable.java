package app.tracker;

import android.util.Log;

/**
 * Hands the fetch timeout to the location manager. Exceptions are reported, not rethrown.
 */
public final class FetchTimeoutRunnable implements Runnable {

    public LocationManager2 locationManager;

    public FetchTimeoutRunnable(LocationManager2 locationManager2) {
        this.locationManager = locationManager2;
    }

    @Override
    public final void run() {
        try {
            Logger.log(Log.DEBUG, "LocationManager", this, "fetchTimedOut");
            LocationManager2.handleTimeout(this.locationManager);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}

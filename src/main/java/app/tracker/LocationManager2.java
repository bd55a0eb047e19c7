package app.tracker;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Fetches the location now and then: each fetch ends with a location or a timeout, and the
 * interval timer then starts the next one.
 */
public final class LocationManager2 implements LocationListener {

    public static final long FETCH_TIMEOUT = 30000L;
    public static final long FETCH_INTERVAL = 600000L;

    public Context context;
    public LocationManager locationManager;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Location location;
    public boolean fetching;

    public LocationManager2(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Does nothing without the fine location permission.
     */
    public void startFetch() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fetching = true;
            locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
            handler.postDelayed(new FetchTimeoutRunnable(this), FETCH_TIMEOUT);
        }
    }

    public void stopFetch() {
        fetching = false;
        locationManager.removeUpdates(this);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new FetchTimerRunnable(this), FETCH_INTERVAL);
    }

    public static void handleTimeout(LocationManager2 manager) {
        manager.stopFetch();
    }

    public static void handleTimerCompleted(LocationManager2 manager) {
        manager.startFetch();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        stopFetch();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}

package app.evdanor;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.talsalix.compass.MainActivity;

/**
 * The listener registerSensors registers for location updates. MainActivity reads no location, so
 * an update changes nothing.
 */
public class LocationUpdateListener implements LocationListener {
    public final MainActivity activity;

    public LocationUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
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

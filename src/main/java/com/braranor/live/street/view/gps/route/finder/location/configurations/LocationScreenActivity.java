/*
 * Base for screens that follow the device's location. It registers itself as the LocationListener
 * while the screen is in the foreground and leaves onLocationChanged to subclasses. onCreate asks
 * for fine location permission when it is missing. onResume starts updates, onPause stops them,
 * and a grant of request 104 starts them at once. startLocationUpdates registers with the GPS and
 * network providers, then hands the best last known fix to the subclass straight away.
 */
package com.braranor.live.street.view.gps.route.finder.location.configurations;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that follows the device's location through LocationManager while it is shown: it asks
 * for the permission when it lacks it, and a grant starts the updates. The last known location,
 * if any, comes first.
 */
public abstract class LocationScreenActivity extends AppCompatActivity implements LocationListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fine permission is asked for; coarse access granted some other way still lets
        // startLocationUpdates run.
        if (!RouteUtils.checkPermissions(this)) {
            RouteUtils.requestPermissions(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 104 is the code RouteUtils.requestPermissions uses, and only grants made under that code
        // start updates here.
        if (requestCode == 104 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        if (!(RouteUtils.checkPermissions(this) || RouteUtils.checkCoarsePermissions(this))) {
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location lastKnown = null;
        // GPS comes first, so its last known fix wins when both providers have one.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // Both calls share one try, so an exception from getLastKnownLocation also skips
                // registering that provider; the loop then goes on to the next.
                if (lastKnown == null) {
                    lastKnown = locationManager.getLastKnownLocation(provider);
                }
                // Updates come at most every 1000 ms, with no minimum distance.
                locationManager.requestLocationUpdates(provider, 1000, 0, this);
            } catch (RuntimeException e) {
                // The provider is missing, or coarse access does not cover it.
            }
        }
        if (lastKnown != null) {
            // The last known fix is delivered after registration, so a subclass that stops updates
            // inside its callback, as WeatherActivity does, also removes the registrations just
            // made.
            onLocationChanged(lastKnown);
        }
    }

    /**
     * Protected so subclasses can stop early.
     */
    protected void stopLocationUpdates() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }
}

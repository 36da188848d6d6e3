package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braranor.live.street.view.gps.route.finder.location.R;
import com.braranor.live.street.view.gps.route.finder.location.configurations.LocationScreenActivity;

import java.util.Locale;

/**
 * Shows the current speed in km/h from the location updates, taken while the screen is shown.
 */
public class SpeedoMeter_new extends LocationScreenActivity {
    private TextView tvSpeed;
    private Location previous;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedometer);
        tvSpeed = findViewById(R.id.tv_speed);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // getSpeed is in metres per second. A fix without one, as the network provider gives, is
        // timed against the previous fix: distance over the nanoseconds elapsed between the two.
        float speed = location.getSpeed();
        long elapsed = previous == null ? 0 : location.getElapsedRealtimeNanos() - previous.getElapsedRealtimeNanos();
        if (!location.hasSpeed() && elapsed > 0) {
            speed = previous.distanceTo(location) * 1e9f / elapsed;
        }
        previous = location;
        tvSpeed.setText(String.format(Locale.US, "%.1f km/h", speed * 3.6f));
    }
}

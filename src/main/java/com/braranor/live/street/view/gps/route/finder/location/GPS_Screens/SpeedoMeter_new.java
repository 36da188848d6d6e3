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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedometer);
        tvSpeed = findViewById(R.id.tv_speed);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // getSpeed is in metres per second.
        tvSpeed.setText(String.format(Locale.US, "%.1f km/h", location.getSpeed() * 3.6f));
    }
}

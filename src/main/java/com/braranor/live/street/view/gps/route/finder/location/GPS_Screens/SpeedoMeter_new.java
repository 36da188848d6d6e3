package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.braranor.live.street.view.gps.route.finder.location.R;
import com.braranor.live.street.view.gps.route.finder.location.configurations.RouteUtils;

import java.util.Locale;

/**
 * Shows the current speed in km/h from the location updates, taken while the screen is shown.
 */
public class SpeedoMeter_new extends AppCompatActivity implements LocationListener {
    private TextView tvSpeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedometer);
        tvSpeed = findViewById(R.id.tv_speed);
        if (!RouteUtils.checkPermissions(this)) {
            RouteUtils.requestPermissions(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RouteUtils.startLocationUpdates(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 104 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            RouteUtils.startLocationUpdates(this, this);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // getSpeed is in metres per second.
        tvSpeed.setText(String.format(Locale.US, "%.1f km/h", location.getSpeed() * 3.6f));
    }
}

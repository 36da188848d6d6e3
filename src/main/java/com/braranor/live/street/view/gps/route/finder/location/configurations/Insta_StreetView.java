package com.braranor.live.street.view.gps.route.finder.location.configurations;

import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.braranor.live.street.view.gps.route.finder.location.R;

import java.util.Locale;

/**
 * Opens the street view at the device's current location.
 */
public class Insta_StreetView extends AppCompatActivity implements LocationListener {
    private TextView tvStatus;
    private Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_street_view);
        tvStatus = findViewById(R.id.tv_status);
        tvStatus.setText(R.string.waiting_for_location);
        findViewById(R.id.btn_open).setOnClickListener(v -> {
            if (location == null) {
                RouteUtils.showUserMessage(this, getString(R.string.location_not_found));
            } else {
                RouteUtils.openStreetView(this, location.getLatitude(), location.getLongitude());
            }
        });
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
        this.location = location;
        tvStatus.setText(String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude()));
    }
}

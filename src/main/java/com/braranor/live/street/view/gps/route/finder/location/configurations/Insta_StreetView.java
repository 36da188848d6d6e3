/*
 * Tracks the latest fix from LocationScreenActivity, shows it as coordinates and opens street view
 * at that point when the button is tapped. Until the first fix arrives the button only shows a
 * message.
 */
package com.braranor.live.street.view.gps.route.finder.location.configurations;

import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braranor.live.street.view.gps.route.finder.location.R;

import java.util.Locale;

/**
 * Opens the street view at the device's current location.
 */
public class Insta_StreetView extends LocationScreenActivity {
    private TextView tvStatus;
    /**
     * Null until the first fix; each later fix replaces it, so the button always uses the newest
     * one.
     */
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
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        this.location = location;
        // Five decimals in Locale.US form, so 48.858370, 2.294481 shows as "48.85837, 2.29448".
        tvStatus.setText(String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude()));
    }
}

/*
 * Shows every location fix as latitude and longitude and looks up a street address for it through
 * FetchAddressIntentService. The lookup runs as a started service, which is handed the fix and a
 * ResultReceiver. Only one lookup runs at a time: addressRequested blocks new ones until the
 * receiver's reply clears it and shows the returned text. The fix sent with the next request is
 * whichever one arrives after that reply.
 */
package com.braranor.live.street.view.gps.route.finder.location.configurations;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braranor.live.street.view.gps.route.finder.location.FetchAddressIntentService;
import com.braranor.live.street.view.gps.route.finder.location.R;

/**
 * My location: the device's latitude and longitude, and the street address that
 * FetchAddressIntentService finds for them.
 */
public class LocationActivity extends LocationScreenActivity {
    private TextView tvLatitude;
    private TextView tvLongitude;
    private TextView tvAddress;
    /** True while an address lookup is running, so updates do not start another. */
    private boolean addressRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        tvLatitude = findViewById(R.id.tv_latitude);
        tvLongitude = findViewById(R.id.tv_longitude);
        tvAddress = findViewById(R.id.tv_address);
        tvAddress.setText(R.string.waiting_for_location);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Values print with full double precision, unlike the rounded coordinates on other
        // screens.
        tvLatitude.setText(getString(R.string.latitude) + ": " + location.getLatitude());
        tvLongitude.setText(getString(R.string.longitude) + ": " + location.getLongitude());
        // Fixes during a running lookup refresh only the coordinates.
        if (addressRequested) {
            return;
        }
        addressRequested = true;
        Intent intent = new Intent(this, FetchAddressIntentService.class);
        // A Handler on the main looper makes onReceiveResult run on the UI thread, where the views
        // and the flag are touched; the result code is ignored and the text is shown either way.
        intent.putExtra(FetchAddressIntentService.RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                addressRequested = false;
                tvAddress.setText(resultData.getString(FetchAddressIntentService.RESULT_DATA_KEY));
            }
        });
        intent.putExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA, location);
        startService(intent);
    }
}

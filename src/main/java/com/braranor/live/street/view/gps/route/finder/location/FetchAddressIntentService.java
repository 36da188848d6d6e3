package com.braranor.live.street.view.gps.route.finder.location;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the street address of a location in the background and sends it, or the
 * service_not_available text when none is found, to the caller's ResultReceiver.
 */
public class FetchAddressIntentService extends IntentService {
    public static final String RECEIVER = "com.braranor.live.street.view.gps.route.finder.location.RECEIVER";
    public static final String LOCATION_DATA_EXTRA = "com.braranor.live.street.view.gps.route.finder.location.LOCATION_DATA_EXTRA";
    public static final String RESULT_DATA_KEY = "com.braranor.live.street.view.gps.route.finder.location.RESULT_DATA_KEY";
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        if (receiver == null) {
            return;
        }
        List<Address> addresses = null;
        if (location != null) {
            try {
                addresses = new Geocoder(this, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException | IllegalArgumentException e) {
                // Network or other I/O problem, or latitude or longitude out of range.
            }
        }
        Bundle bundle = new Bundle();
        if (addresses == null || addresses.isEmpty()) {
            // Every failure sends the one text that the caller refuses to copy, share or save.
            bundle.putString(RESULT_DATA_KEY, getString(R.string.service_not_available));
            receiver.send(FAILURE_RESULT, bundle);
            return;
        }
        Address address = addresses.get(0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.add(address.getAddressLine(i));
        }
        bundle.putString(RESULT_DATA_KEY, TextUtils.join("\n", lines));
        receiver.send(SUCCESS_RESULT, bundle);
    }
}

/*
 * Turns an address into coordinates with the platform Geocoder on AsyncTask's background thread.
 * The caller sets the listener before execute. doInBackground asks for at most one match, and
 * onPostExecute hands the result and errorMessage to the listener on the main thread. The task
 * keeps the application context rather than the caller's.
 */
package com.braranor.live.street.view.gps.route.finder.location.configurations;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.braranor.live.street.view.gps.route.finder.location.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Geocodes an address in the background. The listener gets the first match (null when nothing
 * matched) and an error message, which is "" unless the geocoder failed.
 */
public class FetchLatLongTask extends AsyncTask<Void, Void, LatLng> {

    public interface LatLongListener {
        void onLatLong(LatLng latLng, String errorMessage);
    }

    private final Context context;
    private final String address;
    private LatLongListener latLongListener;
    /**
     * Stays "" both on success and when nothing matched; only an IOException from the geocoder
     * sets it.
     */
    private String errorMessage = "";

    public FetchLatLongTask(Context context, String address) {
        this.context = context.getApplicationContext();
        this.address = address;
    }

    public void setLatLongListener(LatLongListener latLongListener) {
        this.latLongListener = latLongListener;
    }

    @Override
    protected LatLng doInBackground(Void... voids) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(address, 1);
            // A null or empty list means no match, and the task reports null with an empty
            // message.
            if (addresses != null && !addresses.isEmpty()) {
                return new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
            }
        } catch (IOException e) {
            // The lookup then ends with null and this message, telling a failed service apart from
            // an address that has no match.
            errorMessage = context.getString(R.string.service_not_available);
        }
        return null;
    }

    @Override
    protected void onPostExecute(LatLng latLng) {
        // With no listener set, the result is dropped.
        if (latLongListener != null) {
            latLongListener.onLatLong(latLng, errorMessage);
        }
    }
}

/*
 * Fetches the current weather once for the device's position and fills three text views with it.
 * The first location fix that arrives while the device is online sets weatherRequested and stops
 * location updates. It then builds the request address from the saved service setting plus the
 * coordinates and hands it to WeatherTask. That task reads the JSON reply off the main thread and
 * returns place, temperature and description as a three-item array, or null on any error. The
 * weatherRequested flag is shared by the location callback and the task: it blocks repeat requests
 * and is cleared only when a request fails.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.braranor.live.street.view.gps.route.finder.location.GpsPref;
import com.braranor.live.street.view.gps.route.finder.location.R;
import com.braranor.live.street.view.gps.route.finder.location.configurations.LocationScreenActivity;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Shows the current weather at the device's location: place, temperature in °C and description,
 * asked once from the weather web service for the first location that arrives.
 */
public class WeatherActivity extends LocationScreenActivity {
    /** The setting that holds the service's address; the default is the real service. */
    public static final String SERVICE_KEY = "key-weather_service";
    public static final String DEFAULT_SERVICE = "https://wttr.in/";

    private TextView tvPlace;
    private TextView tvTemperature;
    private TextView tvDescription;
    /**
     * Set just before the request goes out and cleared only by a failed reply; while it is true,
     * every fix does nothing but stop updates again.
     */
    private boolean weatherRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        tvPlace = findViewById(R.id.tv_place);
        tvTemperature = findViewById(R.id.tv_temperature);
        tvDescription = findViewById(R.id.tv_description);
        tvDescription.setText(R.string.waiting_for_location);
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        if (weatherRequested) {
            // Resuming restarts the updates; the weather asked for already needs none.
            stopLocationUpdates();
            return;
        }
        // Offline fixes only show the message and leave updates running, so the next fix tries
        // again.
        if (!Connectivity.isInternetConnected(this)) {
            tvDescription.setText(R.string.connection_faild);
            return;
        }
        // The flag and the stop come before execute, so fixes already queued take the early return
        // instead of sending a second request.
        weatherRequested = true;
        stopLocationUpdates();
        // Locale.US keeps a dot as the decimal separator on any device locale; for 48.858370,
        // 2.294481 the service address gets "48.8584,2.2945?format=j1" appended.
        new WeatherTask().execute(GpsPref.getInstance().getString(SERVICE_KEY, DEFAULT_SERVICE)
                + String.format(Locale.US, "%.4f,%.4f?format=j1", location.getLatitude(), location.getLongitude()));
    }

    private class WeatherTask extends AsyncTask<String, Void, String[]> {
        @Override
        protected String[] doInBackground(String... urls) {
            try {
                // Any failure here (network, a missing key, an empty array) lands in the catch and
                // becomes null, the failure case of onPostExecute.
                JSONObject json = new JSONObject(Connectivity.readUrl(urls[0]));
                JSONObject current = json.getJSONArray("current_condition").getJSONObject(0);
                JSONObject area = json.getJSONArray("nearest_area").getJSONObject(0);
                // The order place, temperature, description is the index order onPostExecute
                // reads; place joins the first areaName and first country values with ", ".
                return new String[]{
                        area.getJSONArray("areaName").getJSONObject(0).getString("value") + ", "
                                + area.getJSONArray("country").getJSONObject(0).getString("value"),
                        current.getString("temp_C") + " °C",
                        current.getJSONArray("weatherDesc").getJSONObject(0).getString("value")};
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String[] weather) {
            // The request can outlive the screen, so a destroyed activity gets no view updates.
            if (isDestroyed()) {
                return;
            }
            if (weather == null) {
                weatherRequested = false;
                tvDescription.setText(R.string.weather_failed);
                return;
            }
            tvPlace.setText(weather[0]);
            tvTemperature.setText(weather[1]);
            tvDescription.setText(weather[2]);
        }
    }
}

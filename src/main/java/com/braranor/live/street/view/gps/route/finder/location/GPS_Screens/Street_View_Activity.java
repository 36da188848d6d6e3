/*
 * Takes a place from the text box or from speech, geocodes it with FetchLatLongTask and hands the
 * coordinates to RouteUtils to open street view. Speech only fills the box through
 * onActivityResult; the lookup starts from the Go button, and onSpokenAddress is the hook a
 * subclass can override to act sooner. The listener is cleared in onDestroy so a late result does
 * not reach the closed screen.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.braranor.live.street.view.gps.route.finder.location.R;
import com.braranor.live.street.view.gps.route.finder.location.configurations.FetchLatLongTask;
import com.braranor.live.street.view.gps.route.finder.location.configurations.RouteUtils;

import java.util.List;

/**
 * Finds a typed or spoken place and opens its street view in the Maps app.
 */
public class Street_View_Activity extends AppCompatActivity {
    /**
     * Request code that picks out the recognizer's answer in onActivityResult.
     */
    protected static final int REQUEST_VOICE = 106;

    private EditText etAddress;
    private FetchLatLongTask fetchLatLongTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street_view);
        etAddress = findViewById(R.id.et_address);
        findViewById(R.id.iv_voice).setOnClickListener(v -> RouteUtils.startSpeechRecognizer(this, REQUEST_VOICE));
        findViewById(R.id.iv_go).setOnClickListener(v -> search());
    }

    /** Geocodes the address box and opens the street view of the match. */
    protected void search() {
        String address = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            RouteUtils.showUserMessage(this, getString(R.string.enter_address));
            etAddress.requestFocus();
            return;
        }
        RouteUtils.hideKeyboard(this, etAddress);
        fetchLatLongTask = new FetchLatLongTask(this, address);
        // An empty errorMessage means the lookup ran; a null latLng then means no match, told with
        // the same message as an empty box.
        fetchLatLongTask.setLatLongListener((latLng, errorMessage) -> {
            if (!errorMessage.equals("")) {
                RouteUtils.showUserMessage(this, errorMessage);
            } else if (latLng == null) {
                RouteUtils.showUserMessage(this, getString(R.string.enter_address));
            } else {
                RouteUtils.openStreetView(this, latLng.latitude, latLng.longitude);
            }
        });
        fetchLatLongTask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VOICE && resultCode == RESULT_OK && data != null) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The recognizer lists its guesses best first, so only the first is used.
            if (results != null && results.size() > 0) {
                etAddress.setText(results.get(0));
                // Puts the cursor after the spoken text.
                etAddress.setSelection(etAddress.length());
                onSpokenAddress();
            }
        }
    }

    /** The spoken place waits in the box for Go. */
    protected void onSpokenAddress() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fetchLatLongTask != null) {
            // Clearing the listener stops a task still running from calling back into this
            // destroyed activity.
            fetchLatLongTask.setLatLongListener(null);
        }
    }
}

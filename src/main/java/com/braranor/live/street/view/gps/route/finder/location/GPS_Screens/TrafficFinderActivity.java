/*
 * Shows a map with the traffic layer on, follows the device's location, and turns each location
 * into an address for copying, sharing or saving. onResume starts a location-settings check, then
 * fused location updates; each update sets mCurrentLocation and calls updateLocationUI, which
 * redraws the marker and starts FetchAddressIntentService, whose result comes back through
 * AddressResultReceiver into tvAddress. mAddressRequested keeps at most one lookup pending at a
 * time. A typed or spoken address is resolved by FetchLatLongTask; on success it stops the
 * updates, replaces mCurrentLocation and sets isFromSearch, so later resumes no longer restart
 * them.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.braranor.live.street.view.gps.route.finder.location.FetchAddressIntentService;
import com.braranor.live.street.view.gps.route.finder.location.GpsDB;
import com.braranor.live.street.view.gps.route.finder.location.R;
import com.braranor.live.street.view.gps.route.finder.location.configurations.FetchLatLongTask;
import com.braranor.live.street.view.gps.route.finder.location.configurations.RouteUtils;

import java.util.List;

public class TrafficFinderActivity extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Holds saved locations; used only by the save dialog in addLocationDialog.
     */
    private GpsDB gpsDB;

    private FrameLayout mAdContainerView;
    private com.google.android.gms.ads.AdView mAdView;
    private EditText etAddress;
    private ProgressBar progressAddress;
    private TextView tvAddress;

    /**
     * Kept so onDestroy can detach the listener that onClick attaches.
     */
    private FetchLatLongTask fetchLatLongTask;
    /**
     * Set to true only after a search succeeds and never reset, so from then on onResume neither
     * starts location updates nor refreshes the UI.
     */
    private boolean isFromSearch = false;

    /**
     * Dialog content inflated once in onCreate and reused by each save dialog, so it must be
     * detached from its previous parent before reuse.
     */
    private View savedLayout;

    /**
     * Null until onMapReady runs, so updateLocationUI skips the map part until then.
     */
    private GoogleMap mMap;

    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    /**
     * Either the latest fix from the location callback or a location built from a search result;
     * null until one of them arrives.
     */
    private Location mCurrentLocation;
    /**
     * Created once in onCreate with a Handler on the main thread, so results are delivered to the
     * UI thread.
     */
    private AddressResultReceiver mResultReceiver;
    /**
     * Tracks whether an address has been requested. Becomes true when the address lookup is
     * started and false when the address (or an error message) is delivered, or when the
     * activity is recreated.
     */
    private boolean mAddressRequested;

    /**
     * The formatted location address.
     */
    private String mAddressOutput;

    /**
     * Tracks the status of the location updates request.
     */
    private boolean mRequestingLocationUpdates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_finder);
        mAdContainerView = findViewById(R.id.llAdView);

        // Create an ad.
        mAdView = new com.google.android.gms.ads.AdView(this);
        // The banner is sized from the container view and only placed in it once an ad has loaded.
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        mAdView.setAdSize(Connectivity.getAdSize(this, mAdContainerView));

        //create listener of ad
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Clears whatever the container held before, so only the loaded banner is shown.
                mAdContainerView.removeAllViews();
                mAdContainerView.addView(mAdView);
            }
        });
        // Create an ad request and load the ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Inflated without a parent, so it can be attached to an AlertDialog later.
        savedLayout = LayoutInflater.from(this).inflate(R.layout.dialog_location_layout, null, false);

        gpsDB = new GpsDB(this);
        etAddress = findViewById(R.id.et_address);
        tvAddress = findViewById(R.id.tv_address);
        progressAddress = findViewById(R.id.progress_address);

        findViewById(R.id.iv_voice).setOnClickListener(this);
        findViewById(R.id.iv_go).setOnClickListener(this);
        findViewById(R.id.layout_copy_address).setOnClickListener(this);
        findViewById(R.id.layout_share_address).setOnClickListener(this);
        findViewById(R.id.layout_save_location).setOnClickListener(this);
        findViewById(R.id.layout_share_pin).setOnClickListener(this);

        // Handler() binds to the looper of the calling thread, here the main thread, so
        // onReceiveResult can touch views directly.
        mResultReceiver = new AddressResultReceiver(new Handler());

        mAddressRequested = false;
        mAddressOutput = "";

        // getMapAsync reports back through onMapReady; until then mMap stays null.
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        mRequestingLocationUpdates = false;
        // Runs before the location clients are built; this is fine because updateLocationUI only
        // uses the map and the address service, not the fused client.
        updateValuesFromBundle(savedInstanceState);

        // Build the location client, settings client, LocationRequest and
        // LocationSettingsRequest objects.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        createLocationCallback();
        // Order matters: buildLocationSettingsRequest reads mLocationRequest, so the request must
        // exist first.
        createLocationRequest();
        buildLocationSettingsRequest();
    }

    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // Nothing is restored on a first launch, leaving the defaults set just above.
        if (savedInstanceState != null) {

            // mAddressRequested is not restored: a lookup still pending answers the old activity's
            // receiver, so updateLocationUI below starts it again for this activity.

            // Check savedInstanceState to see if the address was previously requested.
            if (savedInstanceState.keySet().contains("key-location_address")) {
                mAddressOutput = savedInstanceState.getString("key-location_address");
                // A saved address means a result was already shown, so the spinner is hidden and
                // the text put back at once.
                progressAddress.setVisibility(View.GONE);
                tvAddress.setText(mAddressOutput);
            }

            if (savedInstanceState.keySet().contains("key-location")) {
                // May come back null if no location was known when state was saved;
                // updateLocationUI then does nothing.
                mCurrentLocation = savedInstanceState.getParcelable("key-location");
            }

            // Refresh the map and address for the restored location.
            updateLocationUI();
        }
    }

    private void createLocationRequest() {
        mLocationRequest = LocationRequest.create(); //create a location request object
        mLocationRequest.setInterval(10000); //set the desired interval for active location updates, in milliseconds.
        mLocationRequest.setFastestInterval(5000); //explicitly set the fastest interval for location updates, in milliseconds.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); //set the priority of the request.
    }

    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // getLastLocation gives the most recent fix in the batch; the map and address
                // follow only that one.
                mCurrentLocation = locationResult.getLastLocation(); //get location
                updateLocationUI(); //update location
            }
        };
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build
     * a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking
     * if a device has the needed location settings.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        // The check then covers exactly the accuracy and interval that startLocationUpdates will
        // request.
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //result from speech
        if (data != null && resultCode == RESULT_OK && requestCode == 103) {
            List<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (matches != null && matches.size() > 0) {
                // The first match is taken as the spoken address, and the cursor is moved to its
                // end for editing.
                etAddress.setText(matches.get(0));
                etAddress.setSelection(etAddress.length());
            }

        }

        //settings dialog
        else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            mRequestingLocationUpdates = false;
            updateLocationUI();
        }
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        mRequestingLocationUpdates = true;
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                        // If neither fine nor coarse permission is granted, no updates are
                        // requested at all.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED)
                            return;

                        // Looper.myLooper() is the main looper here, since this listener runs on
                        // the main thread, so fixes reach onLocationResult on the UI thread.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

                        updateLocationUI();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The settings client reports failures as ApiException, and the status
                        // code selects the handling below.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                                //All location settings are not satisfied. The client can initialize a resolution
                                //dialog by calling startResolutionForResult on the status object.

                                try {
                                    // Show the dialog by calling startResolutionForResult(), and check the
                                    // result in onActivityResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Shows the system dialog for turning location on; its answer
                                    // comes back to onActivityResult with request code 1.
                                    rae.startResolutionForResult(TrafficFinderActivity.this, 1);
                                } catch (IntentSender.SendIntentException sie) {
                                }
                                break;

                            // The user cannot fix this from a dialog, so updates are marked off
                            // and only a message is shown.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                RouteUtils.showUserMessage(TrafficFinderActivity.this, "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                                mRequestingLocationUpdates = false;
                                break;
                        }

                        // Whatever the failure, the last known location is still drawn and looked
                        // up.
                        updateLocationUI();
                    }
                });
    }

    private void updateLocationUI() {
        // With no location yet there is nothing to draw or look up.
        if (mCurrentLocation != null) {

            if (mMap != null) {
                // Exceptions from the map calls are caught so the address lookup below still runs.
                try {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Clearing first removes the previous marker, so the map always shows a
                        // single marker for the current location.
                        mMap.clear();
                        mMap.setTrafficEnabled(true);
                        mMap.setMyLocationEnabled(true);
                        mMap.getUiSettings().setMyLocationButtonEnabled(true);
                        LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());

                        MarkerOptions options = new MarkerOptions().position(latLng);
                        mMap.addMarker(options);

                        // Zoom 15 frames street level around the point.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
                    }
                } catch (Exception e) {
                }
            }

            // Give up if the Geocoder service is not available.
            if (!Geocoder.isPresent()) {
                RouteUtils.showSnackbar(this, getString(R.string.no_geocoder_available));

            } else {
                // Only start the address lookup if one is not already pending.
                if (!mAddressRequested) {
                    mAddressRequested = true;
                    startIntentService();
                }

            }
        }
    }

    private void startIntentService() {
        try {
            Intent intent = new Intent(this, FetchAddressIntentService.class);
            // The receiver travels with the intent so the service can send the address back to
            // AddressResultReceiver; the location extra is the point to look up.
            intent.putExtra("com.braranor.live.street.view.gps.route.finder.location.RECEIVER", mResultReceiver);
            intent.putExtra("com.braranor.live.street.view.gps.route.finder.location.LOCATION_DATA_EXTRA", mCurrentLocation);
            startService(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing unless updates were requested. The flag is cleared at once, so a removal that
     * completes after a quick resume cannot clear the flag of the restarted updates.
     */
    private void stopLocationUpdates() {
        if (!mRequestingLocationUpdates) {
            return;
        }

        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        mRequestingLocationUpdates = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the callback attached in onClick, so the task no longer holds a listener referring
        // to this activity.
        if (fetchLatLongTask != null) {
            fetchLatLongTask.setLatLongListener(null);
        }

        stopLocationUpdates();
        // Releases the banner created in onCreate.
        mAdView.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a searched location is shown, resuming leaves it in place instead of going back to
        // the device location.
        if (!isFromSearch) {
            // Without permission the request is shown instead; the answer arrives in
            // onRequestPermissionsResult, which starts updates if granted.
            if (RouteUtils.checkPermissions(this)) {
                startLocationUpdates();
            } else {
                RouteUtils.requestPermissions(this);
            }

            // Redraws the last known location at once, before any new fix arrives.
            updateLocationUI();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are removed on every pause and requested again by onResume.
        stopLocationUpdates();
    }

    /**
     * Pairs with updateValuesFromBundle, which reads the same two keys back after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the address string.
        outState.putString("key-location_address", mAddressOutput);

        // Save the current location.
        outState.putParcelable("key-location", mCurrentLocation);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 104 is handled, and only the first permission's result decides.
        if (requestCode == 104) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationUpdates();
                } else {
                    // Permission denied.
                    RouteUtils.showSnackbar(this, R.string.permission_denied_explanation,
                            R.string.settings, view -> {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.braranor.gps.route.map.direction.streetview.location", null);
                                intent.setData(uri);
                                // NEW_TASK opens the settings screen in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            });
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if (mMap != null) {
            // The traffic layer is turned on even without permission; only the my-location dot and
            // button need it.
            mMap.setTrafficEnabled(true);
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mMap.setMyLocationEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);
        }
    }

    /**
     * Receiver for data sent from FetchAddressIntentService.
     */
    private class AddressResultReceiver extends ResultReceiver {

        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Display the address string or an error message sent from the intent service.
            mAddressOutput = resultData.getString("com.braranor.live.street.view.gps.route.finder.location.RESULT_DATA_KEY");
            progressAddress.setVisibility(View.GONE);
            tvAddress.setText(mAddressOutput);

            // Reset so that a new address can be requested.
            mAddressRequested = false;
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_voice) {
            // The spoken text comes back in onActivityResult under request code 103.
            RouteUtils.startSpeechRecognizer(this, 103);
        } else {
            // The copy, share and save branches run inside this try, so any exception they throw
            // is caught and dropped without a message.
            try {
                if (v.getId() == R.id.layout_copy_address) {
                    // A blank address or the service_not_available text counts as having no
                    // address, so copy, share and save all refuse it.
                    if (!TextUtils.isEmpty(tvAddress.getText().toString().trim()) &&
                            !tvAddress.getText().toString().trim().equals(getString(R.string.service_not_available))) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            // The copied text is the shown address, a blank line, then the pin
                            // text RouteUtils builds from the current coordinates.
                            ClipData clip = ClipData.newPlainText("AddressCopied", tvAddress.getText().toString() + "\n\n"
                                    + RouteUtils.getPin(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
                            clipboard.setPrimaryClip(clip);
                            RouteUtils.showUserMessage(this, "Address copied");
                        }
                    } else {
                        RouteUtils.showUserMessage(this, "Address not found");
                    }
                } else if (v.getId() == R.id.layout_share_address) {
                    if (!TextUtils.isEmpty(tvAddress.getText().toString().trim()) &&
                            !tvAddress.getText().toString().trim().equals(getString(R.string.service_not_available))) {
                        if (mCurrentLocation != null) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            String shareSub = getString(R.string.app_name);
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                            // Same text as the copy action: address, blank line, pin.
                            String shareBody = tvAddress.getText().toString() + "\n\n"
                                    + RouteUtils.getPin(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                            startActivity(Intent.createChooser(sharingIntent, "Share address via"));
                        } else {
                            RouteUtils.showUserMessage(this, "Location not found");
                        }
                    } else {
                        RouteUtils.showUserMessage(this, "Address not found");
                    }
                } else if (v.getId() == R.id.layout_share_pin) {
                    // Sharing a pin needs only coordinates, so it works even while no address has
                    // been found.
                    if (mCurrentLocation != null) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareSub = getString(R.string.app_name);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, RouteUtils.getPin(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()));
                        startActivity(Intent.createChooser(sharingIntent, "Share pin via"));
                    } else {
                        RouteUtils.showUserMessage(this, "Location not found");
                    }
                } else if (v.getId() == R.id.layout_save_location) {
                    if (!TextUtils.isEmpty(tvAddress.getText().toString().trim()) &&
                            !tvAddress.getText().toString().trim().equals(getString(R.string.service_not_available))) {
                        if (mCurrentLocation != null) {
                            // Both an address and a location are needed, because the dialog saves
                            // the two together.
                            addLocationDialog();
                        } else {
                            RouteUtils.showUserMessage(this, "Location not found");
                        }
                    } else {
                        RouteUtils.showUserMessage(this, "Address not found");
                    }
                }
            } catch (Exception e) {
            }

            // Checked outside the try above, since a search has its own error handling through the
            // task listener.
            if (v.getId() == R.id.iv_go) {
                if (!Geocoder.isPresent()) {
                    RouteUtils.showSnackbar(this, getString(R.string.no_geocoder_available));

                } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                    // A blank entry is cleared and refocused so the user can type again.
                    RouteUtils.showUserMessage(this, getString(R.string.enter_starting_location));
                    etAddress.setText("");
                    etAddress.requestFocus();

                } else {
                    RouteUtils.hideKeyboard(this, etAddress);

                    fetchLatLongTask = new FetchLatLongTask(this, etAddress.getText().toString().trim());
                    // A non-empty errorMessage takes priority; a null latLng with no error also
                    // counts as not found.
                    fetchLatLongTask.setLatLongListener((latLng, errorMessage) -> {
                        if (!errorMessage.equals("")) {
                            RouteUtils.showUserMessage(TrafficFinderActivity.this, errorMessage);
                        } else {
                            if (latLng == null) {
                                RouteUtils.showUserMessage(TrafficFinderActivity.this, getString(R.string.enter_address));
                            } else {
                                // Marks the screen as showing a search result, so onResume leaves
                                // it alone from now on.
                                isFromSearch = true;
                                // Stopped first so a later GPS fix cannot overwrite the searched
                                // location.
                                stopLocationUpdates();

                                // The old address is cleared and the spinner shown until
                                // AddressResultReceiver fills in the new one.
                                tvAddress.setText("");
                                progressAddress.setVisibility(View.VISIBLE);
                                // The new Location carries only the searched coordinates;
                                // updateLocationUI then moves the marker and starts a lookup if
                                // none is pending.
                                mCurrentLocation = new Location("");
                                mCurrentLocation.setLatitude(latLng.latitude);
                                mCurrentLocation.setLongitude(latLng.longitude);
                                updateLocationUI();
                            }
                        }
                    });
                    fetchLatLongTask.execute();
                }
            }
        }
    }

    private void addLocationDialog() {
        // Normally already inflated in onCreate; this only covers the case where it was not.
        if (savedLayout == null) {
            savedLayout = LayoutInflater.from(this).inflate(R.layout.dialog_location_layout, null, false);
        }

        // A view can have only one parent, and the previous dialog may still hold this one, so it
        // is detached before setView.
        if (savedLayout.getParent() != null) {
            ((ViewGroup) savedLayout.getParent()).removeAllViews();
        }
        EditText etLocationInfo = savedLayout.findViewById(R.id.et_location_info);
        // Clears the name typed for any previous save.
        etLocationInfo.setText("");

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
        builder.setView(savedLayout);
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        savedLayout.findViewById(R.id.btn_add_location).setOnClickListener(view -> {
            // An empty name keeps the dialog open with a hint instead of saving.
            if (TextUtils.isEmpty(etLocationInfo.getText().toString().trim())) {
                Toast.makeText(TrafficFinderActivity.this, getString(R.string.enter_location_info), Toast.LENGTH_SHORT).show();
            } else {
                dialog.dismiss();

                // Saves the typed name with the shown address and mCurrentLocation; the
                // confirmation appears only if saveLocationInDb returns true.
                if (gpsDB.saveLocationInDb(etLocationInfo.getText().toString().trim(), tvAddress.getText().toString().trim(), mCurrentLocation))
                    RouteUtils.showUserMessage(TrafficFinderActivity.this, "Location saved");
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Ends this screen directly with finish().
        finish();
    }
}

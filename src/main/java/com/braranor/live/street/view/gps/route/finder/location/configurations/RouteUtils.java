/*
 * Static helpers shared by the screens. They check location permissions and request them with
 * codes 104 (fine) and 105 (coarse), and the answers arrive in the activity's
 * onRequestPermissionsResult. Messages go out as a Snackbar on the activity's content view or as a
 * short Toast. Other helpers hide the keyboard and start speech input. The rest build intents that
 * pass directions and street view to the Maps app. When no app can handle one of these intents, a
 * toast names the problem instead of the call throwing.
 */
package com.braranor.live.street.view.gps.route.finder.location.configurations;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.braranor.live.street.view.gps.route.finder.location.R;
import com.google.android.material.snackbar.Snackbar;

/**
 * Helpers the screens share: location permissions, messages, the keyboard, speech input and the
 * intents that hand navigation and street view to the Maps app.
 */
public class RouteUtils {
    /**
     * Pins the street view intent to this one package; without it installed, start shows
     * maps_app_not_found.
     */
    private static final String MAPS_PACKAGE = "com.google.android.apps.maps";

    public static boolean checkCoarsePermissions(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks fine location only; checkCoarsePermissions covers the coarse one.
     */
    public static boolean checkPermissions(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCoarsePermissions(Activity activity) {
        // The answer comes back under request code 105.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 105);
    }

    public static void requestPermissions(Activity activity) {
        // The answer comes back under request code 104, the only code LocationScreenActivity acts
        // on.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 104);
    }

    public static void showSnackbar(Activity activity, int text, int action, View.OnClickListener listener) {
        // Stays up until its action is tapped or another Snackbar replaces it;
        // android.R.id.content anchors it to the activity's root content.
        Snackbar.make(activity.findViewById(android.R.id.content), activity.getString(text), Snackbar.LENGTH_INDEFINITE)
                .setAction(activity.getString(action), listener).show();
    }

    public static void showSnackbar(Activity activity, String text) {
        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show();
    }

    public static void showUserMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view only supplies the window token, so any view in the focused window works.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The recognizer's first result comes back to onActivityResult under requestCode. */
    public static void startSpeechRecognizer(Activity activity, int requestCode) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        try {
            // When no recognizer app exists, the toast replaces the result, and onActivityResult
            // is not called for this request.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showUserMessage(activity, activity.getString(R.string.no_app_found));
        }
    }

    /** travelType is driving, walking, bicycling or transit. */
    public static void startNavigationBetweenTwoPlaces(Activity activity, String from, String to, String travelType) {
        // Uri.encode escapes both place texts, so "Main St" is sent as "Main%20St"; travelType is
        // appended unencoded.
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&origin="
                + Uri.encode(from) + "&destination=" + Uri.encode(to) + "&travelmode=" + travelType)), R.string.no_app_found);
    }

    public static void startNavigation(Activity activity, String to, String travelType) {
        // The address carries no origin, only the destination, the mode and a navigate action.
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&destination="
                + Uri.encode(to) + "&travelmode=" + travelType + "&dir_action=navigate")), R.string.no_app_found);
    }

    /** Hands the street view panorama at a point to the Maps app. */
    public static void openStreetView(Activity activity, double latitude, double longitude) {
        // Coordinates are joined with Double.toString, so 48.85837 and 2.29448 give
        // "google.streetview:cbll=48.85837,2.29448".
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=" + latitude + "," + longitude))
                .setPackage(MAPS_PACKAGE), R.string.maps_app_not_found);
    }

    /**
     * Only ActivityNotFoundException is caught; it turns into a short toast with the given
     * message.
     */
    private static void start(Activity activity, Intent intent, int notFoundMessage) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showUserMessage(activity, activity.getString(notFoundMessage));
        }
    }

    /** A maps link to the point. */
    public static String getPin(double latitude, double longitude) {
        // Uses the same Double.toString joining as openStreetView.
        return "https://maps.google.com/maps?q=" + latitude + "," + longitude;
    }
}

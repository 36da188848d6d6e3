/*
 * Tests the screens that hand work to other apps: the nearby-places grid, the route finder and the
 * voice assistant. Each test builds a screen with Robolectric, fills fields with type and clicks
 * views. It then reads back toasts, focus, text colours or the intents recorded on the shadow
 * activity. The route finder keeps its chosen travel mode across instances and fills an address
 * from a speech recognizer result. The voice assistant stores its mode under key-voice_assistant
 * in GpsPref. When no app can handle an intent, the tests expect either no start or a no_app_found
 * toast.
 */
package com.braranor.live.street.view.gps.route.finder.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.NearPlacesActivity;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.RouteFinderActivity;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.VoiceAssistantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Sets the text directly rather than simulating key presses; it throws ClassCastException if
     * the id is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void nearbyGridSearchesTheTappedCategoryInMaps() throws Exception {
        NearPlacesActivity activity = Robolectric.buildActivity(NearPlacesActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView1_masha);
        // 96 categories, with Airport at position 1.
        assertEquals(96, grid.getAdapter().getCount());
        // With no view to reuse, the adapter inflates a new cell. Idling afterwards lets work the
        // cell posted run before its icon is checked.
        View cell = grid.getAdapter().getView(1, null, grid);
        TestSupport.idle();
        assertEquals("Airport", ((TextView) cell.findViewById(R.id.texticon_new)).getText().toString());
        assertNotNull(((ImageView) cell.findViewById(R.id.tpyeicon_new)).getDrawable());

        cell.performClick();   // no Maps app: nothing happens
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers an activity that resolves exactly this intent, so the next click finds a
        // handler. Action, data and package must all match the screen's own intent, or the lookup
        // still finds nothing.
        Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=Airport")).setPackage("com.google.android.apps.maps");
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.google.android.apps.maps";
        maps.activityInfo.name = "Maps";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(search, maps);
        cell.performClick();
        assertEquals("geo:0,0?q=Airport", shadowOf(activity).getNextStartedActivity().getDataString());

        // Clicks every ImageButton child of the toolbar to reach its navigation button without
        // knowing its id; that click finishes the screen.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void routeFinderRefusesEmptyFields() {
        RouteFinderActivity activity = Robolectric.buildActivity(RouteFinderActivity.class).setup().get();
        // Spaces only: the screen trims them, treats the field as empty, clears it and focuses it.
        type(activity, R.id.et_starting_address, "   ");
        activity.findViewById(R.id.iv_find).performClick();
        assertEquals(activity.getString(R.string.enter_starting_address), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_starting_address)).getText().toString());
        assertTrue(activity.findViewById(R.id.et_starting_address).isFocused());

        // With a start but no destination, the toast and the focus move to the destination field
        // and nothing is started.
        type(activity, R.id.et_starting_address, "Agra");
        activity.findViewById(R.id.iv_find).performClick();
        assertEquals(activity.getString(R.string.enter_destination_address), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.et_destination_address).isFocused());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void routeFinderNavigatesInTheRememberedModeWithSpokenPlaces() {
        RouteFinderActivity first = Robolectric.buildActivity(RouteFinderActivity.class).setup().get();
        // Choosing bike on one instance is remembered, so the next instance shows bike in the
        // selected colour and car in white.
        first.findViewById(R.id.bike_layout).performClick();

        RouteFinderActivity activity = Robolectric.buildActivity(RouteFinderActivity.class).setup().get();
        assertEquals(ContextCompat.getColor(activity, R.color.colorSelected), ((TextView) activity.findViewById(R.id.tv_bike)).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.colorWhite), ((TextView) activity.findViewById(R.id.tv_car)).getCurrentTextColor());

        activity.findViewById(R.id.iv_starting_voice).performClick();
        ShadowActivity.IntentForResult recognizer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.intent.getAction());
        assertEquals(101, recognizer.requestCode);
        // receiveResult passes the result back under request code 101; only the first recognition
        // result, Taj Mahal, goes into the field.
        shadowOf(activity).receiveResult(recognizer.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Taj Mahal", "Tajmahal"))));
        assertEquals("Taj Mahal", ((EditText) activity.findViewById(R.id.et_starting_address)).getText().toString());

        type(activity, R.id.et_destination_address, " Agra Fort ");
        activity.findViewById(R.id.iv_find).performClick();
        // Both addresses are trimmed and percent-encoded with spaces as %20, so " Agra Fort "
        // becomes Agra%20Fort. Bike maps to travelmode=bicycling.
        assertEquals("https://www.google.com/maps/dir/?api=1&origin=Taj%20Mahal&destination=Agra%20Fort&travelmode=bicycling",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void voiceAssistantNavigatesToTheDestination() {
        VoiceAssistantActivity activity = Robolectric.buildActivity(VoiceAssistantActivity.class).setup().get();
        activity.findViewById(R.id.iv_find).performClick();
        // An empty destination is refused even before any mode is chosen.
        assertEquals(activity.getString(R.string.enter_destination_address), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.bus_layout).performClick();
        type(activity, R.id.et_destination_address, "India Gate");
        activity.findViewById(R.id.iv_find).performClick();
        // With no origin field the URL leaves origin out and adds dir_action=navigate; bus maps to
        // travelmode=transit.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=India%20Gate&travelmode=transit&dir_action=navigate",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The bus choice is stored as 3 under key-voice_assistant.
        assertEquals(3, GpsPref.getInstance().getInt("key-voice_assistant"));
    }

    @Test
    public void noAppForTheIntentIsToldNotCrashed() {
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. The screen must catch it and show the no_app_found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        VoiceAssistantActivity activity = Robolectric.buildActivity(VoiceAssistantActivity.class).setup().get();
        type(activity, R.id.et_destination_address, "India Gate");
        activity.findViewById(R.id.iv_find).performClick();
        assertEquals(activity.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks the Street View launchers: a typed search, a spoken search, the current location and a
 * fixed list of places. Each path must end in the same ACTION_VIEW intent for the Maps app,
 * checked by assertStreetView. The TestGeocoder shadow answers every geocoding call from static
 * fields that setUp resets. The refusal test changes those fields step by step to reach the empty,
 * not-found, failing and no-Maps-app branches.
 */
package com.braranor.live.street.view.gps.route.finder.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;

import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.Street_View_Activity;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.voice_street_activity;
import com.braranor.live.street.view.gps.route.finder.location.configurations.Insta_StreetView;
import com.braranor.live.street.view.gps.route.finder.location.configurations.World_Tour_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.TestGeocoder.class)
public class StreetViewTest {

    @Before
    public void setUp() {
        // TestGeocoder's fields are static, so values left by an earlier test would leak into this
        // one without this reset.
        TestSupport.TestGeocoder.fail = false;
        TestSupport.TestGeocoder.results = Collections.singletonList(TestSupport.address(48.8584, 2.2945, "Eiffel Tower"));
    }

    /**
     * Takes the next started activity off the queue, so each call consumes one intent; point must
     * match the screen's "lat,lng" text exactly, e.g. 48.8584,2.2945.
     */
    private static void assertStreetView(Activity activity, String point) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("google.streetview:cbll=" + point, intent.getDataString());
        assertEquals("com.google.android.apps.maps", intent.getPackage());
    }

    private static void search(Street_View_Activity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_address)).setText(text);
        activity.findViewById(R.id.iv_go).performClick();
        // The lookup may post its result through the main looper, so idle() runs before any
        // assertion.
        TestSupport.idle();
    }

    @Test
    public void streetViewOfTheTypedPlace() throws Exception {
        Street_View_Activity activity = Robolectric.buildActivity(Street_View_Activity.class).setup().get();
        search(activity, "Eiffel Tower");
        assertStreetView(activity, "48.8584,2.2945");
    }

    @Test
    public void streetViewRefusals() throws Exception {
        Street_View_Activity activity = Robolectric.buildActivity(Street_View_Activity.class).setup().get();
        // Text of only spaces counts as empty and is refused with enter_address.
        search(activity, "  ");
        assertEquals(activity.getString(R.string.enter_address), ShadowToast.getTextOfLatestToast());

        TestSupport.TestGeocoder.results = Collections.emptyList();
        // The empty-result refusal shows the same enter_address text, so the toast record is
        // cleared to prove this one is freshly shown.
        ShadowToast.reset();
        search(activity, "Atlantis");
        assertEquals(activity.getString(R.string.enter_address), ShadowToast.getTextOfLatestToast());

        TestSupport.TestGeocoder.fail = true;
        search(activity, "Eiffel Tower");
        // The geocoder's IOException must give service_not_available and start no activity.
        assertEquals(activity.getString(R.string.service_not_available), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        TestSupport.TestGeocoder.fail = false;
        TestSupport.TestGeocoder.results = Collections.singletonList(TestSupport.address(48.8584, 2.2945, "Eiffel Tower"));
        // With activity checking on, starting an intent that nothing resolves throws, and the
        // screen must report that as maps_app_not_found.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no Maps app
        search(activity, "Eiffel Tower");
        assertEquals(activity.getString(R.string.maps_app_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceStreetViewSearchesTheSpokenPlace() throws Exception {
        voice_street_activity activity = Robolectric.buildActivity(voice_street_activity.class).setup().get();
        // The voice screen asks for speech input as soon as it is set up, so the recognizer intent
        // is already queued.
        ShadowActivity.IntentForResult recognizer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.intent.getAction());
        // The recognized phrase comes back under EXTRA_RESULTS; the screen geocodes it and opens
        // Street View at the result.
        shadowOf(activity).receiveResult(recognizer.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList("Eiffel Tower"))));
        TestSupport.idle();
        assertStreetView(activity, "48.8584,2.2945");
    }

    @Test
    public void instaStreetViewOpensAtTheDeviceLocation() throws Exception {
        DeviceScreensTest.grantLocation();
        Insta_StreetView activity = Robolectric.buildActivity(Insta_StreetView.class).setup().get();
        // This click comes before any fix, so the screen must answer with location_not_found.
        activity.findViewById(R.id.btn_open).performClick();
        assertEquals(activity.getString(R.string.location_not_found), ShadowToast.getTextOfLatestToast());
        DeviceScreensTest.simulate(DeviceScreensTest.fix(40.6892, -74.0445, 0));
        // Once a fix has been delivered, the same button opens Street View at its coordinates.
        activity.findViewById(R.id.btn_open).performClick();
        assertStreetView(activity, "40.6892,-74.0445");
    }

    @Test
    public void worldTourOpensTheTappedPlace() {
        World_Tour_Activity activity = Robolectric.buildActivity(World_Tour_Activity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_view);
        // Twelve places are listed; position 3 is the Taj Mahal, and clicking it must open its
        // coordinates 27.1751,78.0421.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("Taj Mahal, Agra", list.getAdapter().getItem(3));
        list.performItemClick(null, 3, 3);
        assertStreetView(activity, "27.1751,78.0421");
    }
}

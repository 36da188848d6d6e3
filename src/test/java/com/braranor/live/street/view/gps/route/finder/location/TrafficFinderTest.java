/*
 * Checks the traffic finder screen. A typed place is geocoded through TestGeocoder, the point
 * moves there, and the screen starts FetchAddressIntentService to turn that point back into
 * address text. Robolectric only records started services, so runAddressService builds and runs
 * the recorded intent by hand, and the service's ResultReceiver writes the text into tv_address.
 * Copy and Save location then work from that text, and a failure text blocks saving.
 */
package com.braranor.live.street.view.gps.route.finder.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.TrafficFinderActivity;
import com.braranor.live.street.view.gps.route.finder.location.configurations.BookmarkModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.TestGeocoder.class)
public class TrafficFinderTest {
    /**
     * Kept so a test can recreate the activity as a rotation would and replace activity with the
     * new instance.
     */
    private ActivityController<TrafficFinderActivity> controller;
    private TrafficFinderActivity activity;

    @Before
    public void setUp() {
        TestSupport.TestGeocoder.fail = false;
        TestSupport.TestGeocoder.results = Collections.singletonList(TestSupport.address(27.1751, 78.0421, "Taj Mahal, Agra"));
        // Fine location is granted before setup, so the screen starts with the permission in hand.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(TrafficFinderActivity.class).setup();
        activity = controller.get();
    }

    private void search(String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_address)).setText(text);
        activity.findViewById(R.id.iv_go).performClick();
        TestSupport.idle();
    }

    /** Runs the address service that the screen started, as the system would. */
    private void runAddressService() throws InterruptedException {
        // getNextStartedService removes the intent from the recorded queue, so each call runs the
        // next lookup once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // One startCommand delivers the intent to the service; idle() then lets the answer reach
        // the receiver's main-looper handler.
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().startCommand(0, 1);
        TestSupport.idle();
    }

    private String address() {
        return ((TextView) activity.findViewById(R.id.tv_address)).getText().toString();
    }

    @Test
    public void searchMovesThePointAndShowsItsAddress() throws Exception {
        search("Taj Mahal");
        // peek leaves the intent queued for the later run; its LOCATION_DATA_EXTRA carries the
        // geocoded point, latitude 27.1751.
        Location point = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()
                .getParcelableExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA);
        assertEquals(27.1751, point.getLatitude(), 1e-9);
        // Rotated while the lookup is pending: the new screen asks again, as the old one is gone.
        activity = controller.recreate().get();
        // Drops the lookup the destroyed screen sent, so runAddressService runs the new screen's
        // request, whose receiver is still attached.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        runAddressService();
        assertEquals("Taj Mahal, Agra", address());

        activity.findViewById(R.id.layout_copy_address).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the address, a blank line and a maps query link at the point on the clipboard,
        // the same shape as the saved screen's share text.
        assertEquals("Taj Mahal, Agra\n\nhttps://maps.google.com/maps?q=27.1751,78.0421",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void searchRefusals() throws Exception {
        search(" ");
        // A blank search is refused with enter_starting_location, while a place the geocoder
        // cannot find gives enter_address.
        assertEquals(activity.getString(R.string.enter_starting_location), ShadowToast.getTextOfLatestToast());

        TestSupport.TestGeocoder.results = Collections.emptyList();
        search("Nowhere at all");
        assertEquals(activity.getString(R.string.enter_address), ShadowToast.getTextOfLatestToast());

        TestSupport.TestGeocoder.fail = true;
        search("Taj Mahal");
        assertEquals(activity.getString(R.string.service_not_available), ShadowToast.getTextOfLatestToast());
        // Null here shows that neither setup nor any of the three refused searches started an
        // address lookup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void addressServiceFailuresSendTheTextThatIsNotSaved() throws Exception {
        // A one-slot array lets the anonymous receiver hand its result back to the test.
        String[] answer = new String[1];
        Intent intent = new Intent()
                .putExtra(FetchAddressIntentService.RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // Records "code:text"; the expected "1:" prefix means result code 1
                        // together with the service_not_available text.
                        answer[0] = resultCode + ":" + resultData.getString(FetchAddressIntentService.RESULT_DATA_KEY);
                    }
                })
                .putExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA, new Location("gps"));
        TestSupport.TestGeocoder.fail = true;
        // Runs the service with a hand-made intent and no screen, so only the service's failure
        // answer is checked.
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().startCommand(0, 1);
        TestSupport.idle();
        assertEquals("1:" + activity.getString(R.string.service_not_available), answer[0]);

        // A point with no address, as in mid-ocean: the same text, so Save location refuses it.
        TestSupport.TestGeocoder.fail = false;
        search("Taj Mahal");
        // Emptied after the search, so the forward lookup still finds the Taj Mahal but the
        // service's reverse lookup gets no address.
        TestSupport.TestGeocoder.results = Collections.emptyList();
        runAddressService();
        assertEquals(activity.getString(R.string.service_not_available), address());
        activity.findViewById(R.id.layout_save_location).performClick();
        // With the failure text showing, Save location gives "Address not found" and opens no
        // dialog.
        assertEquals("Address not found", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void saveLocationAsksForInfoAndStoresIt() throws Exception {
        search("Taj Mahal");
        runAddressService();
        activity.findViewById(R.id.layout_save_location).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking add with an empty info field is refused with a toast, and nothing is saved, as
        // the single row later shows.
        dialog.findViewById(R.id.btn_add_location).performClick();
        assertEquals(activity.getString(R.string.enter_location_info), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_location_info)).setText("Trip");
        dialog.findViewById(R.id.btn_add_location).performClick();
        assertEquals("Location saved", ShadowToast.getTextOfLatestToast());
        // A new GpsDB on the activity reads the same database the dialog wrote to.
        List<BookmarkModel> saved = new GpsDB(activity).getSavedBookmarks();
        assertEquals(1, saved.size());
        assertEquals("Trip", saved.get(0).locationInfo);
        assertEquals("Taj Mahal, Agra", saved.get(0).address);
        assertEquals(78.0421, saved.get(0).longitude, 1e-9);
    }
}

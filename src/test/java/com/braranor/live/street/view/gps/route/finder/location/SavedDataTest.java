/*
 * Drives the saved-data screen under Robolectric against a GpsDB opened on the test application,
 * in bookmark mode (isForArea false) and area-history mode (isForArea true). Each test seeds rows
 * through GpsDB and opens the screen with open(). It reads list rows through row() and rows(),
 * clicks their buttons, then checks both the intents started and what GpsDB holds afterwards.
 * deleteAll() is the shared ending: it empties the list through the confirm dialog and checks the
 * empty state and the "nothing to delete" toast.
 */
package com.braranor.live.street.view.gps.route.finder.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.AreaCalculatorActivity;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.SavedDataActivity;
import com.braranor.live.street.view.gps.route.finder.location.configurations.AreaModel;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedDataTest {
    /**
     * Three corners about 0.001 degrees apart; the test compares this exact list with the one
     * carried in the calculator intent, so order and values matter, not the area they enclose.
     */
    private static final List<LatLng> FIELD = Arrays.asList(new LatLng(0, 0), new LatLng(0, 0.001), new LatLng(0.001, 0.001));

    /**
     * Opened on the same application the activity runs in, so rows saved here are the ones the
     * screen lists and rows it deletes disappear here too.
     */
    private final GpsDB gpsDB = new GpsDB(RuntimeEnvironment.getApplication());

    /**
     * The "isForArea" extra picks which list the screen loads; setup() runs it through create,
     * start and resume, and idle() lets any background load post its rows before the caller counts
     * them.
     */
    private static SavedDataActivity open(boolean isForArea) throws InterruptedException {
        SavedDataActivity activity = Robolectric.buildActivity(SavedDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SavedDataActivity.class).putExtra("isForArea", isForArea)).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Works only for positions the RecyclerView has laid out; findViewHolderForAdapterPosition
     * gives null otherwise and this call then fails with a NullPointerException.
     */
    private static View row(Activity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A screen that never set an adapter counts as zero rows instead of failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Order matters: the first delete_layout click opens the confirm dialog, taken as the latest
     * dialog, and the second click, once the list is empty, must give a toast instead of a dialog.
     */
    private static void deleteAll(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.delete_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDeleteAll).performClick();
        TestSupport.idle();
        // tv_not_found becoming visible shows the screen switched to its empty state after the
        // bulk delete.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_not_found).getVisibility());
        activity.findViewById(R.id.delete_layout).performClick();
        assertEquals(activity.getString(R.string.no_data_to_delete), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The provider name "gps" is only a label; GpsDB receives the info, the address and a Location
     * carrying just these two coordinates.
     */
    private void saveBookmark(String info, String address, double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        gpsDB.saveLocationInDb(info, address, location);
    }

    @Test
    public void savedLocationsShareNavigateAndDelete() throws Exception {
        saveBookmark("Office", "Connaught Place, New Delhi", 28.6315, 77.2167);
        saveBookmark("Home", "Marine Drive, Mumbai", 18.9440, 72.8230);
        // Office was saved before Home, yet Home is at row 0, so the list shows the newest save
        // first.
        SavedDataActivity activity = open(false);
        assertEquals(2, rows(activity));
        assertEquals("Home", ((TextView) row(activity, 0, R.id.tvLocationInfo)).getText().toString());
        // 18.9440 is shown as 18.944, so the screen prints the double's own value with no fixed
        // decimals.
        assertEquals("Latitude: 18.944", ((TextView) row(activity, 0, R.id.tvLatitude)).getText().toString());

        row(activity, 0, R.id.share_layout).performClick();
        // The share button wraps its share intent in a chooser; the intent that carries the text
        // is the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Expected text is the address, a blank line, then a maps query link built from the row's
        // coordinates, here 18.944,72.823.
        assertEquals("Marine Drive, Mumbai\n\nhttps://maps.google.com/maps?q=18.944,72.823", share.getStringExtra(Intent.EXTRA_TEXT));

        row(activity, 0, R.id.map_layout).performClick();
        // The map button opens a directions link whose destination is the URL-encoded address,
        // with spaces as %20 and the comma as %2C.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("destination=Marine%20Drive%2C%20Mumbai&travelmode=driving"));

        // Deleting row 0 removes Home, leaving only Office both on screen and in GpsDB.
        row(activity, 0, R.id.delete_layout).performClick();
        assertEquals(1, rows(activity));
        assertEquals(1, gpsDB.getSavedBookmarks().size());
        assertEquals("Office", gpsDB.getSavedBookmarks().get(0).locationInfo);

        deleteAll(activity);
        assertEquals(0, gpsDB.getSavedBookmarks().size());
        assertEquals(0, rows(activity));
    }

    @Test
    public void emptyListsSayThereIsNothingToDelete() throws Exception {
        for (boolean isForArea : new boolean[]{false, true}) {
            SavedDataActivity activity = open(isForArea);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_not_found).getVisibility());
            activity.findViewById(R.id.delete_layout).performClick();
            assertEquals(activity.getString(R.string.no_data_to_delete), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void areaHistoryOpensTheCalculatorAndReloads() throws Exception {
        gpsDB.saveAreaInDb(0, "Field", "6182.70 m²", FIELD);
        SavedDataActivity activity = open(true);
        // In area mode the header text is the area_history string.
        assertEquals(activity.getString(R.string.area_history), ((TextView) activity.findViewById(R.id.tv)).getText().toString());
        assertEquals("6182.70 m²", ((TextView) row(activity, 0, R.id.tvArea)).getText().toString());

        row(activity, 0, R.id.area_view).performClick();
        // Started for a result, so the screen hears when the calculator returns; the request code
        // is pinned at 221 and the area travels as a Parcelable under "areaData" with
        // "isFromHistory" set.
        ShadowActivity.IntentForResult calculator = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AreaCalculatorActivity.class.getName(), calculator.intent.getComponent().getClassName());
        assertEquals(221, calculator.requestCode);
        assertTrue(calculator.intent.getBooleanExtra("isFromHistory", false));
        AreaModel area = calculator.intent.getParcelableExtra("areaData");
        assertEquals("Field", area.areaInfo);
        assertEquals(FIELD, area.areaLatLngList);

        // A second area is saved while the calculator is away; it can only show up if the screen
        // reloads from GpsDB when the result arrives, which the count of 2 checks.
        gpsDB.saveAreaInDb(0, "Garden", "12.00 m²", FIELD);
        shadowOf(activity).receiveResult(calculator.intent, Activity.RESULT_OK, null);
        TestSupport.idle();
        assertEquals(2, rows(activity));

        // Deleting row 0 leaves Field, so the newer Garden sat first, the same newest-first order
        // as bookmarks.
        row(activity, 0, R.id.delete_layout).performClick();
        assertEquals("Field", gpsDB.getSavedAreas().get(0).areaInfo);
        deleteAll(activity);
        assertEquals(0, gpsDB.getSavedAreas().size());
    }
}

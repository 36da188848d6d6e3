/*
 * Runs AreaCalculatorActivity under Robolectric and checks, through the save dialog and the gps.db
 * database, that tapped corners give the right area and are stored. One test builds a new area by
 * tapping four corners and saves it. The other starts from a saved three-corner area opened as
 * history, adds the fourth corner and saves it again. Both rely on each test starting with an
 * empty database.
 */
package com.braranor.live.street.view.gps.route.finder.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.AreaCalculatorActivity;
import com.braranor.live.street.view.gps.route.finder.location.configurations.AreaModel;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AreaCalculatorTest {
    /**
     * GpsDB always opens gps.db, so this instance reads the rows the activity's saves write.
     */
    private final GpsDB gpsDB = new GpsDB(RuntimeEnvironment.getApplication());

    private static String area(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_area)).getText().toString();
    }

    /**
     * Taps save, takes the newest dialog, fills the info field only when info is not null, then
     * confirms.
     */
    private static void save(Activity activity, String info) {
        activity.findViewById(R.id.btn_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (info != null) {
            ((EditText) dialog.findViewById(R.id.et_location_info)).setText(info);
        }
        dialog.findViewById(R.id.btn_add_location).performClick();
    }

    @Test
    public void tappedCornersGiveTheAreaOnTheSphereAndSave() {
        AreaCalculatorActivity activity = Robolectric.buildActivity(AreaCalculatorActivity.class).setup().get();
        // A square of a thousandth of a degree on the equator.
        for (LatLng corner : Arrays.asList(new LatLng(0, 0), new LatLng(0, 0.001), new LatLng(0.001, 0.001), new LatLng(0.001, 0))) {
            activity.onMapClick(corner);
        }
        // A thousandth of a degree is about 111.2 m at the equator, and 111.2 m squared is about
        // 12364 m², the value shown with two decimals.
        assertEquals("12364.35 m²", area(activity));

        // Empty info must be refused with a toast and no row, which the size check of 0 confirms.
        save(activity, "");
        assertEquals(activity.getString(R.string.enter_location_info), ShadowToast.getTextOfLatestToast());
        assertEquals(0, gpsDB.getSavedAreas().size());

        save(activity, "Plot");
        assertEquals(activity.getString(R.string.area_saved), ShadowToast.getTextOfLatestToast());
        List<AreaModel> areas = gpsDB.getSavedAreas();
        assertEquals("Plot", areas.get(0).areaInfo);
        assertEquals("12364.35 m²", areas.get(0).calArea);
        // Index 2 is the third tapped corner, so tap order survives the joined points text and the
        // parse back.
        assertEquals(new LatLng(0.001, 0.001), areas.get(0).areaLatLngList.get(2));
    }

    @Test
    public void anAreaFromTheHistoryIsShownAndUpdated() {
        gpsDB.saveAreaInDb(0, "Field", "old", Arrays.asList(new LatLng(0, 0), new LatLng(0, 0.001), new LatLng(0.001, 0.001)));
        AreaModel saved = gpsDB.getSavedAreas().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaCalculatorActivity.class)
                .putExtra("areaData", saved).putExtra("isFromHistory", true);
        AreaCalculatorActivity activity = Robolectric.buildActivity(AreaCalculatorActivity.class, intent).setup().get();
        // The fourth corner completes the same square as the first test, so the same area is
        // expected.
        activity.onMapClick(new LatLng(0.001, 0));
        assertEquals("12364.35 m²", area(activity));

        save(activity, null);   // the info is already filled in
        // Saving a history area returns RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        List<AreaModel> areas = gpsDB.getSavedAreas();
        // Still one row: the save updated the existing area instead of adding one, with the new
        // area text and the info unchanged.
        assertEquals(1, areas.size());
        assertEquals("Field", areas.get(0).areaInfo);
        assertEquals("12364.35 m²", areas.get(0).calArea);
    }
}

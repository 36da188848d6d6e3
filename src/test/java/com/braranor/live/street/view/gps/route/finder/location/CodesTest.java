/*
 * Checks the country and city code tables under Robolectric. Launching the main screen fills them,
 * and a second launch leaves them at 35 countries and 29 cities. The country,
 * international-dialling and city-code screens then show one list row per table entry. The rows
 * helper starts a screen, reads the adapter behind R.id.list_view and turns every item into its
 * string, so the assertions compare the text of each row.
 */
package com.braranor.live.street.view.gps.route.finder.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.Countries;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.DbHelper;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.Isd_Codes_Activity;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.MainActivity;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.Std_Code_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CodesTest {

    /**
     * Builds the screen through setup, so its start-up runs before the list is read. The layout
     * must hold a ListView with id list_view that already has an adapter, or the cast or the
     * getCount call fails. Items are compared through toString, so the expected text is whatever
     * each item's toString returns.
     */
    private static List<String> rows(Class<? extends Activity> screen) {
        ListAdapter adapter = ((ListView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.list_view)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        return rows;
    }

    @Test
    public void firstLaunchSeedsBothTablesOnce() throws Exception {
        DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
        // A fresh Robolectric database starts with no rows, which is what makes the launch below a
        // first launch.
        assertTrue(dbHelper.isCountryTableEmpty());
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        assertEquals(35, dbHelper.getCountries().size());
        assertEquals(29, dbHelper.getCities().size());

        // A second launch must not insert again; if it did, the counts would become 70 and 58.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        assertEquals(35, dbHelper.getCountries().size());
        assertEquals(29, dbHelper.getCities().size());
    }

    @Test
    public void screensListWhatTheTablesHold() {
        DbHelper dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
        // Seeds the tables directly instead of launching the main screen, so these checks do not
        // depend on the launch path.
        dbHelper.InsertCountriesDataWithTransaction();
        dbHelper.InsertCitiesDataWithTransaction();
        List<String> countries = rows(Countries.class);
        assertEquals(35, countries.size());
        assertTrue(countries.contains("India\nCapital: New Delhi"));
        assertTrue(rows(Isd_Codes_Activity.class).contains("Japan  +81"));
        List<String> cities = rows(Std_Code_Activity.class);
        // Checks position as well as content: Agra must be row 0, so a change in the screen's
        // ordering shows up here.
        assertEquals("Agra, India  0562", cities.get(0));
        assertTrue(cities.contains("Mumbai, India  022"));
    }
}

/*
 * Checks the weather screen: it waits for a device location, then calls the service URL stored
 * under WeatherActivity.SERVICE_KEY, here a local StubService, and fills place, temperature and
 * description. The location grant and fixes come from DeviceScreensTest helpers.
 */
package com.braranor.live.street.view.gps.route.finder.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.WeatherActivity;
import com.sun.net.httpserver.HttpServer;

import gpsstub.StubService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private static String text(WeatherActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheWeatherAtTheDeviceLocation() throws Exception {
        // Port 0 takes a free port; the finally block stops the server even when an assertion
        // fails.
        HttpServer service = StubService.start(0);
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(WeatherActivity.SERVICE_KEY, "http://127.0.0.1:" + service.getAddress().getPort() + "/").commit();
            DeviceScreensTest.grantLocation();
            WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
            // Before any fix the description shows waiting_for_location.
            assertEquals(activity.getString(R.string.waiting_for_location), text(activity, R.id.tv_description));
            DeviceScreensTest.simulate(DeviceScreensTest.fix(51.5007, -0.1246, 0));
            // Coordinates print with two decimals, 51.5007 as 51.50 and -0.1246 as -0.12, and a
            // positive latitude names the Northern Hemisphere.
            assertEquals("51.50, -0.12, Northern Hemisphere", text(activity, R.id.tv_place));
            assertEquals("9 °C", text(activity, R.id.tv_temperature));
            assertEquals("Clear", text(activity, R.id.tv_description));
        } finally {
            service.stop(0);
        }
    }

    @Test
    public void withoutNetworkItSaysSo() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the description must read connection_faild once a fix arrives.
        shadowOf(manager).setActiveNetworkInfo(null);
        DeviceScreensTest.grantLocation();
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        DeviceScreensTest.simulate(DeviceScreensTest.fix(51.5007, -0.1246, 0));
        assertEquals(activity.getString(R.string.connection_faild), text(activity, R.id.tv_description));
    }
}

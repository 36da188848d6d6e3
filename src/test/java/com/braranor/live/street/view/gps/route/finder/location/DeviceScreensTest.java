/*
 * Drives the compass, speedometer and my-location screens with simulated hardware under
 * Robolectric. fix builds a GPS location stamped with the current wall-clock time. simulate hands
 * a location to the shadow LocationManager and then calls TestSupport.idle. grantLocation grants
 * fine location to the application. The class installs TestSupport.TestGeocoder as a shadow, and
 * the address test sets that shadow's static fail and results fields before the screen is started.
 */
package com.braranor.live.street.view.gps.route.finder.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.CompassActivity;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.SpeedoMeter_new;
import com.braranor.live.street.view.gps.route.finder.location.configurations.LocationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.TestGeocoder.class)
public class DeviceScreensTest {

    /**
     * Speed is in metres per second, as Location defines it, and setting it makes hasSpeed true,
     * so the screen can use it directly.
     */
    static Location fix(double latitude, double longitude, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(speed);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    static void simulate(Location location) throws InterruptedException {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        TestSupport.idle();
    }

    /**
     * Granting only changes what permission checks return; a screen that has already asked still
     * needs onRequestPermissionsResult called by hand, as the speedometer test does.
     */
    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void compassShowsTheHeadingOfTheSensorReadings() {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Started before any sensor is added to the shadow SensorManager, so this instance finds
        // neither sensor and shows the no-compass text.
        CompassActivity without = Robolectric.buildActivity(CompassActivity.class).setup().get();
        assertEquals(without.getString(R.string.no_compass_sensors), text(without, R.id.tv_heading));

        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(manager).addSensor(accelerometer);
        shadowOf(manager).addSensor(magnetometer);
        CompassActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Lying flat, with magnetic north off the device's right edge: the top points west.
        activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.81f}).build());
        activity.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[]{30, 0, -40}).build());
        // With gravity along z and a field x component of 30, north lies along the device's right
        // edge, so the top points west and the heading reads 270 degrees, W.
        assertEquals("270° W", text(activity, R.id.tv_heading));
        // The dial turns by minus the heading: a heading of 270 gives a rotation of -270.
        assertEquals(-270f, activity.findViewById(R.id.iv_dial).getRotation(), 0.01f);
    }

    @Test
    public void speedometerShowsKilometresPerHourOnceAllowed() throws Exception {
        SpeedoMeter_new activity = Robolectric.buildActivity(SpeedoMeter_new.class).setup().get();
        // The screen asks for location with request code 104 as it starts. Robolectric does not
        // answer the request, so the test grants the permission and delivers the result itself.
        assertEquals(104, shadowOf(activity).getLastRequestedPermission().requestCode);
        grantLocation();
        activity.onRequestPermissionsResult(104, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Location first = fix(28.6, 77.2, 12.5f);
        simulate(first);
        // 12.5 m/s times 3.6 is 45 km/h, shown with one decimal.
        assertEquals("45.0 km/h", text(activity, R.id.tv_speed));

        // Fixes without a speed, as the network provider gives, are timed against the one before.
        Location still = new Location(first);
        still.removeSpeed();
        still.setElapsedRealtimeNanos(first.getElapsedRealtimeNanos() + 2_000_000_000L);
        simulate(still);
        // Same position two seconds later: zero distance in 2 s gives 0.0 km/h.
        assertEquals("0.0 km/h", text(activity, R.id.tv_speed));
        Location moved = new Location(still);
        moved.setLatitude(28.600902);   // 100 m north, 4 s later
        moved.setElapsedRealtimeNanos(still.getElapsedRealtimeNanos() + 4_000_000_000L);
        simulate(moved);
        // 100 m in 4 s is 25 m/s, and 25 times 3.6 is 90.0 km/h. The gap comes from
        // elapsedRealtimeNanos, because getTime is the value copied unchanged from the first fix.
        assertEquals("90.0 km/h", text(activity, R.id.tv_speed));
    }

    @Test
    public void myLocationShowsCoordinatesAndAddress() throws Exception {
        // TestGeocoder holds its answer in static fields, so both are set here before the screen
        // can ask for an address.
        TestSupport.TestGeocoder.fail = false;
        TestSupport.TestGeocoder.results = Collections.singletonList(TestSupport.address(28.6129, 77.2295, "Rajpath, India Gate, New Delhi"));
        grantLocation();
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        simulate(fix(28.6129, 77.2295, 0));
        assertEquals("Latitude: 28.6129", text(activity, R.id.tv_latitude));
        // The screen asks for its address by starting FetchAddressIntentService. Robolectric only
        // records that start, so the test runs the recorded intent through the service itself and
        // idles so the result reaches the activity.
        Intent lookup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(FetchAddressIntentService.class, lookup).create().startCommand(0, 1);
        TestSupport.idle();
        assertEquals("Rajpath, India Gate, New Delhi", text(activity, R.id.tv_address));
    }
}

/*
 * Keeps the latest accelerometer and magnetic readings and, once both have arrived, combines them
 * into a rotation matrix whose azimuth becomes the heading in degrees, a compass-point label and
 * the dial's rotation. Listeners are registered in onResume and removed in onPause, and only when
 * both sensors exist; without them the screen shows no_compass_sensors and never updates.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.braranor.live.street.view.gps.route.finder.location.R;

import java.util.Locale;

/**
 * Turns the accelerometer and magnetic field readings into a heading, shown in degrees with its
 * direction, and turns the dial to match. Sensors are read only while the screen is shown.
 */
public class CompassActivity extends AppCompatActivity implements SensorEventListener {
    /**
     * Eight points, 45° apart, from north going clockwise.
     */
    private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    /**
     * The matrix needs both vectors, so no heading is shown until each sensor has reported once.
     */
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private ImageView ivDial;
    private TextView tvHeading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        ivDial = findViewById(R.id.iv_dial);
        tvHeading = findViewById(R.id.tv_heading);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (accelerometer == null || magnetometer == null) {
            tvHeading.setText(R.string.no_compass_sensors);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (accelerometer != null && magnetometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Readings are copied because the system may reuse the event's values array after this
            // call.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        float[] rotation = new float[9];
        // getRotationMatrix returns false for unusable readings, such as in free fall; that event
        // then leaves the display as it was.
        if (hasGravity && hasGeomagnetic && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            // Azimuth runs from −180° to 180°; adding 360 and taking the remainder maps it to
            // 0–360, so −90° becomes 270°.
            float degrees = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
            // Turning the dial the opposite way keeps its north mark pointing at north.
            ivDial.setRotation(-degrees);
            // Rounding to the nearest 45° picks the point and % 8 folds 360 back to N: 100° gives
            // 2.2, rounded 2, E; 350° gives 7.8, rounded 8, N.
            tvHeading.setText(String.format(Locale.US, "%.0f° %s", degrees, DIRECTIONS[Math.round(degrees / 45) % 8]));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

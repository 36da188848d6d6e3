/*
 * Collects polygon corners from map taps, or from an AreaModel in the intent, redraws the polygon
 * and area after each change, and saves the corners with a label through GpsDB. onCreate may fill
 * the corners before the map exists, so showArea runs again from onMapReady to draw them.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.braranor.live.street.view.gps.route.finder.location.GpsDB;
import com.braranor.live.street.view.gps.route.finder.location.R;
import com.braranor.live.street.view.gps.route.finder.location.configurations.AreaModel;
import com.braranor.live.street.view.gps.route.finder.location.configurations.RouteUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each tap on the map adds a corner; the polygon and its area on the earth's sphere are shown and
 * can be saved. Opened from the area history with "areaData", it shows that area, and saving
 * updates it and returns RESULT_OK.
 */
public class AreaCalculatorActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {
    /**
     * Mean earth radius in metres; its square in computeArea makes the result square metres.
     */
    private static final double EARTH_RADIUS = 6371009;

    /**
     * Corners in tap order; nothing removes one, so once three exist the area stays shown.
     */
    private final ArrayList<LatLng> corners = new ArrayList<>();
    private AreaModel areaModel;
    private GoogleMap mMap;
    private TextView tvArea;
    private View savedLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_calculator);
        tvArea = findViewById(R.id.tv_area);
        tvArea.setText(R.string.add_corners);
        // Only the history path reads areaData; otherwise areaModel stays null, so saving passes
        // id 0 and keeps the screen open.
        if (getIntent().getBooleanExtra("isFromHistory", false)) {
            areaModel = getIntent().getParcelableExtra("areaData");
        }
        if (areaModel != null && areaModel.areaLatLngList != null) {
            corners.addAll(areaModel.areaLatLngList);
            showArea();
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
        findViewById(R.id.btn_save).setOnClickListener(v -> saveDialog());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
        if (!corners.isEmpty()) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(corners.get(0), 16f));
        }
        showArea();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        corners.add(latLng);
        showArea();
    }

    /** Draws the polygon when there is a map, and shows its area. */
    private void showArea() {
        if (mMap != null) {
            // Clearing first drops the previous polygon; one or two corners draw a shape but show
            // no area.
            mMap.clear();
            if (!corners.isEmpty()) {
                mMap.addPolygon(new PolygonOptions().addAll(corners).strokeColor(Color.RED).fillColor(0x44FF0000));
            }
        }
        if (corners.size() >= 3) {
            tvArea.setText(String.format(Locale.US, "%.2f m²", computeArea(corners)));
        }
    }

    /** The area of the polygon on a sphere of the earth's radius, in square metres. */
    static double computeArea(List<LatLng> path) {
        // Each edge adds its longitude span in radians times (2 + sine of both end latitudes);
        // starting previous at the last corner closes the ring, so the path needs at least one
        // point. Example as (lat, lng) in degrees: (0,0), (0,0.001), (0.001,0.001), (0.001,0);
        // north-south edges add 0, the south edge 2Δ and the north edge −Δ(2 + 2 sin 0.001°), with
        // Δ = 1.745e-5, total ≈ −6.09e-10, times R²/2 ≈ 12,364 m², a square of about 111 m.
        double total = 0;
        LatLng previous = path.get(path.size() - 1);
        for (LatLng point : path) {
            total += Math.toRadians(point.longitude - previous.longitude)
                    * (2 + Math.sin(Math.toRadians(previous.latitude)) + Math.sin(Math.toRadians(point.latitude)));
            previous = point;
        }
        // abs gives the same area whichever way round the corners were tapped.
        return Math.abs(total * EARTH_RADIUS * EARTH_RADIUS / 2);
    }

    private void saveDialog() {
        if (corners.size() < 3) {
            RouteUtils.showUserMessage(this, getString(R.string.add_corners));
            return;
        }
        // Inflated once and reused; a view can have only one parent, so it is detached from the
        // previous dialog before setView.
        if (savedLayout == null) {
            savedLayout = LayoutInflater.from(this).inflate(R.layout.dialog_location_layout, null, false);
        }
        if (savedLayout.getParent() != null) {
            ((ViewGroup) savedLayout.getParent()).removeAllViews();
        }
        EditText etInfo = savedLayout.findViewById(R.id.et_location_info);
        etInfo.setText(areaModel != null ? areaModel.areaInfo : "");
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogTheme).setView(savedLayout).create();
        savedLayout.findViewById(R.id.btn_add_location).setOnClickListener(view -> {
            String info = etInfo.getText().toString().trim();
            if (TextUtils.isEmpty(info)) {
                Toast.makeText(this, getString(R.string.enter_location_info), Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            // What is stored is the displayed text, such as "12364.00 m²", not the number; the
            // dialog is already closed by now.
            if (new GpsDB(this).saveAreaInDb(areaModel != null ? areaModel.areaId : 0, info, tvArea.getText().toString(), corners)) {
                RouteUtils.showUserMessage(this, getString(R.string.area_saved));
                if (areaModel != null) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
        dialog.show();
    }
}

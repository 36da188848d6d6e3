/*
 * Collects a starting address and a destination, typed or spoken, plus a travel mode, then hands
 * them to RouteUtils to start navigation. The chosen mode index, 0 to 3, is saved in GpsPref under
 * "key-route_finder" and restored in onCreate. setTravelTypesSelection turns the index into a mode
 * string and highlights the matching icon and label. The voice buttons start speech recognition
 * with request codes 101 and 102. onActivityResult writes the first recognized phrase into the
 * field that code belongs to. The back key goes through FullAdHandler, which receives finish as
 * its callback.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.braranor.live.street.view.gps.route.finder.location.GpsPref;
import com.braranor.live.street.view.gps.route.finder.location.R;
import com.braranor.live.street.view.gps.route.finder.location.configurations.FullAdHandler;
import com.braranor.live.street.view.gps.route.finder.location.configurations.RouteUtils;

import java.util.List;

public class RouteFinderActivity extends AppCompatActivity implements View.OnClickListener
{
    private EditText etStartingAddress;
    private EditText etDestinationAddress;
    /**
     * The mode name passed to navigation. Only setTravelTypesSelection assigns it, so it stays
     * null if the stored index is outside 0 to 3.
     */
    private String travelType;

    /**
     * Saves the index before the switch, so even an index no case handles is stored. Each case
     * sets its mode string, colors its own icon and label as selected, and colors the other three
     * white; for example, 2 gives "bicycling" with the bike views highlighted.
     */
    private void setTravelTypesSelection(int travelType)
    {
        GpsPref.getInstance().saveInt("key-route_finder", travelType);
        switch (travelType)
        {
            case 0:
                this.travelType = "driving";
                setSelectedColor(findViewById(R.id.iv_car));
                setSelectedColor(findViewById(R.id.tv_car));
                setUnSelectedColor(findViewById(R.id.iv_walk));
                setUnSelectedColor(findViewById(R.id.tv_walk));
                setUnSelectedColor(findViewById(R.id.iv_bike));
                setUnSelectedColor(findViewById(R.id.tv_bike));
                setUnSelectedColor(findViewById(R.id.iv_bus));
                setUnSelectedColor(findViewById(R.id.tv_bus));
                break;
            case 1:
                this.travelType = "walking";
                setUnSelectedColor(findViewById(R.id.iv_car));
                setUnSelectedColor(findViewById(R.id.tv_car));
                setSelectedColor(findViewById(R.id.iv_walk));
                setSelectedColor(findViewById(R.id.tv_walk));
                setUnSelectedColor(findViewById(R.id.iv_bike));
                setUnSelectedColor(findViewById(R.id.tv_bike));
                setUnSelectedColor(findViewById(R.id.iv_bus));
                setUnSelectedColor(findViewById(R.id.tv_bus));
                break;
            case 2:
                this.travelType = "bicycling";
                setUnSelectedColor(findViewById(R.id.iv_car));
                setUnSelectedColor(findViewById(R.id.tv_car));
                setUnSelectedColor(findViewById(R.id.iv_walk));
                setUnSelectedColor(findViewById(R.id.tv_walk));
                setSelectedColor(findViewById(R.id.iv_bike));
                setSelectedColor(findViewById(R.id.tv_bike));
                setUnSelectedColor(findViewById(R.id.iv_bus));
                setUnSelectedColor(findViewById(R.id.tv_bus));
                break;
            case 3:
                this.travelType = "transit";
                setUnSelectedColor(findViewById(R.id.iv_car));
                setUnSelectedColor(findViewById(R.id.tv_car));
                setUnSelectedColor(findViewById(R.id.iv_walk));
                setUnSelectedColor(findViewById(R.id.tv_walk));
                setUnSelectedColor(findViewById(R.id.iv_bike));
                setUnSelectedColor(findViewById(R.id.tv_bike));
                setSelectedColor(findViewById(R.id.iv_bus));
                setSelectedColor(findViewById(R.id.tv_bus));
                break;
        }
    }

    /**
     * Tints ImageViews through a color filter and TextViews through their text color; a view of
     * any other type, or null, is left unchanged.
     */
    private void setSelectedColor(View view)
    {
        if (view instanceof ImageView)
        {
            ((ImageView) view).setColorFilter(ContextCompat.getColor(this, R.color.colorSelected));
        } else if (view instanceof TextView)
        {
            ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.colorSelected));
        }
    }

    private void setUnSelectedColor(View view)
    {
        if (view instanceof ImageView)
        {
            ((ImageView) view).setColorFilter(ContextCompat.getColor(this, R.color.colorWhite));
        } else if (view instanceof TextView)
        {
            ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_finder);

        etStartingAddress = findViewById(R.id.et_starting_address);
        etDestinationAddress = findViewById(R.id.et_destination_address);

        findViewById(R.id.car_layout).setOnClickListener(this);
        findViewById(R.id.walk_layout).setOnClickListener(this);
        findViewById(R.id.bike_layout).setOnClickListener(this);
        findViewById(R.id.bus_layout).setOnClickListener(this);

        findViewById(R.id.iv_starting_voice).setOnClickListener(this);
        findViewById(R.id.iv_destination_voice).setOnClickListener(this);
        findViewById(R.id.iv_find).setOnClickListener(this);

        // Restores the last saved mode, using whatever GpsPref.getInt returns for the key on first
        // launch.
        setTravelTypesSelection(GpsPref.getInstance().getInt("key-route_finder"));
    }

    @Override
    public void onClick(View v)
    {
        // One listener serves all seven clickable views, so the branches compare view ids.
        int viewID = v.getId();
        if (viewID == R.id.car_layout)
        {
            setTravelTypesSelection(0);
        } else if (viewID == R.id.walk_layout)
        {
            setTravelTypesSelection(1);
        } else if (viewID == R.id.bike_layout)
        {
            setTravelTypesSelection(2);
        } else if (viewID == R.id.bus_layout)
        {
            setTravelTypesSelection(3);
        } else if (viewID == R.id.iv_starting_voice)
        {
            // Request code 101 marks the result for the starting field and 102 for the
            // destination; onActivityResult relies on these same numbers.
            RouteUtils.startSpeechRecognizer(this, 101);
        } else if (viewID == R.id.iv_destination_voice)
        {
            RouteUtils.startSpeechRecognizer(this, 102);
        } else if (viewID == R.id.iv_find)
        {
            // Checks the trimmed text, so a field holding only spaces counts as empty and is
            // cleared. The start field is checked first, so each tap shows at most one message.
            if (TextUtils.isEmpty(etStartingAddress.getText().toString().trim()))
            {
                RouteUtils.showUserMessage(this, getString(R.string.enter_starting_address));
                etStartingAddress.setText("");
                etStartingAddress.requestFocus();
                return;
            }

            if (TextUtils.isEmpty(etDestinationAddress.getText().toString().trim()))
            {
                RouteUtils.showUserMessage(this, getString(R.string.enter_destination_address));
                etDestinationAddress.setText("");
                etDestinationAddress.requestFocus();
                return;
            }

            // Hides the keyboard for both fields before leaving this screen for navigation.
            RouteUtils.hideKeyboard(this, etStartingAddress);
            RouteUtils.hideKeyboard(this, etDestinationAddress);

            // Passes the trimmed addresses and the current mode string to RouteUtils to start
            // navigation.
            RouteUtils.startNavigationBetweenTwoPlaces(this, etStartingAddress.getText().toString().trim(),
                    etDestinationAddress.getText().toString().trim(), travelType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores cancelled recognition and results without data.
        if (data != null && resultCode == Activity.RESULT_OK)
        {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (results != null && results.size() > 0)
            {
                if (requestCode == 101)
                {
                    // Takes the first entry of the recognition results as the best match.
                    etStartingAddress.setText(results.get(0));
                    // Moves the cursor to the end of the inserted text so further typing appends
                    // to it.
                    etStartingAddress.setSelection(etStartingAddress.length());
                } else if (requestCode == 102)
                {
                    etDestinationAddress.setText(results.get(0));
                    etDestinationAddress.setSelection(etDestinationAddress.length());
                }
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Passes finish as the callback, so the screen closes only when the ad handler calls it.
        FullAdHandler.getInstance().showInterstitialAd(RouteFinderActivity.this, this::finish);
    }
}

/*
 * Lets the user pick one of four travel modes, type or dictate a destination, and start navigation
 * to it. The chosen mode is saved through GpsPref under "key-voice_assistant" and restored on
 * create. setTravelTypesSelection turns it into the travelType string and recolors the matching
 * icon and label. The mic button starts a speech recognizer whose first result fills the address
 * field; Find checks the field and passes it with travelType to RouteUtils.startNavigation. Back
 * shows an interstitial and finishes only when it closes.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.braranor.live.street.view.gps.route.finder.location.GpsPref;
import com.braranor.live.street.view.gps.route.finder.location.R;
import com.braranor.live.street.view.gps.route.finder.location.configurations.FullAdHandler;
import com.braranor.live.street.view.gps.route.finder.location.configurations.RouteUtils;

import java.util.List;

/**
 * A single onClick serves every button, dispatching on the clicked view's id.
 */
public class VoiceAssistantActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText etDestinationAddress;
    /**
     * Set only by setTravelTypesSelection, to "driving", "walking", "bicycling" or "transit"; it
     * is passed to startNavigation unchanged.
     */
    private String travelType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_assistant);
        etDestinationAddress = findViewById(R.id.et_destination_address);

        findViewById(R.id.car_layout).setOnClickListener(this);
        findViewById(R.id.walk_layout).setOnClickListener(this);
        findViewById(R.id.bike_layout).setOnClickListener(this);
        findViewById(R.id.bus_layout).setOnClickListener(this);
        findViewById(R.id.iv_destination_voice).setOnClickListener(this);
        findViewById(R.id.iv_find).setOnClickListener(this);
        // Restores the last chosen mode, which also colors the matching button.
        setTravelTypesSelection(GpsPref.getInstance().getInt("key-voice_assistant"));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.car_layout) {
            // Positions 0 to 3 map in order to car, walk, bike and bus, and match the cases in
            // setTravelTypesSelection.
            setTravelTypesSelection(0);
        } else if (id == R.id.walk_layout) {
            setTravelTypesSelection(1);
        } else if (id == R.id.bike_layout) {
            setTravelTypesSelection(2);
        } else if (id == R.id.bus_layout) {
            setTravelTypesSelection(3);
        } else if (id == R.id.iv_destination_voice) {
            // Request code 102 is the one onActivityResult checks before filling the address
            // field.
            RouteUtils.startSpeechRecognizer(this, 102);
        } else if (id == R.id.iv_find) {
            String strDestination = etDestinationAddress.getText().toString().trim();
            // Trimming makes a spaces-only address count as empty; the field is then cleared and
            // focused for retyping.
            if (TextUtils.isEmpty(strDestination)) {
                RouteUtils.showUserMessage(this, getString(R.string.enter_destination_address));
                etDestinationAddress.setText("");
                etDestinationAddress.requestFocus();
                return;
            }
            RouteUtils.hideKeyboard(this, etDestinationAddress);
            // Re-reads and trims the field, which gives the same value as strDestination.
            RouteUtils.startNavigation(VoiceAssistantActivity.this, etDestinationAddress.getText().toString().trim(), travelType);
        }
    }

    /**
     * Saves the position first, then each case sets travelType, highlights one icon and label pair
     * and whitens the other three, so one mode shows as selected. For example, 2 gives "bicycling"
     * with the bike pair in colorSelected. A value outside 0 to 3 matches no case and leaves
     * travelType and the colors unchanged.
     */
    private void setTravelTypesSelection(int position) {
        GpsPref.getInstance().saveInt("key-voice_assistant", position);
        switch (position) {
            case 0:
                travelType = "driving";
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
                travelType = "walking";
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
                travelType = "bicycling";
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
                travelType = "transit";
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
     * Tints an ImageView through a color filter or colors a TextView's text; any other view type
     * is left as it is.
     */
    private void setSelectedColor(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(ContextCompat.getColor(this, R.color.colorSelected));
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.colorSelected));
        }
    }

    /**
     * Mirror of setSelectedColor that uses colorWhite for the unselected state.
     */
    private void setUnSelectedColor(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(ContextCompat.getColor(this, R.color.colorWhite));
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 102 writes to the field; a result with any other code is ignored.
        if (data != null && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && results.size() > 0) {
                if (requestCode == 102) {
                    etDestinationAddress.setText(results.get(0));
                    // Moves the cursor to the end of the dictated address.
                    etDestinationAddress.setSelection(etDestinationAddress.length());
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Skips the default back handling: finish is passed as the close callback, so the screen
     * closes only when FullAdHandler invokes it.
     */
    @Override
    public void onBackPressed() {
        //แสดงโฆษณาขึ้นเต็มจอ
        FullAdHandler.getInstance().showInterstitialAd(this, this::finish);
    }
}

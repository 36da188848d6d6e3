package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.os.Bundle;

import com.braranor.live.street.view.gps.route.finder.location.configurations.RouteUtils;

/**
 * The street view search by voice: the recognizer opens with the screen, and the spoken place is
 * searched at once.
 */
public class voice_street_activity extends Street_View_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            RouteUtils.startSpeechRecognizer(this, REQUEST_VOICE);
        }
    }

    @Override
    protected void onSpokenAddress() {
        search();
    }
}

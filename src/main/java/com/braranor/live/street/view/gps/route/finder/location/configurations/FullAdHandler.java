package com.braranor.live.street.view.gps.route.finder.location.configurations;

import android.app.Activity;

import com.braranor.live.street.view.gps.route.finder.location.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows a full-screen ad between screens when one has loaded; the caller's next step runs when
 * that ad closes, or at once when no ad is ready.
 */
public class FullAdHandler {
    private static FullAdHandler instance;
    private InterstitialAd interstitialAd;

    public static FullAdHandler getInstance() {
        if (instance == null) {
            instance = new FullAdHandler();
        }
        return instance;
    }

    public void showInterstitialAd(Activity activity, AdCloseListener adCloseListener) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    adCloseListener.onAdClosed();
                    loadAd(activity);
                }
            });
            interstitialAd.show();
        } else {
            adCloseListener.onAdClosed();
            loadAd(activity);
        }
    }

    /** Loads the next ad, ready for the next call. */
    private void loadAd(Activity activity) {
        interstitialAd = new InterstitialAd(activity.getApplicationContext());
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}

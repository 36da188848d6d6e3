package com.braranor.live.street.view.gps.route.finder.location.configurations;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.braranor.live.street.view.gps.route.finder.location.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the in-page ads of a screen into the layouts given to it; a layout whose ad does not load
 * is hidden. destroyAd releases them all.
 */
public class AdsHandler {
    private final Activity activity;
    private final List<AdView> adViews = new ArrayList<>();

    public AdsHandler(Activity activity) {
        this.activity = activity;
    }

    public void loadNativeAdConfig(LinearLayout adLayout) {
        if (adLayout == null) {
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.native_ad_unit_id));
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLayout.removeAllViews();
                adLayout.addView(adView);
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adLayout.removeAllViews();
                adLayout.setVisibility(View.GONE);
            }
        });
        adViews.add(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** The exit dialog's ad slot takes the same kind of ad as a screen's. */
    public void loadNativeAdExitConfig(LinearLayout adLayout) {
        loadNativeAdConfig(adLayout);
    }

    public void destroyAd() {
        for (AdView adView : adViews) {
            adView.destroy();
        }
        adViews.clear();
    }
}

/*
 * Home screen of the app: it builds a grid of feature tiles, shows a banner ad and native ads,
 * fills the local country and city database when it is empty, and asks for privacy consent. Most
 * tiles go through onClick, which stores the tapped id in viewId and waits for FullAdHandler's
 * interstitial callback before clickListeners routes on that id. Location tiles go further,
 * through checkAllowedPermission and onRequestPermissionsResult, and end in
 * startLocationActivities. A few tiles open their screen directly from lambdas set in routeViews.
 * The back key opens an exit dialog whose layout, with its native ad, is inflated once in onCreate
 * and reused.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.braranor.live.street.view.gps.route.finder.location.GpsPref;
import com.braranor.live.street.view.gps.route.finder.location.R;
import com.braranor.live.street.view.gps.route.finder.location.configurations.AdsHandler;
import com.braranor.live.street.view.gps.route.finder.location.configurations.FullAdHandler;
import com.braranor.live.street.view.gps.route.finder.location.configurations.Insta_StreetView;
import com.braranor.live.street.view.gps.route.finder.location.configurations.LocationActivity;
import com.braranor.live.street.view.gps.route.finder.location.configurations.RouteUtils;
import com.braranor.live.street.view.gps.route.finder.location.configurations.World_Tour_Activity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TYPE_KEY="type";
    private Activity activity;
    /**
     * Id of the last tapped tile. onClick writes it, and clickListeners and
     * startLocationActivities read it later, including after a permission prompt returns, so it
     * must stay set across those callbacks.
     */
    private int viewId;
    /**
     * Exit dialog content, inflated in onCreate so the native exit ad can load into it before back
     * is pressed; exitGps reuses it for every dialog.
     */
    private View exitGpsLayout;
    private AdsHandler adsHandler;
    private LinearLayout adLayout;
    private FrameLayout mAdContainerView;
    private AdView mAdView;
    private DbHelper dbHelper;
    /**
     * Default preferences that hold the isfirsttime and showprivacy flags. They are assigned in
     * onCreate before showPrivacyDialog runs, and its agree button writes through them.
     */
    private SharedPreferences sharedPreferences;


    /**
     * Tiles given a lambda open their screen at once with no interstitial, while tiles given this
     * go through onClick and the ad. It also looks up adLayout, which onCreate then passes to the
     * native ad loader, so it must run before that call.
     */
    private void routeViews() {
        findViewById(R.id.layout_policy).setOnClickListener(v -> {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/home"));
                // resolveActivity returns null when no app can open the link, so nothing is
                // started and no ActivityNotFoundException is raised.
                if (browserIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(browserIntent);
                }
            } catch (Exception e) {
            }

        });
        findViewById(R.id.layout_more_apps).setOnClickListener(v -> openMoreApp());

        findViewById(R.id.iv_nearby).setOnClickListener(this);
    findViewById(R.id.iv_speedometer).setOnClickListener(this);
      findViewById(R.id.iv_routefinder).setOnClickListener(v ->    startActivity(new Intent(this, RouteFinderActivity.class)));
         findViewById(R.id.iv_weather).setOnClickListener(this);
        findViewById(R.id.iv_live).setOnClickListener(this);
         findViewById(R.id.iv_compass).setOnClickListener(view->  startActivity(new Intent(this, CompassActivity.class)));
        findViewById(R.id.iv_gpsnavigation).setOnClickListener((v)-> startActivity(new Intent(this, VoiceAssistantActivity.class)));
        findViewById(R.id.iv_history).setOnClickListener(this);
          findViewById(R.id.iv_loc).setOnClickListener(v -> startActivity(new Intent(this, LocationActivity.class)));
        findViewById(R.id.iv_countryinf).setOnClickListener(this);
        findViewById(R.id.iv_translate).setOnClickListener(this);
        findViewById(R.id.iv_instaa).setOnClickListener(this);
        findViewById(R.id.iv_world).setOnClickListener(this);
       findViewById(R.id.iv_area).setOnClickListener(this);
        findViewById(R.id.iv_streetview).setOnClickListener(this);
        findViewById(R.id.iv_save).setOnClickListener(this);
        findViewById(R.id.iv_earthmap).setOnClickListener(this);
        findViewById(R.id.iv_livestreet).setOnClickListener(this);
        findViewById(R.id.iv_voiceStreet).setOnClickListener(this);
        adLayout = findViewById(R.id.adLayout);


    }

    /**
     * Opens the developer store page in whatever app handles the link, with the same resolve check
     * as the policy link.
     */
    private void openMoreApp() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
            if (browserIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(browserIntent);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        // The banner is created in code and placed into llAdView only once it loads. Its size
        // comes from Connectivity.getAdSize for that container, so the container must be found
        // first.
        mAdContainerView = findViewById(R.id.llAdView);
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        mAdView.setAdSize(Connectivity.getAdSize(this, mAdContainerView));
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Clears the container before adding, so a later onAdLoaded can add the same
                // AdView again without it still having a parent, which addView rejects.
                mAdContainerView.removeAllViews();
                mAdContainerView.addView(mAdView);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        dbHelper = new DbHelper(activity);
        // Fills the database only while the country table is empty. The inserts run off the main
        // thread through saveDataToDatabase, so onCreate does not wait for them.
        if (dbHelper.isCountryTableEmpty()) {
            new saveDataToDatabase().execute();
        }

                // The privacy dialog is shown until the user has accepted it
                sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
                // On first launch both flags are written and the dialog is shown. Later launches
                // show it again only while showprivacy is still true, and agreeing with the box
                // ticked sets it to false. Example: disagreeing on first launch leaves showprivacy
                // true, so the next launch shows the dialog again.
                if (sharedPreferences.getBoolean("isfirsttime",true)) {
                    sharedPreferences.edit().putBoolean("isfirsttime",false).apply();
                    sharedPreferences.edit().putBoolean("showprivacy",true).apply();
                    showPrivacyDialog();
                }
                else  {
                    if(sharedPreferences.getBoolean("showprivacy",true))
                        showPrivacyDialog();
                }


        routeViews();


        // Inflated with no parent so it can later be handed to AlertDialog.setView. The try covers
        // AdsHandler and both native ad loads, so a failure there can leave adsHandler null, which
        // onDestroy checks.
        exitGpsLayout = LayoutInflater.from(this).inflate(R.layout.dialog_gps_exit, null, false);
        try {
            adsHandler = new AdsHandler(this);
            adsHandler.loadNativeAdConfig(adLayout);
            LinearLayout includedLayout = exitGpsLayout.findViewById(R.id.adLayout);
            adsHandler.loadNativeAdExitConfig(includedLayout);
        } catch (Exception e) {
        }

    }

    /**
     * Builds a new dialog on each back press around the shared exitGpsLayout.
     */
    private void exitGps() {
        if (exitGpsLayout == null) {
            exitGpsLayout = LayoutInflater.from(this).inflate(R.layout.dialog_gps_exit, null, false);
        }

        // The layout still sits in the earlier dialog's container after that dialog closes. A view
        // can have only one parent, so it is detached before setView.
        if (exitGpsLayout.getParent() != null) {
            ((ViewGroup) exitGpsLayout.getParent()).removeAllViews();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogThemeExit);
        builder.setView(exitGpsLayout);
        builder.setCancelable(true);
        AlertDialog dialogExit = builder.create();

        try {
            // Hides the native ad slot when the ads_free flag is set; any exception from GpsPref
            // leaves the ad visible.
            boolean adsFree = GpsPref.getInstance().getBoolean("key-ads_free");

            if (adsFree)
                exitGpsLayout.findViewById(R.id.adLayout).setVisibility(View.GONE);
        } catch (Exception exception) {
        }
        // Yes closes the dialog and finishes this activity; No only dismisses the dialog.
        dialogExit.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), (dialog, which) -> {
            try {
                dialog.dismiss();
                finish();
            } catch (Exception e) {
            }
        });


        dialogExit.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.No), (dialog, which) -> {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
        });

        // getButton returns the buttons only once the dialog is shown, so the colours are applied
        // in the show listener rather than before show.
        dialogExit.setOnShowListener(dialog -> {
            Button button = dialogExit.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));

            button = dialogExit.getButton(AlertDialog.BUTTON_NEGATIVE);
            button.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimary));
        });
        dialogExit.show();
    }


    @Override
    public void onClick(View v) {
        // Remember the clicked view, then navigate once the interstitial ad is done
        viewId = v.getId();
        // Navigation is deferred: clickListeners runs when FullAdHandler calls back and reads
        // viewId at that moment, so a second tap before then changes the destination.
        FullAdHandler.getInstance().showInterstitialAd(this, this::clickListeners);
    }

    /**
     * Ids in the long location group go to checkAllowedPermission instead of starting anything.
     * iv_history opens SavedDataActivity with isForArea set to true, while iv_save opens it
     * without the extra.
     */
    public void clickListeners() {
        if (viewId == R.id.iv_nearby) {
            startActivity(new Intent(activity, NearPlacesActivity.class));
        } else if (viewId == R.id.iv_streetview) {
            startActivity(new Intent(activity, Street_View_Activity.class));
        } else if (viewId == R.id.iv_save) {
            startActivity(new Intent(activity, SavedDataActivity.class));
        } else if (viewId == R.id.iv_speedometer) {
            startActivity(new Intent(activity, SpeedoMeter_new.class));
        } else if (viewId == R.id.iv_translate) {
            startActivity(new Intent(this, Translate_Text_Activity.class));
        } else if (viewId == R.id.iv_area || viewId == R.id.iv_voiceStreet || viewId == R.id.iv_compass || viewId == R.id.iv_live ||
                viewId == R.id.iv_loc || viewId == R.id.iv_weather || viewId == R.id.iv_routefinder) {

               checkAllowedPermission();
        } else if (viewId == R.id.iv_countryinf) {
            startActivity(new Intent(getApplicationContext(), Countries.class));
        } else if (viewId == R.id.iv_earthmap) {
            startActivity(new Intent(getApplicationContext(), Std_Code_Activity.class));
        } else if (viewId == R.id.iv_livestreet) {
            startActivity(new Intent(getApplicationContext(), Isd_Codes_Activity.class));
        } else if (viewId == R.id.iv_instaa) {
            startActivity(new Intent(getApplicationContext(), Insta_StreetView.class));
        } else if (viewId == R.id.iv_world) {
            startActivity(new Intent(getApplicationContext(), World_Tour_Activity.class));
        } else if (viewId == R.id.iv_history) {
            startActivity(new Intent(getApplicationContext(), SavedDataActivity.class).putExtra("isForArea", true));
        }

    }

    private void checkAllowedPermission() {
        // Two-stage check: coarse permission first, then the permission tested by
        // RouteUtils.checkPermissions. Each missing stage triggers a request, and the chain
        // resumes in onRequestPermissionsResult.
        if (RouteUtils.checkCoarsePermissions(this)) {
            if (RouteUtils.checkPermissions(this)) {
                startLocationActivities();
            } else {
                RouteUtils.requestPermissions(this);
            }
        } else {
            RouteUtils.requestCoarsePermissions(this);
        }
    }

    /**
     * Starts the screen for the stored viewId once permission is in place; ids not listed here
     * start nothing.
     */
    private void startLocationActivities() {
        if (viewId == R.id.iv_area) {
            startActivity(new Intent(getApplicationContext(), AreaCalculatorActivity.class));
        } else if (viewId == R.id.iv_weather) {
            startActivity(new Intent(this, WeatherActivity.class));
        } else if (viewId == R.id.iv_voiceStreet) {
            startActivity(new Intent(this, voice_street_activity.class));
        } else if (viewId == R.id.iv_live) {
            startActivity(new Intent(this, TrafficFinderActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 104, a grant goes straight to startLocationActivities. A denial shows a
        // snackbar whose action opens this app's page in system settings.
        if (requestCode == 104) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocationActivities();
                } else {
                    RouteUtils.showSnackbar(this, R.string.permission_denied_explanation,
                            R.string.settings, v -> {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        getPackageName(), null);
                                intent.setData(uri);
                                // NEW_TASK starts the settings screen in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            });

                }
            }
        } else if (requestCode == 105) {
            // Check if the only required permission has been granted
            if (grantResults.length > 0) {
                // For request code 105, a grant still checks the second permission and requests it
                // if missing, so the flow continues as in checkAllowedPermission. An empty
                // grantResults, as when the prompt is cancelled, does nothing.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (RouteUtils.checkPermissions(this)) {
                        startLocationActivities();
                    } else {
                        RouteUtils.requestPermissions(this);
                    }
                } else {
                    RouteUtils.showSnackbar(this, R.string.permission_denied_explanation,
                            R.string.settings, v -> {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        getPackageName(), null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            });

                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // adsHandler is null if construction failed in onCreate. mAdView is always created there,
        // so it is destroyed without a check.
        if (adsHandler != null)
            adsHandler.destroyAd();
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
       exitGps();
    }

    /**
     * Runs the two inserts off the main thread, countries before cities; the pre and post hooks do
     * nothing beyond the base calls.
     */
    private class saveDataToDatabase extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... voids) {
            dbHelper.InsertCountriesDataWithTransaction();
            dbHelper.InsertCitiesDataWithTransaction();

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);




        }
    }


    /**
     * Consent dialog that back and outside taps cannot close. The user must either agree with the
     * box ticked, which dismisses it and clears showprivacy, or disagree, which dismisses it and
     * finishes the activity without changing the flag.
     */
    private void showPrivacyDialog() {
        final Dialog privacyDialog = new Dialog(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.privacy_dialog, null, false);
        CheckBox checkBox=dialogView.findViewById(R.id.checkbox);
        TextView privacyContent  =dialogView.findViewById(R.id.privacyContent);
        TextView agreeBtn  =dialogView.findViewById(R.id.agreeBtn);
        TextView disagreeBtn  =dialogView.findViewById(R.id.disagreeBtn);
        // The policy text is a string resource parsed as HTML, so its markup shows as styled text.
        privacyContent.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy_content)));
        agreeBtn.setOnClickListener(v->{
            if (checkBox.isChecked()){
                privacyDialog.dismiss();
                sharedPreferences.edit().putBoolean("showprivacy",false).apply();
            }else {
                Toast.makeText(this,"Please accept terms and conditions",Toast.LENGTH_LONG).show();
            }
        });
        disagreeBtn.setOnClickListener(v->{
            privacyDialog.dismiss();
            finish();
        });


        privacyDialog.setContentView(dialogView);


        privacyDialog.setCancelable(false);
        privacyDialog.show();
    }

}

/*
 * Covers the main menu under Robolectric. It tests the privacy dialog on first launch, how
 * agreeing or disagreeing changes later launches, and the tiles that start other screens. It also
 * tests the coarse-then-fine location requests behind some tiles, the settings offer after a
 * denial, and the exit confirmation on back. launch builds a fresh MainActivity, runs setup and
 * idles. Most tests then act on ShadowDialog.getLatestDialog or on the intents recorded by
 * shadowOf(activity). Within one test, agreement carries over from one activity instance to the
 * next.
 */
package com.braranor.live.street.view.gps.route.finder.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.MainActivity;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.NearPlacesActivity;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.SavedDataActivity;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idling after setup lets work posted during start-up run before the caller looks at dialogs
     * or views.
     */
    private static MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return activity;
    }

    @Test
    public void firstLaunchShowsPrivacyDialog() throws Exception {
        launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Matches the dialog by its text, so any layout that puts the policy wording in
        // R.id.privacyContent passes.
        assertTrue(((TextView) privacy.findViewById(R.id.privacyContent)).getText().toString().contains("Privacy Policy"));
    }

    @Test
    public void privacyDialogNeedsTheBoxAndComesBackUntilAgreed() throws Exception {
        launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.agreeBtn).performClick();
        // Agree with the box unchecked only shows this toast and leaves the dialog open.
        assertEquals("Please accept terms and conditions", ShadowToast.getTextOfLatestToast());
        assertTrue(privacy.isShowing());

        // Clears the record of shown dialogs, so getLatestDialog below returns the new launch's
        // dialog and not the old one.
        ShadowDialog.reset();
        launch();   // not agreed yet: it shows again
        privacy = ShadowDialog.getLatestDialog();
        ((CheckBox) privacy.findViewById(R.id.checkbox)).setChecked(true);
        privacy.findViewById(R.id.agreeBtn).performClick();
        assertFalse(privacy.isShowing());

        ShadowDialog.reset();
        launch();
        // After agreeing, a new launch shows no dialog at all, so the agreement must outlive the
        // activity instance.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeClosesTheApp() throws Exception {
        MainActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.disagreeBtn).performClick();
        // Disagree finishes the whole activity rather than only closing the dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.iv_nearby).performClick();
        // Each click records one started intent, and getNextStartedActivity takes them in the
        // order they were started, so the checks must follow the click order.
        assertEquals(NearPlacesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.iv_save).performClick();
        Intent saved = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedDataActivity.class.getName(), saved.getComponent().getClassName());
        // Save and history open the same screen and differ only in the isForArea extra: false for
        // save, true for history.
        assertFalse(saved.getBooleanExtra("isForArea", false));

        activity.findViewById(R.id.iv_history).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(SavedDataActivity.class.getName(), history.getComponent().getClassName());
        assertTrue(history.getBooleanExtra("isForArea", false));
    }

    @Test
    public void locationTileAsksCoarseThenFineThenOpens() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.iv_weather).performClick();
        // The first request is 105, for coarse location. After that is granted the screen asks
        // with 104 for fine location, and it starts WeatherActivity only once both are granted.
        assertEquals(105, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(105, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(104, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Clears the recorded starts so the check below sees only what the fine-location grant
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(104, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(WeatherActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedPermissionOffersTheAppSettings() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.iv_live).performClick();
        // A denied coarse request is enough for the screen to offer its settings action. The test
        // then searches the whole window for a view whose text is the settings string.
        activity.onRequestPermissionsResult(105, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.idle();
        TextView settings = TestSupport.findText(activity.getWindow().getDecorView(), activity.getString(R.string.settings));
        assertNotNull(settings);
        settings.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // The intent opens this app's own details page through a package: scheme URI built from
        // its package name.
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        // The controller is kept so the activity can be destroyed at the end, after the exit
        // dialog has been used twice.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TestSupport.idle();
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the dialog and keeps the activity; the positive button below
        // finishes it.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
        controller.destroy();
    }
}

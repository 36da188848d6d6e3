/*
 * Runs the translator screen against a local HTTP service from StubService. Setup stores its URL
 * in default preferences under JSONParseTask.SERVICE_KEY, so the task sends its requests there.
 * translate() types text, presses send, waits for the background task and returns the output
 * field. The tests cover the language pair being kept for a later screen, earlier translations
 * served from a store, and the refusals.
 */
package com.braranor.live.street.view.gps.route.finder.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.JSONParseTask;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.Translate_Text_Activity;
import com.sun.net.httpserver.HttpServer;

import gpsstub.StubService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {
    private HttpServer service;
    private Translate_Text_Activity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress for the URL.
        service = StubService.start(0);
        // commit() writes at once, so the URL is stored before the activity is built and reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(JSONParseTask.SERVICE_KEY,
                "http://127.0.0.1:" + service.getAddress().getPort() + "/translate_a/single").commit();
        activity = Robolectric.buildActivity(Translate_Text_Activity.class).setup().get();
        // Lets work posted at startup finish before tests touch the spinners.
        TestSupport.idle();
    }

    @After
    public void tearDown() {
        service.stop(0);
    }

    private String translate(String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.fromEditText)).setText(text);
        activity.findViewById(R.id.btnSend).performClick();
        TestSupport.idle();
        // Send must be visible again after the task, so the output read next comes after it ended.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnSend).getVisibility());
        return ((TextView) activity.findViewById(R.id.toEditText)).getText().toString();
    }

    @Test
    public void translatesThroughTheServiceAndRemembersThePair() throws Exception {
        ((Spinner) activity.findViewById(R.id.toSpinner)).setSelection(4);   // Spanish
        TestSupport.idle();
        assertEquals("Hola amigo", translate("Hello friend"));
        // After the call the source field's hint reads English.
        assertEquals("English", ((EditText) activity.findViewById(R.id.fromEditText)).getHint().toString());

        // A second screen built afterwards must restore Spanish, so the chosen target outlives the
        // first activity.
        Translate_Text_Activity again = Robolectric.buildActivity(Translate_Text_Activity.class).setup().get();
        TestSupport.idle();
        assertEquals("Spanish", ((Spinner) again.findViewById(R.id.toSpinner)).getSelectedItem().toString());
    }

    @Test
    public void aTranslationMadeBeforeComesFromTheStore() throws Exception {
        assertEquals("Bonjour ami", translate("Hello friend"));
        // With the service stopped, the same text still translates from the store, while new text
        // gives empty output and translation_failed.
        service.stop(0);
        assertEquals("Bonjour ami", translate("Hello friend"));
        assertEquals("", translate("Good night"));
        assertEquals(activity.getString(R.string.translation_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusals() throws Exception {
        translate("");
        assertEquals("Please enter text", ShadowToast.getTextOfLatestToast());

        ((Spinner) activity.findViewById(R.id.toSpinner)).setSelection(0);
        TestSupport.idle();
        translate("Hello");
        // Index 0 is the same language as the source here, so the request is refused.
        assertEquals("Please select different translation language", ShadowToast.getTextOfLatestToast());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the screen refuse with connection_faild.
        shadowOf(manager).setActiveNetworkInfo(null);
        translate("Hello");
        assertEquals(activity.getString(R.string.connection_faild), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btnMic).performClick();   // no speech recognizer here
        // With no speech recognizer available, the mic button shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

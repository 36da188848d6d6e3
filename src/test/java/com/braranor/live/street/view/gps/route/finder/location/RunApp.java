/*
 * Runs one named screen end to end under Robolectric and reports what it shows. run resolves the
 * name against three package prefixes and starts StubService on a free port. It writes that port's
 * address into the translation and weather preference keys and grants both location permissions.
 * It opens the main menu first unless that is the target. After an optional simulated fix it
 * drains the main looper and pending address lookups. It then paints the window and any dialogs
 * the target opened into one bitmap, gathers visible texts with collectTexts, saves the PNG and
 * stops the server.
 */
package com.braranor.live.street.view.gps.route.finder.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.JSONParseTask;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.MainActivity;
import com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.WeatherActivity;
import com.sun.net.httpserver.HttpServer;

import gpsstub.StubService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here, as a user who grants the location permission
 * would: -Dactivity=NAME (default MainActivity; another screen opens over the main menu), -Dlocation=LAT,LNG for a device location. The
 * translation and weather settings point at the stand-in service in stubs/. It writes the screen,
 * with its dialogs, to target/screenshot-NAME.png and prints the texts that it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        // NAME may be a simple class name, tried against the two package prefixes below, or a
        // fully qualified name, which the empty prefix matches first.
        String name = System.getProperty("activity", "MainActivity");
        Class<?> screen = null;
        for (String pkg : new String[]{"", "com.braranor.live.street.view.gps.route.finder.location.GPS_Screens.",
                "com.braranor.live.street.view.gps.route.finder.location.configurations."}) {
            try {
                screen = Class.forName(pkg + name);
                break;
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (screen == null) {
            throw new IllegalArgumentException("no activity " + name);
        }
        // Port 0 lets the system pick a free port; the actual port is read back from the server's
        // address.
        HttpServer service = StubService.start(0);
        String base = "http://127.0.0.1:" + service.getAddress().getPort() + "/";
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the keys synchronously, so they are stored before any screen reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(JSONParseTask.SERVICE_KEY, base + "translate_a/single")
                .putString(WeatherActivity.SERVICE_KEY, base).commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (screen != MainActivity.class) {   // the app starts at its main menu, which seeds the code tables
            Robolectric.buildActivity(MainActivity.class).setup();
        }
        // Dialogs shown so far belong to the main menu and are left out of the picture. When the
        // target is MainActivity this list is empty, so its own dialogs are drawn.
        List<Dialog> menuDialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
        String location = System.getProperty("location", "");
        if (!location.isEmpty()) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // The property must be LAT,LNG. A missing part throws ArrayIndexOutOfBoundsException,
            // and a non-number throws NumberFormatException.
            fix.setLatitude(Double.parseDouble(location.split(",")[0]));
            fix.setLongitude(Double.parseDouble(location.split(",")[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(fix);
        }
        for (int i = 0; i < 20; i++) {   // let background work, the address service and their callbacks finish
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric records service starts without running them, so each queued intent is
            // run here through FetchAddressIntentService.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                Robolectric.buildIntentService(FetchAddressIntentService.class, started).create().startCommand(0, 1);
            }
            // Twenty passes with a 100 ms sleep give other threads about two seconds in all.
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        // The qualifiers fix the screen at 411 by 731 dp, which at xhdpi's factor of 2 is 822 by
        // 1462 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new bitmap is transparent, so white is painted first under any part of the window that
        // draws no background.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !menuDialogs.contains(dialog)) {
                View dialogView = dialog.getWindow().getDecorView();
                // Darkens everything already drawn, then paints the dialog centred on top, the way
                // a dialog sits over its screen.
                canvas.drawColor(0x66000000);
                canvas.save();
                // For example, a 600-pixel-tall dialog on the 1462-pixel bitmap is shifted down by
                // (1462 - 600) / 2 = 431.
                canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                canvas.restore();
                texts.append("-- dialog --\n");
                collectTexts(dialogView, texts);
            }
        }
        // Only the latest toast is reported, and it may come from the main menu rather than the
        // target screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            texts.append("-- message --\n").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        File png = new File("target/screenshot-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        service.stop(0);
        System.out.println("== " + name + " ==\n" + texts + "screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order and skips a view and all its children when it is
     * not VISIBLE. Each non-empty text goes on its own line, in layout order.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

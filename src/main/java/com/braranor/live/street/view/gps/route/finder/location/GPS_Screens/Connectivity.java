/*
 * Static helpers whose only state is MAIN_MAP_DATA, filled once when the class loads; the
 * translator uses it to turn language names into codes, and readUrl to fetch the service's answer.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Network helpers: the banner size, whether the device is online, a plain HTTP GET, and the
 * language codes of the translator's languages.
 */
public class Connectivity {

    /** Each lang_array entry to its language code; the same order as GlobalVars.VOICE_LIST. */
    public static final Map<String, String> MAIN_MAP_DATA = new HashMap<>();

    static {
        // Keys must match lang_array entries exactly; a name not listed here gives null from the
        // map.
        String[][] languages = {{"English", "en"}, {"French", "fr"}, {"German", "de"}, {"Italian", "it"},
                {"Spanish", "es"}, {"Portuguese", "pt"}, {"Russian", "ru"}, {"Arabic", "ar"}, {"Hindi", "hi"},
                {"Urdu", "ur"}, {"Thai", "th"}, {"Turkish", "tr"}, {"Japanese", "ja"}, {"Korean", "ko"},
                {"Chinese (Simplified)", "zh-CN"}, {"Chinese (Traditional)", "zh-TW"}};
        for (String[] language : languages) {
            MAIN_MAP_DATA.put(language[0], language[1]);
        }
    }

    /** An anchored adaptive banner as wide as its container (or the screen, before layout). */
    public static AdSize getAdSize(Activity activity, FrameLayout container) {
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        // Before layout the container's width is 0, so the screen width stands in.
        float widthPixels = container != null && container.getWidth() > 0 ? container.getWidth() : outMetrics.widthPixels;
        // The banner API takes a width in density-independent pixels: 1080 px at density 2.75
        // gives 392 dp.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (widthPixels / outMetrics.density));
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /** The body of a GET request; an IOException for any answer but 200. */
    static String readUrl(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // Connecting and reading may each take up to 15 seconds before failing with an
        // IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0");
        try {
            // Asking for the code sends the request; any status other than 200 ends here, with the
            // code in the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server names.
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // Runs after the return or a failure alike, releasing the connection.
            connection.disconnect();
        }
    }
}

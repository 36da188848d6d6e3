package com.braranor.live.street.view.gps.route.finder.location;

import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** What the tests share: a geocoder they set up, and running the main looper's queued work. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs what the main looper holds, giving background tasks time to post their results. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Address address(double latitude, double longitude, String line) {
        Address address = new Address(Locale.US);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setAddressLine(0, line);
        return address;
    }

    /** The first visible TextView showing exactly this text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A geocoder whose answers a test sets: results, or failure as the service's IOException. */
    @Implements(Geocoder.class)
    public static class TestGeocoder {
        public static List<Address> results = new ArrayList<>();
        public static boolean fail;

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            return answer();
        }

        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
            return answer();
        }

        private static List<Address> answer() throws IOException {
            if (fail) {
                throw new IOException("grpc failed");
            }
            return new ArrayList<>(results);
        }
    }
}

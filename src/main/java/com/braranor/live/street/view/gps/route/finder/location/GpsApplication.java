package com.braranor.live.street.view.gps.route.finder.location;

import android.app.Application;

/**
 * Sets up the app-wide preferences before any screen reads them.
 */
public class GpsApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GpsPref.init(this);
    }
}

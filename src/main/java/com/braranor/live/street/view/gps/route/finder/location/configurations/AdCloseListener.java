package com.braranor.live.street.view.gps.route.finder.location.configurations;

/**
 * Told when a full-screen ad has closed, or at once when none was shown.
 */
public interface AdCloseListener {
    void onAdClosed();
}

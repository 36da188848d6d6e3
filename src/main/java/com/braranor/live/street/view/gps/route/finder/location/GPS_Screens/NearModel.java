package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

/**
 * One nearby-places category: its icon and its label, which is also the map search.
 */
public class NearModel {
    public final int id;
    public final String text;

    public NearModel(int id, String text) {
        this.id = id;
        this.text = text;
    }
}

package com.braranor.live.street.view.gps.route.finder.location.configurations;

/**
 * A saved location as GpsDB returns it.
 */
public class BookmarkModel {
    public int locationId;
    public String locationInfo;
    public String address;
    public String dateTime;
    public double latitude;
    public double longitude;
}

/*
 * Keeps saved locations and saved areas in two tables of the gps.db database at schema version 1,
 * through SQLiteOpenHelper. Each save stamps the row with now(), and each read returns model
 * objects newest first. Area corners have no column of their own: saveAreaInDb joins them into one
 * "lat,lng;lat,lng" text, and getSavedAreas splits that text back in the same order. An areaId
 * above zero makes a save overwrite that row instead of adding one.
 */
package com.braranor.live.street.view.gps.route.finder.location;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import com.braranor.live.street.view.gps.route.finder.location.configurations.AreaModel;
import com.braranor.live.street.view.gps.route.finder.location.configurations.BookmarkModel;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The saved locations (bookmarks) and the areas saved by the area calculator, newest first.
 */
public class GpsDB extends SQLiteOpenHelper {
    private static final String BOOKMARKS = "bookmarks";
    private static final String AREAS = "areas";

    public GpsDB(Context context) {
        super(context, "gps.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: getSavedBookmarks reads by index, 0 for id through 5 for
        // longitude.
        db.execSQL("CREATE TABLE " + BOOKMARKS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, info TEXT, address TEXT,"
                + " date_time TEXT, latitude REAL, longitude REAL)");
        // points holds the joined corner text; getSavedAreas reads it as column 4.
        db.execSQL("CREATE TABLE " + AREAS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, info TEXT, area TEXT,"
                + " date_time TEXT, points TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A twelve-hour time with an AM/PM marker in the device locale, stored as text; it does not
     * sort chronologically, so the lists order by id instead.
     */
    private static String now() {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date());
    }

    public boolean saveLocationInDb(String info, String address, Location location) {
        ContentValues values = new ContentValues();
        values.put("info", info);
        values.put("address", address);
        values.put("date_time", now());
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        // insert returns -1 on failure, so true means a row was added.
        return getWritableDatabase().insert(BOOKMARKS, null, values) != -1;
    }

    public List<BookmarkModel> getSavedBookmarks() {
        List<BookmarkModel> list = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so "id DESC" puts the newest save first; try-with-resources
        // closes the cursor even when reading throws.
        try (Cursor cursor = getReadableDatabase().query(BOOKMARKS, null, null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                BookmarkModel model = new BookmarkModel();
                model.locationId = cursor.getInt(0);
                model.locationInfo = cursor.getString(1);
                model.address = cursor.getString(2);
                model.dateTime = cursor.getString(3);
                model.latitude = cursor.getDouble(4);
                model.longitude = cursor.getDouble(5);
                list.add(model);
            }
        }
        return list;
    }

    /**
     * An id with no row deletes nothing and raises no error.
     */
    public void deleteSavedBookmarkById(int id) {
        getWritableDatabase().delete(BOOKMARKS, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteSavedBookmarks() {
        getWritableDatabase().delete(BOOKMARKS, null, null);
    }

    /** Saves a new area, or updates the row areaId when it is one already saved (areaId > 0). */
    public boolean saveAreaInDb(int areaId, String info, String area, List<LatLng> points) {
        // Corners (0,0) and (0,0.001) become "0.0,0.0;0.0,0.001"; the separator goes before every
        // corner but the first, and an empty list gives "".
        StringBuilder text = new StringBuilder();
        for (LatLng point : points) {
            text.append(text.length() == 0 ? "" : ";").append(point.latitude).append(',').append(point.longitude);
        }
        ContentValues values = new ContentValues();
        values.put("info", info);
        values.put("area", area);
        values.put("date_time", now());
        values.put("points", text.toString());
        // True only when exactly one row matched; an areaId with no row returns false and inserts
        // nothing.
        if (areaId > 0) {
            return getWritableDatabase().update(AREAS, values, "id = ?", new String[]{String.valueOf(areaId)}) == 1;
        }
        return getWritableDatabase().insert(AREAS, null, values) != -1;
    }

    public List<AreaModel> getSavedAreas() {
        List<AreaModel> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(AREAS, null, null, null, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                AreaModel model = new AreaModel();
                model.areaId = cursor.getInt(0);
                model.areaInfo = cursor.getString(1);
                model.calArea = cursor.getString(2);
                model.dateTime = cursor.getString(3);
                model.areaLatLngList = new ArrayList<>();
                // Empty points text splits to one empty piece, which fails the length check, so
                // the area comes back with an empty corner list.
                for (String point : cursor.getString(4).split(";")) {
                    String[] latLng = point.split(",");
                    if (latLng.length == 2) {
                        model.areaLatLngList.add(new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
                    }
                }
                list.add(model);
            }
        }
        return list;
    }

    public void deleteSavedAreaById(int id) {
        getWritableDatabase().delete(AREAS, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteSavedAreas() {
        getWritableDatabase().delete(AREAS, null, null);
    }
}

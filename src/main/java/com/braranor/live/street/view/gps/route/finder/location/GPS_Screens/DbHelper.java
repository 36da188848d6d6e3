package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Countries (capital, ISD code) and cities (country, STD code), seeded once from the CSV files
 * that ship in the app's assets.
 */
public class DbHelper extends SQLiteOpenHelper {
    private final Context context;

    public DbHelper(Context context) {
        super(context, "codes.db", null, 1);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE countries (name TEXT, capital TEXT, isd_code TEXT)");
        db.execSQL("CREATE TABLE cities (name TEXT, country TEXT, std_code TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isCountryTableEmpty() {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM countries", null)) {
            return !cursor.moveToFirst() || cursor.getInt(0) == 0;
        }
    }

    public void InsertCountriesDataWithTransaction() {
        insertWithTransaction("countries.csv", "countries", "name", "capital", "isd_code");
    }

    public void InsertCitiesDataWithTransaction() {
        insertWithTransaction("cities.csv", "cities", "name", "country", "std_code");
    }

    /** Every row of the asset in one transaction: all of them or none. */
    private void insertWithTransaction(String asset, String table, String... columns) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] fields = line.split(",");
                if (fields.length != columns.length) {
                    continue;
                }
                ContentValues values = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    values.put(columns[i], fields[i].trim());
                }
                db.insert(table, null, values);
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            // The transaction is rolled back: the table stays empty and is seeded on a later launch.
        } finally {
            db.endTransaction();
        }
    }

    /** name, capital, ISD code of each country, by name. */
    public List<String[]> getCountries() {
        return rows("SELECT name, capital, isd_code FROM countries ORDER BY name");
    }

    /** name, country, STD code of each city, by name. */
    public List<String[]> getCities() {
        return rows("SELECT name, country, std_code FROM cities ORDER BY name");
    }

    private List<String[]> rows(String sql) {
        List<String[]> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
            }
        }
        return rows;
    }
}

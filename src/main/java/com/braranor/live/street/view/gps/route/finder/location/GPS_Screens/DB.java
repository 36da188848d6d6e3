/*
 * Wraps one SQLite table keyed by source language, target language and text; open must be called
 * before getTranslation or saveTranslation, which use the database it sets, and close releases it.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The translator's store: each translation made, so the same text and language pair is answered
 * without asking the service again.
 */
public class DB {
    /**
     * Application context, so neither the store nor the Toast that JSONParseTask shows through it
     * holds an activity.
     */
    final Context context;
    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public DB(Context context) {
        this.context = context.getApplicationContext();
        helper = new SQLiteOpenHelper(this.context, "translator.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The three-column key allows one stored result per text and language pair.
                db.execSQL("CREATE TABLE translations (source_lang TEXT, target_lang TEXT, source TEXT, result TEXT,"
                        + " PRIMARY KEY (source_lang, target_lang, source))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /** The stored translation, or null. */
    String getTranslation(String sourceLang, String targetLang, String source) {
        try (Cursor cursor = database.query("translations", new String[]{"result"},
                "source_lang = ? AND target_lang = ? AND source = ?", new String[]{sourceLang, targetLang, source},
                null, null, null)) {
            // An empty cursor means this text was never translated for the pair, and the caller
            // then asks the service.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    void saveTranslation(String sourceLang, String targetLang, String source, String result) {
        ContentValues values = new ContentValues();
        values.put("source_lang", sourceLang);
        values.put("target_lang", targetLang);
        values.put("source", source);
        values.put("result", result);
        // CONFLICT_REPLACE overwrites an earlier row with the same key instead of failing.
        database.insertWithOnConflict("translations", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}

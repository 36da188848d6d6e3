/*
 * Stores the translator's source and target language positions in the "translator" preferences
 * file; each getInstance returns a new wrapper over that same file, so values written through one
 * are read by all.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The translator's remembered language pair, as positions in lang_array.
 */
public class GlobalVars {

    /** The speech recognizer's locale for each lang_array entry ("" keeps its default). */
    public static final String[] VOICE_LIST = {"en-US", "fr-FR", "de-DE", "it-IT", "es-ES", "pt-PT", "ru-RU",
            "ar-SA", "hi-IN", "ur-PK", "th-TH", "tr-TR", "ja-JP", "ko-KR", "zh-CN", "zh-TW"};

    private final SharedPreferences preferences;

    private GlobalVars(Context context) {
        preferences = context.getSharedPreferences("translator", Context.MODE_PRIVATE);
    }

    public static GlobalVars getInstance(Context context) {
        return new GlobalVars(context.getApplicationContext());
    }

    public int getTranslatorFrom() {
        // The defaults make the first entry the source and the second the target, so a fresh
        // install starts with two different languages; positions are not range-checked.
        return preferences.getInt("from", 0);
    }

    public void setTranslatorFrom(int position) {
        preferences.edit().putInt("from", position).apply();
    }

    public int getTranslatorTo() {
        return preferences.getInt("to", 1);
    }

    public void setTranslatorTo(int position) {
        preferences.edit().putInt("to", position).apply();
    }
}

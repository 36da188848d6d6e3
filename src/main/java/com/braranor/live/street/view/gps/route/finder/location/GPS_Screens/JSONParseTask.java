package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.braranor.live.street.view.gps.route.finder.location.GpsPref;
import com.braranor.live.street.view.gps.route.finder.location.R;

import org.json.JSONArray;

/**
 * Translates a text in the background: from the DB when it was translated before, else through
 * the translation web service, whose JSON answer holds the translated sentences.
 * execute(text, target language name, source language name), names as in lang_array.
 */
public class JSONParseTask extends AsyncTask<String, Void, String> {
    /** The setting that holds the service's address; the default is the real service. */
    public static final String SERVICE_KEY = "key-translate_service";
    public static final String DEFAULT_SERVICE = "https://translate.googleapis.com/translate_a/single";

    public interface TranslationListener {
        void onGetTranslation(String translated);
    }

    private final DB db;
    private TranslationListener translationListener;

    public JSONParseTask(DB db) {
        this.db = db;
    }

    public void setTranslationListener(TranslationListener translationListener) {
        this.translationListener = translationListener;
    }

    @Override
    protected String doInBackground(String... params) {
        String text = params[0];
        String target = Connectivity.MAIN_MAP_DATA.get(params[1]);
        String source = Connectivity.MAIN_MAP_DATA.get(params[2]);
        try {
            String cached = db.getTranslation(source, target, text);
            if (cached != null) {
                return cached;
            }
            String json = Connectivity.readUrl(GpsPref.getInstance().getString(SERVICE_KEY, DEFAULT_SERVICE)
                    + "?client=gtx&dt=t&sl=" + source + "&tl=" + target + "&q=" + Uri.encode(text));
            // [[["translated sentence","source sentence",...],...],...]
            JSONArray sentences = new JSONArray(json).getJSONArray(0);
            StringBuilder translated = new StringBuilder();
            for (int i = 0; i < sentences.length(); i++) {
                translated.append(sentences.getJSONArray(i).getString(0));
            }
            db.saveTranslation(source, target, text, translated.toString());
            return translated.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** A failed translation is told in a message and gives the listener "". */
    @Override
    protected void onPostExecute(String translated) {
        if (translationListener == null) {
            return;
        }
        if (translated == null) {
            Toast.makeText(db.context, R.string.translation_failed, Toast.LENGTH_SHORT).show();
        }
        translationListener.onGetTranslation(translated == null ? "" : translated);
    }
}

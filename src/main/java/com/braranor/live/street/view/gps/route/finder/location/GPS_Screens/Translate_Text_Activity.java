/*
 * Translates text between two languages chosen in spinners, taking input from typing or speech
 * recognition and offering copy, share and read-aloud on the result. init binds the views and
 * creates the TextToSpeech engine, then onCreate adds a banner ad, opens the DB, fills both
 * spinners, restores their saved positions through GlobalVars and wires every button. Send checks
 * the input, shows an interstitial and only then calls translateText, which runs a JSONParseTask
 * with the shared DB and writes the result into the output view. onDestroy releases the ad, speech
 * engine, task listener and DB in turn.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.braranor.live.street.view.gps.route.finder.location.R;
import com.braranor.live.street.view.gps.route.finder.location.configurations.AdCloseListener;
import com.braranor.live.street.view.gps.route.finder.location.configurations.FullAdHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Silences deprecation warnings from older calls used below, such as startActivityForResult and
 * the PorterDuff setColorFilter overload.
 */
@SuppressWarnings("deprecation")
public class Translate_Text_Activity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    private TextView btnSend;
    /**
     * Tags the speech recognizer launch so onActivityResult handles only that result.
     */
    private static final int REQUEST_CODE = 1234;
    /**
     * Assigned to this in onCreate before init runs, because init passes it to the TextToSpeech
     * constructor.
     */
    private Activity context;
    private ImageView btnMic, btnCopyTo, btnSpeakTo, btnShareTo;
    private RelativeLayout fromSpeak;

    /**
     * Opened in onCreate, handed to every JSONParseTask, and closed in onDestroy.
     */
    private DB db;
    private EditText fromEditText;
    private Spinner fromSpinner;
    private Spinner toSpinner;
    private TextView toEditText;
    private ProgressBar translatePro;
    private TextToSpeech tts;

    /**
     * Holds only the most recent translation task, so onDestroy can detach that task's listener;
     * each Send replaces it.
     */
    private JSONParseTask jsonParseTask;

    private ClipboardManager myClipboard;

    //---------------------Admob Banner Ad code เริ่มต้น--------------------
    private AdView mAdView;
    private FrameLayout mAdContainerView;
    //---------------------Admob Banner Ad code สิ้นสุด---------------------

    private void init() {
        // All lookups rely on setContentView having run first; before that findViewById returns
        // null.
        fromEditText = findViewById(R.id.fromEditText);
        btnCopyTo = findViewById(R.id.btnCopyTo);
        btnShareTo = findViewById(R.id.btnShare);
        btnSend = findViewById(R.id.btnSend);
        btnSpeakTo = findViewById(R.id.btnSpeakTo);
        fromSpeak = findViewById(R.id.fromSpeak);
        btnMic = findViewById(R.id.btnMic);

        fromSpinner = findViewById(R.id.fromSpinner);
        toSpinner = findViewById(R.id.toSpinner);
        toEditText = findViewById(R.id.toEditText);
        translatePro = findViewById(R.id.translatePro);
        // BlendModeColorFilter exists only from API 29 (Q), so older devices take the PorterDuff
        // overload to tint the spinner black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            translatePro.getIndeterminateDrawable().setColorFilter(new BlendModeColorFilter(Color.BLACK, BlendMode.SRC_ATOP));
        } else {
            translatePro.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
        }

        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Passes this activity as the OnInitListener; the engine starts asynchronously and reports
        // to onInit.
        tts = new TextToSpeech(context, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // Must precede init(), which reads context for the speech engine.
        context = this;
        init();

        //---------------------Admob Banner Ad code เริ่มต้น--------------------
        mAdContainerView = findViewById(R.id.llAdView);
        // The banner is built in code and attached only after it loads, so the container shows
        // nothing while loading.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        mAdView.setAdSize(Connectivity.getAdSize(this, mAdContainerView));
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Clearing first keeps a reload from adding the same AdView twice, since adding a
                // view that already has a parent throws IllegalStateException.
                mAdContainerView.removeAllViews();
                mAdContainerView.addView(mAdView);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // On failure the container is collapsed with GONE so it leaves no empty gap.
                mAdContainerView.removeAllViews();
                mAdContainerView.setVisibility(View.GONE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        //---------------------Admob Banner Ad code สิ้นสุด---------------------

        db = new DB(this);
        // Stays open for the activity's whole life, because any translation may run until
        // onDestroy.
        db.open();
        // One adapter backs both spinners, so a position means the same language in each; the
        // equality check on Send depends on this.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.lang_array, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fromSpinner.setAdapter(adapter);
        toSpinner.setAdapter(adapter);

        fromSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Saves the source index for the next visit and shows the source language name as
                // the input hint.
                GlobalVars.getInstance(context).setTranslatorFrom(i);
                fromEditText.setHint(fromSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        toSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                GlobalVars.getInstance(context).setTranslatorTo(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Restores the saved positions once the listeners are in place.
        fromSpinner.setSelection(GlobalVars.getInstance(context).getTranslatorFrom());
        toSpinner.setSelection(GlobalVars.getInstance(context).getTranslatorTo());

        btnMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // VOICE_LIST is indexed by the source position, so it needs one entry per
                    // lang_array item in the same order; an empty entry sends no language extra.
                    String selected_language = GlobalVars.VOICE_LIST[fromSpinner.getSelectedItemPosition()];

                    PackageManager pm = getPackageManager();
                    // Starting ACTION_RECOGNIZE_SPEECH with no handler would throw
                    // ActivityNotFoundException, so handlers are counted first.
                    List<ResolveInfo> listForVoice = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

                    if (listForVoice.size() != 0) {
                        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                        if (!selected_language.equals(""))
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, selected_language);
                        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                                "Voice Recognition Recording...");
                        // Only one match is requested, and onActivityResult takes the first.
                        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                        startActivityForResult(intent, REQUEST_CODE);
                    } else {
                        // With no recognizer installed, a dialog explains why nothing happened.
                        AlertDialog alertDialog = new AlertDialog.Builder(Translate_Text_Activity.this).create();
                        alertDialog.setTitle("Warning!");
                        alertDialog.setMessage("Voice Recognition Engine on Your Device is Not Active");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                } catch (Exception e) {
                }
            }
        });

        btnShareTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the translated output; trimming makes whitespace-only text count as
                // empty.
                String shareBody = toEditText.getText().toString().trim();
                if (TextUtils.isEmpty(shareBody)) {
                    Toast.makeText(getApplicationContext(), "no text to share", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: non-empty input, then connectivity, then distinct
                // languages; any failure shows a toast and stops.
                if (TextUtils.isEmpty(fromEditText.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please enter text", Toast.LENGTH_SHORT).show();
                    return;
                }

                //---------------------Check internet connection เริ่มต้น--------------------
                if (!Connectivity.isInternetConnected(context)) {
                    Toast.makeText(getApplicationContext(), R.string.connection_faild, Toast.LENGTH_SHORT).show();
                    return;
                }
                //---------------------Check internet connection สิ้นสุด----------------------

                if (fromSpinner.getSelectedItemPosition() != toSpinner.getSelectedItemPosition()) {
                    //---------------------โฆษณาขึ้นเต็มจอเริ่มต้น--------------------
                    FullAdHandler.getInstance().showInterstitialAd(Translate_Text_Activity.this, new AdCloseListener() {
                        // translateText runs only from this callback, so the translation waits
                        // until FullAdHandler calls onAdClosed.
                        @Override
                        public void onAdClosed() {
                            translateText();
                        }
                    });
                    //---------------------โฆษณาขึ้นเต็มจอสิ้นสุด----------------------

                } else {
                    // Equal positions mean the same language because both spinners share one
                    // adapter.
                    Toast.makeText(getApplicationContext(), "Please select different translation language", Toast.LENGTH_SHORT).show();

                }
            }
        });

        btnCopyTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the translated output, not the input, trimmed so blank text is refused.
                String clipboardText = toEditText.getText().toString().trim();

                if (TextUtils.isEmpty(clipboardText)) {
                    Toast.makeText(getApplicationContext(), "no text to copy", Toast.LENGTH_SHORT).show();
                    return;
                }

                myClipboard.setPrimaryClip(ClipData.newPlainText("text", clipboardText));
                Toast.makeText(getApplicationContext(), "Text Copied", Toast.LENGTH_SHORT).show();
            }
        });

        btnSpeakTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MAIN_MAP_DATA turns the target spinner's display name into the language code
                // that speakOut expects.
                String mTextToSpeak = toEditText.getText().toString().trim();

                String mLanguageString = toSpinner.getSelectedItem().toString();

                speakOut(mTextToSpeak, Connectivity.MAIN_MAP_DATA.get(mLanguageString));

            }
        });
        fromSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the input text aloud in the source language, using the same name-to-code
                // lookup as the output speaker.
                String mTextToSpeak = fromEditText.getText().toString().trim();
                String mLanguageString = fromSpinner.getSelectedItem().toString();

                speakOut(mTextToSpeak, Connectivity.MAIN_MAP_DATA.get(mLanguageString));
            }
        });
    }

    /**
     * Hides Send and shows the spinner while a request runs, so it can't be sent again; the
     * listener reverses both and writes the result. Each call makes a new task, and the field
     * keeps only that one.
     */
    private void translateText() {
        btnSend.setVisibility(View.INVISIBLE);
        translatePro.setVisibility(View.VISIBLE);
        jsonParseTask = new JSONParseTask(db);
        jsonParseTask.setTranslationListener(new JSONParseTask.TranslationListener() {

            @Override
            public void onGetTranslation(String translated) {
                translatePro.setVisibility(View.INVISIBLE);
                btnSend.setVisibility(View.VISIBLE);
                toEditText.setText(translated);
            }
        });

        // The argument order is input text, target language name, then source language name; the
        // target comes before the source.
        jsonParseTask.execute(new String[]{fromEditText.getText().toString(), toSpinner.getSelectedItem().toString(), fromSpinner.getSelectedItem().toString()});
    }

    @Override
    public void onInit(int status) {

    }

    /**
     * Maps a language code to a Locale: the listed codes use Locale constants, and any other code
     * builds one directly, so "es" becomes new Locale("es"). If the engine reports missing data or
     * no support, it falls back to Locale.US. Empty text speaks a fixed notice. QUEUE_FLUSH drops
     * anything still being spoken.
     */
    private void speakOut(String mSpeakText, String mLanguageToSpeak) {
        try {
            if (tts != null) {
                int result = TextToSpeech.LANG_MISSING_DATA;
                switch (mLanguageToSpeak) {
                    case "zh-CN":
                        result = tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
                        break;
                    case "zh-TW":
                        result = tts.setLanguage(Locale.TRADITIONAL_CHINESE);
                        break;
                    case "fr":
                        result = tts.setLanguage(Locale.FRENCH);
                        break;
                    case "de":
                        result = tts.setLanguage(Locale.GERMAN);
                        break;
                    case "it":
                        result = tts.setLanguage(Locale.ITALIAN);
                        break;
                    case "ja":
                        result = tts.setLanguage(Locale.JAPANESE);
                        break;
                    case "ko":
                        result = tts.setLanguage(Locale.KOREAN);
                        break;
                    case "en":
                        result = tts.setLanguage(Locale.ENGLISH);
                        break;
                    default:
                        result = tts.setLanguage(new Locale(mLanguageToSpeak));
                        break;
                }
                // Both failure codes trigger the US English fallback, so speech still plays in
                // some voice.
                if (result == TextToSpeech.LANG_MISSING_DATA
                        || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    result = tts.setLanguage(Locale.US);
                }
                if (mSpeakText.length() == 0) {
                    tts.speak("You haven't text", TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    tts.speak(mSpeakText, TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a successful result from the recognizer launch tagged with REQUEST_CODE.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Put the first recognized phrase into the input field
            ArrayList<String> matches = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                fromEditText.setText(matches.get(0));
                // Puts the cursor at the end of the recognized text.
                fromEditText.setSelection(fromEditText.length());
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //---------------------Admob Banner Ad code เริ่มต้น--------------------
        if (mAdView != null) {
            // Releases the banner, which must not outlive the activity.
            mAdView.destroy();
        }
        //---------------------Admob Banner Ad code สิ้นสุด---------------------

        if (tts != null) {
            // stop ends any current speech and shutdown releases the engine, so the speak buttons
            // can't be used after this.
            tts.stop();
            tts.shutdown();
        }
        // Clears the callback so the task no longer refers to this activity's views once it is
        // destroyed.
        if (jsonParseTask != null)
            jsonParseTask.setTranslationListener(null);
        if (db != null)
            db.close();
    }

    @Override
    protected void onPause() {
        super.onPause();

        //---------------------Admob Banner Ad code เริ่มต้น--------------------
        if (mAdView != null) {
            // Pauses and resumes the banner along with the activity lifecycle.
            mAdView.pause();
        }
        //---------------------Admob Banner Ad code สิ้นสุด---------------------
    }

    @Override
    protected void onResume() {
        super.onResume();

        //---------------------Admob Banner Ad code เริ่มต้น--------------------
        if (mAdView != null) {
            mAdView.resume();
        }
        //---------------------Admob Banner Ad code สิ้นสุด---------------------
    }
}

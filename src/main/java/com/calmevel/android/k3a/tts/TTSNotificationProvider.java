/*
 * Wraps Android TextToSpeech. init creates the engine. onInit picks a locale: the engine default,
 * or else US or the first available language. It may launch the data installer and discards the
 * engine if the language cannot be set. speak queues text under a fixed status utterance id;
 * nothing is spoken while the engine is null or TTS is turned off in AppPrefs. The completion
 * listener clears the speaking flag for that id and forwards every completion to the registered
 * ICompletedListener. onTerminate shuts the engine down.
 */
package com.calmevel.android.k3a.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

public class TTSNotificationProvider implements TextToSpeech.OnInitListener {

    private static final String className = TTSNotificationProvider.class.getName();
    private static final String simpleClassName = TTSNotificationProvider.class.getSimpleName();

    public static final String ACTION_SPEAK_MESSAGE = className + ".ACTION_SPEAK_MESSAGE";
    public static final String EXTRA_MESSAGE_TO_SPEAK = "extra_message_to_speak";

    /**
     * Cleared when the status utterance completes.
     */
    private final AtomicBoolean speaking = new AtomicBoolean(false);
    private final Context context;
    private final AppPrefs prefs;
    private TextToSpeech tts;
    public ICompletedListener listener;

    private final TextToSpeech.OnUtteranceCompletedListener utteranceListener = new TextToSpeech.OnUtteranceCompletedListener() {
        @Override
        public void onUtteranceCompleted(String utteranceId) {
            // Other utterance ids leave speaking unchanged but still reach the listener below.
            if ("periodic_status_utterance".equals(utteranceId)) {
                speaking.set(false);
            }
            if (listener != null) {
                listener.onCompleted();
            }
        }
    };
    /**
     * Reused by the pre-Lollipop speak call; cleared on each call so an earlier utterance id is
     * not carried over.
     */
    private final HashMap<String, String> params = new HashMap<>();

    public TTSNotificationProvider(Context applicationContext) {
        context = applicationContext;
        prefs = AppPrefs.getInstance();
    }

    private void speakInternal(final String text, boolean isStatusMessage, String utteranceId) {
        if (tts == null || !isTtsEnabled()) {
            return;
        }

        params.clear();
        // A null id leaves params empty, so the legacy call is made without an utterance id and no
        // id-based completion is reported.
        if (utteranceId != null) {
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        }
        // Non-status text interrupts current speech and flushes the queue; status text is queued
        // behind anything already playing.
        if (!isStatusMessage) {
            tts.stop();
        }
        // Above API 21 the Bundle overload is used, with the utterance id also given as its own
        // argument.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Bundle bundle = new Bundle();
            bundle.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
            tts.speak(text, isStatusMessage ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH, bundle, utteranceId);
        }else {
            tts.speak(text, isStatusMessage ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    private boolean isTtsEnabled() {
        return prefs.isTtsEnabled();
    }

    public void init() {
        tts = new TextToSpeech(context, this);
    }


    @SuppressLint("NewApi")
    @Override
    public void onInit(int status) {
        // The engine may have been shut down by onTerminate or a failed language setup before this
        // asynchronous callback arrives.
        if (tts == null) {
            return;
        }
        if (status == TextToSpeech.SUCCESS) {
            Locale ttsLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ttsLocale = tts.getDefaultLanguage();
            } else {
                ttsLocale = tts.getLanguage();
            }
            // A null default or an unsupported one falls back to US, then on Lollipop and later to
            // the first available language if any.
            if (ttsLocale == null || tts.isLanguageAvailable(ttsLocale)
                    == TextToSpeech.LANG_NOT_SUPPORTED) {
                ttsLocale = Locale.US;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //attempt to retrieve the first language available on the device.
                    try {
                        final Set<Locale> languageLocales = tts.getAvailableLanguages();
                        if (languageLocales != null && !languageLocales.isEmpty()) {
                            // Takes whichever locale the set yields first; the set's order decides
                            // the pick.
                            ttsLocale = new ArrayList<>(languageLocales).get(0);
                        }
                    } catch (NullPointerException npe) {
                        Timber.e(npe, "Unable to retrieve available languages.");
                    }
                }
            }
            // Installer launch does not stop setup; setLanguage below still runs and may then fail
            // for missing data.
            if (tts.isLanguageAvailable(ttsLocale) == TextToSpeech.LANG_MISSING_DATA) {
                //launch the installer for the data
                Intent installIntent = new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                // NEW_TASK is required because the context here is not an Activity.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(installIntent);
            }
            // A missing or unsupported result shuts down and nulls the engine, so later speak
            // calls return at once in speakInternal.
            final int langResult = tts.setLanguage(ttsLocale);
            if (langResult == TextToSpeech.LANG_MISSING_DATA
                    || langResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                tts.shutdown();
                tts = null;
                Log.e(simpleClassName, "TTS Language data is not available.");
                Toast.makeText(context, R.string.toast_error_tts_lang, Toast.LENGTH_LONG).show();
            }

            // The completion listener is attached only if the engine survived the language check.
            if (tts != null) {
                tts.setOnUtteranceCompletedListener(utteranceListener);
            }
        } else {
            // On failure tts stays assigned, so speakInternal's null check does not block later
            // calls.
            Log.e(simpleClassName, "TextToSpeech initialization failed.");
            Toast.makeText(context, R.string.warn_tts_accessibility, Toast.LENGTH_LONG).show();
        }
    }

    public void onTerminate() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }

    public void setOnCompletedListener(ICompletedListener iCompletedListener) {
        this.listener = iCompletedListener;
    }

    public void speak(String text) {
        // Every public speak call takes the status path: queued with QUEUE_ADD and tagged with the
        // periodic id.
        speakInternal(text, true, "periodic_status_utterance");
    }

    public void stop() {
        if (tts != null) {
            // Interrupts the current utterance and discards the queue.
            tts.stop();
        }
    }
}

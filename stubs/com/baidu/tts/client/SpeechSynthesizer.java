/*
 * Stand-in for Baidu TTS's com.baidu.tts.client.SpeechSynthesizer (the Baidu SDK is a vendor
 * download with no Maven coordinates). The Baidu engine and its licence are not here: auth() always
 * refuses, and the Baidu model files and speaker are not used. Speech goes through the platform's
 * android.speech.tts.TextToSpeech engine instead; volume, speed and pitch (Baidu's 0-15 scales, 5 =
 * normal speed and pitch) and the audio stream are passed on, and the engine's progress is reported
 * through the SpeechSynthesizerListener callbacks.
 */
package com.baidu.tts.client;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.baidu.tts.auth.AuthInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {

    public static final String PARAM_SPEAKER = "spd_speaker";
    public static final String PARAM_VOLUME = "spd_volume";
    public static final String PARAM_SPEED = "spd_speed";
    public static final String PARAM_PITCH = "spd_pitch";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String MIX_MODE_HIGH_SPEED_NETWORK = "HIGH_SPEED_NETWORK";

    private static final int ERROR_ENGINE = -1;
    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    /** Texts (with their utterance ids) asked for before the platform engine finished starting. */
    private final List<String[]> pending = new ArrayList<>();
    private Context context;
    private SpeechSynthesizerListener listener;
    private int audioStreamType = -1;
    private TextToSpeech tts;
    private boolean ready;
    private boolean initFailed;
    private int nextUtteranceId;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** The Baidu cloud service is not called here, so its app id is not needed. */
    public void setAppId(String appId) {
    }

    /** The Baidu cloud service is not called here, so its keys are not needed. */
    public void setApiKey(String apiKey, String secretKey) {
    }

    /** There is no Baidu licence in this build: always a refusal. */
    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo("no Baidu TTS licence in this build (" + mode + ")");
    }

    public void setParam(String key, String value) {
        params.put(key, value);
        if (ready) {
            applyVoiceParams();
        }
    }

    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
    }

    /** Starts the platform engine; speech asked for before it is up waits for it. */
    public synchronized void initTts(TtsMode mode) {
        if (tts != null) {
            return;
        }
        ready = false;
        initFailed = false;
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                onEngineInit(status == TextToSpeech.SUCCESS);
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (listener != null) {
                    listener.onSynthesizeStart(utteranceId);
                    listener.onSpeechStart(utteranceId);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (listener != null) {
                    listener.onSynthesizeFinish(utteranceId);
                    listener.onSpeechFinish(utteranceId);
                }
            }

            @Override
            public void onError(String utteranceId) {
                reportError(utteranceId, "speech engine failed");
            }
        });
    }

    public void speak(String text) {
        enqueue(text, String.valueOf(nextUtteranceId++));
    }

    public void batchSpeak(List<SpeechSynthesizeBag> bags) {
        for (SpeechSynthesizeBag bag : bags) {
            enqueue(bag.getText(), bag.getUtteranceId());
        }
    }

    /** Drops the current and the queued speech. */
    public synchronized void stop() {
        pending.clear();
        if (tts != null) {
            tts.stop();
        }
    }

    /** The platform engine cannot hold speech half-way, so pausing ends it as stop does. */
    public void pause() {
        stop();
    }

    public synchronized void release() {
        pending.clear();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
    }

    private synchronized void onEngineInit(boolean success) {
        List<String[]> waiting = new ArrayList<>(pending);
        pending.clear();
        if (!success) {
            initFailed = true;
            for (String[] item : waiting) {
                reportError(item[1], "speech engine not available");
            }
            return;
        }
        ready = true;
        applyVoiceParams();
        for (String[] item : waiting) {
            enqueue(item[0], item[1]);
        }
    }

    private synchronized void enqueue(String text, String utteranceId) {
        if (tts == null || initFailed) {
            reportError(utteranceId, "speech engine not initialised");
            return;
        }
        if (!ready) {
            pending.add(new String[]{text, utteranceId});
            return;
        }
        Bundle args = new Bundle();
        args.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, scale(PARAM_VOLUME, 15f, 1f));
        if (audioStreamType >= 0) {
            args.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, audioStreamType);
        }
        if (tts.speak(text, TextToSpeech.QUEUE_ADD, args, utteranceId) != TextToSpeech.SUCCESS) {
            reportError(utteranceId, "speech engine refused the text");
        }
    }

    private void applyVoiceParams() {
        tts.setSpeechRate(scale(PARAM_SPEED, 5f, 1f));
        tts.setPitch(scale(PARAM_PITCH, 5f, 1f));
    }

    /** A Baidu 0-15 parameter as a platform factor (value / unit), or fallback when unset or bad. */
    private float scale(String key, float unit, float fallback) {
        String value = params.get(key);
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value) / unit;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private void reportError(String utteranceId, String description) {
        if (listener != null) {
            listener.onError(utteranceId, new SpeechError(ERROR_ENGINE, description));
        }
    }
}

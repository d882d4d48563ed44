/*
 * Speaks text aloud through a single shared SpeechSynthesizer in mixed online/offline mode.
 * getInstance returns the one object; init must run before any speak call, because it loads the
 * offline voice resource and then configures and starts the synthesizer. The class registers
 * itself as the synthesizer listener, sets isPlaying from synthesis start until playback finishes
 * or fails, and forwards those moments to a BdTtsListener. speak and batchSpeak drop their text
 * while something is playing, whereas the strong variants stop the current speech first.
 */
package com.calmevel.android.k3a.tts;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.util.Log;

import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizeBag;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;
import com.calmevel.android.k3a.utils.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.britevel.services.android.impl.communication.model.Global;

public class BdTtsTool implements SpeechSynthesizerListener {

    public interface BdTtsListener {
        void onStart();

        void onFinish();
    }

    /**
     * Created lazily by getInstance; the public methods read and write state through this static
     * field rather than through this.
     */
    private static BdTtsTool instance = null;

    private static final String TAG = BdTtsTool.class.getName();
    private Context context;
    private AssetManager assets;
    private String destPath;
    private OfflineResource offlineResource;
    private SpeechSynthesizer mSpeechSynthesizer;
    /**
     * Set at synthesis start and cleared on playback finish, on error, or by a strong call; it is
     * the only gate that speak and batchSpeak check.
     */
    private boolean isPlaying = false;
    /**
     * onSynthesizeStart, onSpeechFinish and onError call this listener directly, so set it before
     * any speech can start.
     */
    private BdTtsListener bdTtsListener;
    public static final String VOICE_MALE = "M";
    public static final String VOICE_FEMALE = "F";

    public static BdTtsTool getInstance() {
        // Holding the class lock makes concurrent first calls create only one instance.
        synchronized (BdTtsTool.class) {
            synchronized (BdTtsTool.class) {
                if (null == instance) {
                    instance = new BdTtsTool();
                }
                return instance;
            }
        }
    }

    public void setBdTtsListener(BdTtsListener listener) {
        instance.bdTtsListener = listener;
    }

    /**
     * The order matters: context and destPath must be set before initialEnv, and initialTts reads
     * the offlineResource that initialEnv creates.
     */
    public void init(Context context) {
        instance.context = context;
        this.assets = context.getApplicationContext().getAssets();
        this.destPath = FileUtil.createTmpDir(context);
        instance.initialEnv();
        instance.initialTts();
    }

    private void initialEnv() {
        try {
            // If loading throws IOException, only the stack trace is printed and offlineResource
            // stays null, which makes initialTts return early.
            offlineResource = new OfflineResource(context, VOICE_MALE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void copyAssetsFile(String filename) throws IOException {
        String parentFile = destPath;
        // The asset keeps its own name under destPath; for example, destPath "/data/tmp" and
        // filename "a.dat" give "/data/tmp/a.dat".
        String destFileName = parentFile + "/" + filename;
        FileUtil.copyFromAssets(assets, filename, destFileName, false);
        Log.i(TAG, "文件复制成功：" + destFileName);
    }

    private void initialTts() {
        mSpeechSynthesizer = SpeechSynthesizer.getInstance();
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(this);
        mSpeechSynthesizer.setAppId(Global.appId);
        mSpeechSynthesizer.setApiKey(Global.appKey,Global.secretKey);
        // 授权检测接口(可以不使用，只是获取信息质使用)
        AuthInfo authInfo = mSpeechSynthesizer.auth(TtsMode.MIX);
        // The auth result is only logged; setup continues whether or not authorisation succeeded.
        if (authInfo.isSuccess()) {
            Log.d("BdTtsTool", "验证通过，离线正式授权文件存在。");
        } else {
            Log.d("BdTtsTool", "【error】鉴权失败 errorMsg=" + authInfo.getTtsError().getDetailMessage());
        }
        // With no offline resource, the method returns here, so the model files, voice parameters,
        // stream type and initTts are never applied.
        if (this.offlineResource == null) {
            return;
        }
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, this.offlineResource.getTextFilename());
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, this.offlineResource.getModelFilename());
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "1");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "7");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_HIGH_SPEED_NETWORK);

        // Playing on STREAM_MUSIC makes the speech follow the device's media volume.
        mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mSpeechSynthesizer.initTts(TtsMode.MIX);
    }

    @Override
    public void onSynthesizeStart(String s) {
        Log.d("BdTtsTool", "语音合成开始");
        // Marks playing as soon as synthesis starts, before any audio is heard, so plain speak
        // calls are refused from this point on.
        isPlaying = true;
        bdTtsListener.onStart();
    }

    @Override
    public void onSynthesizeDataArrived(String s, byte[] bytes, int i) {

    }

    @Override
    public void onSynthesizeFinish(String s) {
        Log.d("BdTtsTool", "语音合成结束");
    }

    @Override
    public void onSpeechStart(String s) {
        Log.d("BdTtsTool", "语音合成结束");
    }

    @Override
    public void onSpeechProgressChanged(String s, int i) {

    }

    @Override
    public void onSpeechFinish(String s) {
        Log.d("BdTtsTool", "语音播放结束");
        isPlaying = false;
        bdTtsListener.onFinish();
    }

    @Override
    public void onError(String s, SpeechError speechError) {
        Log.d("BdTtsTool", "语音播放失败");
        // An error clears the flag and reports onFinish, so the listener sees a failure the same
        // way as a normal end.
        isPlaying = false;
        Log.e("DdTtsTool", speechError.description);
        bdTtsListener.onFinish();
    }

    public void speak(String text) {
        // Text that arrives while playing is dropped, not queued.
        if (!instance.isPlaying) {
            instance.mSpeechSynthesizer.speak(text);
        }
    }

    public void strongSpeak(String text) {
        // Stopping and clearing the flag first lets the new text replace whatever is currently
        // being spoken.
        if (instance.isPlaying) {
            instance.mSpeechSynthesizer.stop();
            instance.isPlaying = false;
        }
        instance.mSpeechSynthesizer.speak(text);
    }

    public void batchSpeak(Vector<String> texts) {
        if (!instance.isPlaying) {
            List<SpeechSynthesizeBag> bags = new ArrayList<SpeechSynthesizeBag>();
            for (String text : texts) {
                // Each text becomes its own bag with an empty utterance id, handed to the SDK in
                // the Vector's order.
                SpeechSynthesizeBag bag = instance.getSpeechSynthesizeBag(text, "");
                bags.add(bag);
            }
            instance.mSpeechSynthesizer.batchSpeak(bags);
        }
    }

    public void strongBatchSpeak(Vector<String> texts) {
        // Same replace-current-speech rule as strongSpeak, applied to a whole batch.
        if (instance.isPlaying) {
            instance.mSpeechSynthesizer.stop();
            instance.isPlaying = false;
        }
        List<SpeechSynthesizeBag> bags = new ArrayList<SpeechSynthesizeBag>();
        for (String text : texts) {
            SpeechSynthesizeBag bag = instance.getSpeechSynthesizeBag(text, "");
            bags.add(bag);
        }
        instance.mSpeechSynthesizer.batchSpeak(bags);
    }

    private SpeechSynthesizeBag getSpeechSynthesizeBag(String text, String utteranceId) {
        SpeechSynthesizeBag bag = new SpeechSynthesizeBag();
        bag.setText(text);
        bag.setUtteranceId(utteranceId);
        return bag;
    }

    public void pause() {
        instance.mSpeechSynthesizer.pause();
    }

    public void stop() {
        instance.mSpeechSynthesizer.stop();
    }

    /**
     * Releases the SDK synthesizer that initialTts obtained; the other methods still call through
     * the same reference afterwards.
     */
    public void release() {
        instance.mSpeechSynthesizer.release();
    }
}

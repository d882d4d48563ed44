/*
 * Prepares offline speech resources. On construction it makes a temp directory and copies two
 * asset files into it: a shared text data file and a voice model picked by voice type. It records
 * the copied paths for the getters. Only the M and F types are accepted; any other type, the X and
 * Y constants included, throws a RuntimeException.
 */
package com.calmevel.android.k3a.tts;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.calmevel.android.k3a.utils.FileUtil;

import java.io.IOException;

public class OfflineResource {

    public static final String VOICE_MALE = "M";
    public static final String VOICE_FEMALE = "F";
    public static final String VOICE_DUXY = "X";
    public static final String VOICE_DUYY = "Y";

    private AssetManager assets;

    private String modelFilename;

    private String textFilename;

    private String tmpDir;

    public OfflineResource(Context context, String voiceType) throws IOException {
        // Uses the application context so no shorter-lived context is held through the assets.
        context = context.getApplicationContext();
        assets = context.getApplicationContext().getAssets();
        tmpDir = FileUtil.createTmpDir(context);
        setOfflineVoiceType(voiceType);

    }

    /**
     * assets的文件拷贝到临时目录
     *
     * @param sourcePath assets中的资源路径
     * @throws IOException 复制失败时
     * @return 拷贝后文件的路径
     */
    private String copyAsset(String sourcePath) throws IOException{
        // For example, voice type M copies "voice_male.dat" to tmpDir + "/voice_male.dat".
        String target = tmpDir + "/" + sourcePath;
        FileUtil.copyFromAssets(assets, sourcePath, target, false);
        Log.i("ContentValues", "文件复制成功：" + target);
        return target;
    }

    public String getModelFilename() {
        return modelFilename;
    }

    public String getTextFilename() {
        return textFilename;
    }


    public void setOfflineVoiceType(String type) throws IOException {
        String textName = "bd_etts_text.dat";
        String modelName;
        if (VOICE_MALE.equals(type)) {
            modelName = "voice_male.dat";
        } else if (VOICE_FEMALE.equals(type)) {
            modelName = "bd_etts_speech_female.dat";
        } else {
            // Thrown before any copy, so the earlier file paths stay as they were.
            throw new RuntimeException("voice type is not in list");
        }
        // The text file is copied first; if the model copy then fails, textFilename is already
        // updated but modelFilename is not.
        textFilename = copyAsset(textName);
        modelFilename = copyAsset(modelName);
    }


}

package com.calmevel.speex;

import android.util.Log;

public class Speex {

    /**
     * 加载 native 库
     */
    private void loadNativeLibrary() {
        try {
            System.loadLibrary("audio_speex");
        } catch (Throwable e) {
            e.printStackTrace();
            throw e;
        }
    }

    public void initCodec(){
        loadNativeLibrary();
        // If loadLibrary failed, the load error has been rethrown and this native call
        // is not reached.
        open(4);
        Log.d("Speex", "speex opened");
    }

    public native int open(int compression);
    public native int decode(byte[] encoded, short[] lin, int size);
}

/*
 * Result codes returned by both recorders' startRecording. getResultMessage maps CODE_SUCCESS to
 * "success" and returns an empty string for every other code.
 */
package recording;

import android.content.Context;
import android.content.res.Resources;

public class RecordStatus {
    public static final int CODE_SUCCESS = 1000; // 成功
    public static final int CODE_NO_SDCARD = 1001; // 无SD卡
    public static final int CODE_ALREADY_RECORDING = 1002; // 已经开始录音
    public static final int CODE_ERROR = 1003; // 录音出错

    public RecordStatus() {
    }

    public static String getResultMessage(Context context, int code) throws Resources.NotFoundException {
        String result = "";
        switch(code) {
            case CODE_SUCCESS:
                result = "success";
                break;
        }

        return result;
    }
}

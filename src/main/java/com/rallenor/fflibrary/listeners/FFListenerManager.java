/*
 * Carries media events from static sender methods to FFListener objects through an in-process
 * LocalBroadcastManager broadcast. Each sender builds an Intent with the "FF_EVENT" action, a Type
 * extra and that event's extras, then passes it to broadcast. Every FFListenerManager instance
 * registers its own ListenerReceiver for that action, so each live manager gets each event.
 * addListener must run once before events are sent, because broadcast drops intents while the
 * shared appContext is null. destroy sends UNREGISTER, which makes each registered receiver remove
 * itself.
 */
package com.rallenor.fflibrary.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FFListenerManager {
    /**
     * Each constant selects one case in ListenerReceiver; UNREGISTER carries no extras and
     * detaches the receiving manager instead of calling its listener.
     */
    public enum Type {SHOT_FRAME, RECORD_VIDEO, MEDIA_FORMAT, DOWNGRADE_SW, SPS_PPS, FRAME_IP_LAST_BYTES, UNREGISTER}

    /**
     * ListenerReceiver repeats these key values as string literals. If one changes here and not
     * there, the receiver reads defaults (null, false or 0).
     */
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    /**
     * Used as the intent action and in the IntentFilter, not as an extra key.
     */
    private static final String EXTRA_EVENT_INTENT = "FF_EVENT";
    /**
     * Also carries the success flag for RECORD_VIDEO.
     */
    private static final String EXTRA_SHOT_FRAME_SUCCESS = "EXTRA_SHOT_FRAME_SUCCESS";
    private static final String EXTRA_MEDIA_FORMAT = "EXTRA_FORMAT";
    private static final String EXTRA_PATH = "EXTRA_PATH";
    private static final String EXTRA_HANDLER = "EXTRA_HANDLER";
    private static final String EXTRA_SPS = "EXTRA_SPS";
    private static final String EXTRA_PPS = "EXTRA_PPS";
    private static final String EXTRA_BYTES = "EXTRA_BYTES";
    private static final String EXTRA_WIDTH = "EXTRA_WIDTH";
    private static final String EXTRA_HEIGHT = "EXTRA_HEIGHT";
    private static final String EXTRA_BIT_RATE = "EXTRA_BIT_RATE";
    protected LocalBroadcastManager manager;
    protected FFListener listener;
    /**
     * Set only by the first addListener call, from the application context; later calls keep it.
     */
    public static Context appContext;

    /**
     * One receiver per instance, holding this manager so it can reach its listener and unregister
     * itself.
     */
    protected BroadcastReceiver receiver = new ListenerReceiver(this);

    /**
     * Registers at once, but does not set appContext, so events are still dropped until some
     * addListener call has run.
     */
    public FFListenerManager(Context context, @NonNull FFListener listener) {
        this.listener = listener;
        this.manager = LocalBroadcastManager.getInstance(context);
        this.manager.registerReceiver(receiver, new IntentFilter(EXTRA_EVENT_INTENT));
    }

    public static Intent buildIntent(Type type) {
        return new Intent(EXTRA_EVENT_INTENT).putExtra(EXTRA_TYPE, type);
    }

    /**
     * Each call creates a new registration, so adding the same listener twice makes it get every
     * event twice.
     */
    public static FFListenerManager addListener(@NonNull Context context, @NonNull FFListener listener) {
        if(appContext == null) {
            appContext = context.getApplicationContext();
        }
        return new FFListenerManager(context, listener);
    }

    /**
     * Reaches every manager registered at that moment, because they all listen for the same
     * action.
     */
    public static void destroy(){
        broadcast(buildIntent(Type.UNREGISTER));
    }

    public static void onDowngradeToSwDecode(int uniqueID){
        Intent intent = buildIntent(Type.DOWNGRADE_SW);
        // Receivers read this with a default of 0, so a missing id looks like id 0.
        intent.putExtra(EXTRA_HANDLER, uniqueID);
        broadcast(intent);
    }
    public static void onFrameIPLastBytes(byte[] bytes, int uniqueID){
        Intent intent = buildIntent(Type.FRAME_IP_LAST_BYTES).putExtra(EXTRA_BYTES, bytes);
        intent.putExtra(EXTRA_HANDLER, uniqueID);
        broadcast(intent);
    }
    public static void onMediaFormat(String codecLongName, int width, int height, long bitRate, int uniqueID){
        Intent intent = buildIntent(Type.MEDIA_FORMAT).putExtra(EXTRA_MEDIA_FORMAT, codecLongName)
                .putExtra(EXTRA_WIDTH, width).putExtra(EXTRA_HEIGHT, height).putExtra(EXTRA_BIT_RATE, bitRate);
        intent.putExtra(EXTRA_HANDLER, uniqueID);
        broadcast(intent);
    }
    public static void onRecordVideo(String saveFilePath, boolean success, int uniqueID){
        Intent intent = buildIntent(Type.RECORD_VIDEO).putExtra(EXTRA_PATH, saveFilePath)
                .putExtra(EXTRA_SHOT_FRAME_SUCCESS, success);
        intent.putExtra(EXTRA_HANDLER, uniqueID);
        broadcast(intent);
    }
    public static void onShotFrame(String saveFilePath, boolean success, int uniqueID){
        Intent intent = buildIntent(Type.SHOT_FRAME).putExtra(EXTRA_PATH, saveFilePath)
                .putExtra(EXTRA_SHOT_FRAME_SUCCESS, success);
        intent.putExtra(EXTRA_HANDLER, uniqueID);
        broadcast(intent);
    }
    public static void onSpsPps(byte[] sps, byte[] pps, int uniqueID){
        Intent intent = buildIntent(Type.SPS_PPS).putExtra(EXTRA_SPS, sps).putExtra(EXTRA_PPS, pps);
        intent.putExtra(EXTRA_HANDLER, uniqueID);
        broadcast(intent);
    }

    public void removeListener(){
        this.manager.unregisterReceiver(receiver);
    }

    /**
     * Returns silently while appContext is null, so events sent before the first addListener are
     * lost.
     */
    public static void broadcast(Intent intent){
        if(appContext == null) return;
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }
}

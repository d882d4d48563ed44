/*
 * Tracks RTCM stream health with three states and two watchdog tasks posted on a supplied Android
 * Handler. Both restart methods remove their pending task before posting it again, so one handler
 * holds at most one of each. The RTCM timeout moves a started stream to LOST, clears Global.isRTCM
 * and rearms itself every 5 s until data resumes. The station timeout rearms itself every 30 s, or
 * every 60 s when isReboot is set, and notifies mListener. Base position and per-system satellite
 * counts are relayed to iRtcmListener.
 */
package com.calmevel.android.k3a.rtk;

import android.os.Handler;

import com.calmevel.android.k3a.rtk.listener.IConnectionListener;
import com.calmevel.android.k3a.rtk.listener.IRtcmListener;
import com.raltatix.services.android.lib.rtcm.bean.GpsData;

import org.britevel.services.android.impl.communication.model.Global;

import timber.log.Timber;

/**
 * rtk状态处理
 */

public class RtkState {
    /**
     * Delay used while waiting for the first RTCM block. SEC_DELAY_TIME is the allowed gap between
     * blocks once data is flowing.
     */
    public static final long DELAY_TIME = 15000L;
    public static final long SEC_DELAY_TIME = 5000L;
    public static final long PING_TIME = 10000L;
    // 0=尚未收到第一条rtcm
    public static final int FIRST_RTCM = 0;
    // 1=rtcm丢失
    public static final int LOST_RTCM = 1;
    // 2=正常接收rtcm
    public static final int NORMAL_RTCM = 2;
    /**
     * Starts at FIRST_RTCM. RtkConnection sets NORMAL_RTCM on each RTCM block, and only
     * onRtcmTimeout sets LOST_RTCM.
     */
    public int rtcmState = 0;
    public IRtcmListener iRtcmListener;
    //监听服务器是否已经重启
    public IConnectionListener mListener;
    public boolean isReboot = false;
    private final Handler handler;
    /**
     * Holds the latest counts for four MSM types in four separate slots, sent to the listener as
     * one object.
     */
    private GpsData gpsData = new GpsData();
    private long lastSysUpdateTime;

    /**
     * Both tasks are kept as fields so that removeCallbacks matches the same instances that were
     * posted.
     */
    private final Runnable rtcmTimeoutTask = () -> {
        onRtcmTimeout();
    };
    private final Runnable stationTimeoutTask = () -> {
        onStationTimeout();
    };

    public RtkState(Handler handler) {
        this.handler = handler;
    }

    /**
     * When no block has ever arrived, the timeout only clears the flag and does not rearm.
     * Otherwise it declares loss and rearms for 5000 ms, so LOST is reasserted every 5 s until
     * removeHandler cancels it.
     */
    private void onRtcmTimeout() {
        if (rtcmState == FIRST_RTCM) {
            Timber.d("FIRST RTCM_TIMEOUT");
            Global.isRTCM = false;
            return;
        }
        rtcmState = LOST_RTCM;
        restartWatchdog(SEC_DELAY_TIME);
        Global.isRTCM = false;
        Timber.d("LOST RTCM_TIMEOUT");
    }

    /**
     * The task rearms before notifying. A listener that calls removeStationHandler or
     * restartStationWatchdog therefore overrides this delay.
     */
    private void onStationTimeout(){
        if (isReboot){
            //60s重启  1分钟
            restartStationWatchdog(60000);
        }else{
            restartStationWatchdog(30000);
        }
        if (mListener != null){
            mListener.onTimeOut();
        }
    }

    public void removeHandler() {
        handler.removeCallbacks(rtcmTimeoutTask);
    }

    public void removeRtcmListener(){
        iRtcmListener = null;
    }

    public void removeStationHandler(){
        handler.removeCallbacks(stationTimeoutTask);
    }

    public void restartStationWatchdog(long delayMillis) {
        if (handler != null) {
            handler.removeCallbacks(stationTimeoutTask);
            handler.postDelayed(stationTimeoutTask, delayMillis);
        }
    }

    public void restartWatchdog(long delayMillis) {
        if (handler != null) {
            handler.removeCallbacks(rtcmTimeoutTask);
            handler.postDelayed(rtcmTimeoutTask, delayMillis);
        }
    }

    public void setiRtcmListener(IRtcmListener listener){
        iRtcmListener = listener;
    }

    public void updatePos(double lat, double lng, double height) {
        if (iRtcmListener != null) {
            iRtcmListener.updatePos(lat, lng, height);
        }
    }

    public void updateSys(int type, String sys, int cnt, int signalCount) {
        // Slot mapping is 1094 to the first slot, 1084 to the second, 1124 to the third and 1074
        // to the fourth. Other types are ignored but still count toward the throttle below.
        if (type == 1094) {
            gpsData.setSys(sys);
            gpsData.setSatelliteCount(cnt);
            gpsData.setSignalCount(signalCount);
        } else if (type == 1084) {
            gpsData.setSys2(sys);
            gpsData.setSatelliteCount2(cnt);
            gpsData.setSignalCount2(signalCount);
        }  else if (type == 1124) {
            gpsData.setSys3(sys);
            gpsData.setSatelliteCount3(cnt);
            gpsData.setSignalCount3(signalCount);
        } else if (type == 1074) {
            gpsData.setSys4(sys);
            gpsData.setSatelliteCount4(cnt);
            gpsData.setSignalCount4(signalCount);
        }
        long nowTime = System.currentTimeMillis();
        // Sends at most once per 5000 ms. The first call always sends because lastSysUpdateTime
        // starts at 0. Calls 1000 and 4000 ms later are only stored, and one at 6000 ms sends.
        if (nowTime - lastSysUpdateTime >= 5*1000){
            if (iRtcmListener != null) {
                iRtcmListener.updateSystem(gpsData);
            }
            lastSysUpdateTime = System.currentTimeMillis();
        }
    }
}

/*
 * Sits between callers and the link. Outgoing frames are built by the native ZalvaVel builders or
 * by the AppController packetWriter, and raw arrays go into txQueue, while incoming arrays go into
 * rxQueue. The constructor sets running and starts one RxDispatcher thread and one TxDispatcher
 * thread, each given this helper, so the queues are filled and drained on different threads under
 * their own monitors. Boolean flags gate each channel: a start method sets its flag (most also
 * send a start frame once), its send method drops data while the flag is false, and its reset
 * method only clears the flag. onResume and onPause start and stop a repeating GetChipIdTask.
 */
package com.zalvavel.station.prorocol;

import android.util.Log;

import androidx.annotation.NonNull;

import com.zalvavel.station.prorocol.bean.AppT;
import com.zalvavel.station.prorocol.bean.MissionT;
import com.zalvavel.station.prorocol.entity.AppPacket;
import com.rallenor.zalvavel.comm.AppController;
import com.rallenor.zalvavel.comm.GetChipIdTask;
import com.rallenor.zalvavel.comm.RxDispatcher;
import com.rallenor.zalvavel.comm.QueryStatusTask;
import com.rallenor.zalvavel.comm.TxDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Timer;

public class ProtocolHelper {

    public final LinkedList<byte[]> rxQueue = new LinkedList<>();
    public final LinkedList<byte[]> txQueue = new LinkedList<>();
    public boolean running = false;
    public Timer timer = null;
    public boolean cfStarted = false;
    public boolean skyUart3PassThrough = false;
    public boolean skyUart1PassThrough = false;
    public boolean gndUart3PassThrough = false;
    public boolean appCtlEnabled = false;
    /**
     * Listeners are held weakly, so a listener with no other reference can disappear;
     * removeListener prunes cleared entries it passes.
     */
    public ArrayList<WeakReference<ProtocolListener>> listeners = new ArrayList<>(0);
    public final AppController packetWriter = new AppController(this);

    public ProtocolHelper(){
        running = true;
        new Thread(new RxDispatcher(this)).start();
        new Thread(new TxDispatcher(this)).start();

    }

    /**
     * notify wakes one thread waiting on txQueue's monitor; offer on an unbounded LinkedList
     * always succeeds, so nothing is rejected here.
     */
    public final void enqueueTx(byte[] b){
        synchronized (txQueue){
            txQueue.offer(b);
            txQueue.notify();
        }
    }

    /**
     * Ignores a listener already present by identity; cleared references are skipped, not removed.
     */
    public synchronized void addListener(@NonNull ProtocolListener listener){
        if (null==listeners){
            listeners = new ArrayList();
        }else{
            for (Object o:listeners){
                WeakReference ref = (WeakReference) o;
                if (null!=ref&&null!=ref.get()&&ref.get()==listener){
                    return;
                }
            }
        }
        listeners.add(new WeakReference(listener));
    }

    public void onDestroy() {
        // running is cleared before the queues are notified, so a woken waiter can see the stop
        // request; queued frames are discarded.
        running = false;
        synchronized (rxQueue){
            rxQueue.clear();
            rxQueue.notify();
        }
        synchronized (txQueue){
            txQueue.clear();
            txQueue.notify();
        }
    }

    /**
     * Cancelling and nulling the Timer lets onResume build a new one, because a cancelled
     * java.util.Timer cannot schedule again.
     */
    public void onPause() {
        if (null!=timer){
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void onResume() {
        if (null==timer){
            timer = new Timer();
            // Requests the chip id every 5000 ms, the first time after 5000 ms; the null check
            // keeps repeated onResume calls from stacking timers.
            GetChipIdTask task = new GetChipIdTask(this);
            timer.schedule(task,5000,5000);
        }

    }

    /**
     * length is not used and the whole array is queued, so callers must pass an array holding
     * exactly the received bytes.
     */
    public void parseData(byte[] bytes, int length) {
        synchronized (rxQueue){
            rxQueue.offer(bytes);
            rxQueue.notify();
        }
    }

    /**
     * Removes cleared entries it passes and the first entry that matches listener, then stops.
     */
    public synchronized void removeListener(@NonNull ProtocolListener listener){
        if (null==listeners){
            return;
        }
        Iterator it = listeners.iterator();
        while(it.hasNext()){
            WeakReference ref = (WeakReference) it.next();
            if (null==ref||null==ref.get()||ref.get()==listener){
                it.remove();
                if (null!=ref&&ref.get()==listener) return;
            }
        }
    }

    public void resetAppCtlProtocol() {
        appCtlEnabled = false;
    }

    public void resetCfProtocol() {
        cfStarted = false;
    }

    public void resetGndUart3PassThrough() {
        gndUart3PassThrough = false;
    }

    public void resetSkyUart1PassThrough() {
        skyUart1PassThrough = false;
    }

    public void resetSkyUart3PassThrough() {
        skyUart3PassThrough = false;
    }

    public void sendAppCtl(AppT appT) {
        // Dropped silently until startAppCtlProtocol has been called, and again after
        // resetAppCtlProtocol.
        if (!appCtlEnabled) return;
        Log.d("ProtocolHelper", "onwrite appT: " + appT.toString());
        byte[] msg = ZalvaVel.createCmdAppProtocol(appT);
        int size = msg.length;
        enqueueTx(msg);
    }

    public void sendCaliGyro() {
        sendCmd(AppPacket.CMD.CALI_LEVEL);
    }

    public void sendCaliMag() {
        sendCmd(AppPacket.CMD.CALI_MAG);

    }

    public void sendGndUart3Tx(byte[] bytes, int length) {
        if (!gndUart3PassThrough) return;
        byte[] msg = ZalvaVel.createCmdGndUart3TxProtocol(bytes, length);
        int size = msg.length;
        enqueueTx(msg);
    }

    public void sendLand() {
        sendCmd(AppPacket.CMD.LAND);
    }

    public void sendLatLon(double lat, double lon) {
        // Unlike sendCmd, LAT_LON packets are not gated on appCtlEnabled.
        AppPacket appPacket = new AppPacket(AppPacket.CMD.LAT_LON, System.currentTimeMillis(), lat, lon);
        Log.d("ProtocolHelper", "onwrite appPacket: " + appPacket.toString());
        packetWriter.onPacket(appPacket);
    }

    public void sendMission(@NonNull MissionT m) {
        Log.d("ProtocolHelper", "onwrite missionT: " + m.toString());
        byte[] msg = ZalvaVel.createCmdMissionProtocol(m);
        int size = msg.length;
        enqueueTx(msg);
    }

    public void sendSkyUart1Tx(byte[] bytes, int length) {
        if (!skyUart1PassThrough) return;
        byte[] msg = ZalvaVel.createCmdSkyUart1TxProtocol(bytes, length);
        int size = msg.length;
        enqueueTx(msg);
    }

    public void sendSkyUart3Tx(byte[] bytes, int length) {
        if (!skyUart3PassThrough) return;
        byte[] msg = ZalvaVel.createCmdSkyUart3TxProtocol(bytes, length);
        int size = msg.length;
        enqueueTx(msg);
    }

    public void sendStartMission() {
        sendCmd(AppPacket.CMD.MISSION);
    }

    public void sendTakeOff() {
        sendCmd(AppPacket.CMD.TAKEOFF);
    }

    /**
     * Only opens the gate for sendAppCtl and sendCmd; no frame is sent.
     */
    public void startAppCtlProtocol() {
        appCtlEnabled = true;

    }

    public void startCfProtocol() {
        // Sends the start frame only on the first call after construction or after
        // resetCfProtocol.
        if (cfStarted) return;
        cfStarted = true;
        byte[] msg = ZalvaVel.createCmdStartCfProtocol();
        int size = msg.length;
        enqueueTx(msg);

    }

    public void startGndUart3PassThrough() {
        // The flag is set before the frame is queued and stays set until resetGndUart3PassThrough,
        // so repeat calls send nothing; the sky UART start methods below follow the same rule.
        if (gndUart3PassThrough) return;
        gndUart3PassThrough = true;
        Log.d("ProtocolHelper", "onwrite startGndUart3PassThrough");
        byte[] msg = ZalvaVel.createCmdStartGndUart3PassThrough();
        int size = msg.length;
        enqueueTx(msg);
    }

    public void startQueryWirelessInfo() {
        // Each call creates a new Timer whose QueryStatusTask runs once, after 200 ms.
        new Timer().schedule(new QueryStatusTask(this), 200);
    }

    public void startSkyUart1PassThrough() {
        if (skyUart1PassThrough) return;
        skyUart1PassThrough = true;
        Log.d("ProtocolHelper", "onwrite startSkyUart1PassThrough");
        byte[] msg = ZalvaVel.createCmdStartSkyUart1PassThrough();
        int size = msg.length;
        enqueueTx(msg);
    }

    public void startSkyUart3PassThrough() {
        if (skyUart3PassThrough) return;
        skyUart3PassThrough = true;
        Log.d("ProtocolHelper", "onwrite startSkyUart3PassThrough");
        byte[] msg = ZalvaVel.createCmdStartSkyUart3PassThrough();
        int size = msg.length;
        enqueueTx(msg);
    }

    public final void sendCmd(AppPacket.CMD cmd){
        if (!appCtlEnabled) return;
        // Every command carries the current time and a fixed value of 1.0.
        AppPacket appPacket = new AppPacket(cmd, System.currentTimeMillis(), 1.0);
        Log.d("ProtocolHelper", "onwrite appPacket: " + appPacket.toString());
        packetWriter.onPacket(appPacket);
    }

}

/*
 * Runs MAVLink mission transfers with the vehicle as a state machine. A download asks for the item
 * count, then requests items one index at a time. An upload sends the count, answers each item
 * request and waits for an acknowledgement. processMessage advances the state on each incoming
 * message, while a timeout task posted on the Handler resends the pending request until
 * TIMEOUT_RETRIES firings pass without progress. Messages go through the stored
 * MulitiTcpConnection when Global.isMulti is set and through myDrone's MAVLink client otherwise;
 * the firmware version in APiData picks float items below 190820 and integer items otherwise, and
 * begin, progress and end events go to the IMissionStateListener.
 */
package org.britevel.services.android.impl.core.MAVLink;

import android.os.Handler;
import android.os.RemoteException;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_mission_ack;
import com.MAVLink.Messages.ardupilotmega.msg_mission_count;
import com.MAVLink.Messages.ardupilotmega.msg_mission_current;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_int;
import com.MAVLink.Messages.ardupilotmega.msg_mission_item_reached;
import com.MAVLink.Messages.ardupilotmega.msg_mission_request;
import com.raltatix.services.android.lib.model.IMissionStateListener;
import com.raltatix.services.android.lib.model.MissionState;

import java.util.ArrayList;
import java.util.List;

import org.britevel.services.android.impl.communication.model.APiData;
import org.britevel.services.android.impl.communication.model.Global;
import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection;
import org.britevel.services.android.impl.core.drone.DroneVariable;
import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;

import timber.log.Timber;

public class WaypointManager extends DroneVariable {

    /**
     * Both constructors keep the handler used to schedule timeouts and take the shared APiData
     * instance, which supplies the firmware version and receives downloaded missions.
     */
    public WaypointManager(MavLinkDrone myDrone, Handler handler) {
        super(myDrone);
        this.handler = handler;
        this.apiData = APiData.getInstance();
    }

    /**
     * Calls the no-argument DroneVariable constructor, so no drone is passed; the Global.isMulti
     * branches send through the stored connection instead of myDrone.
     */
    public WaypointManager(Handler handler) {
        super();
        this.handler = handler;
        this.apiData = APiData.getInstance();
    }

    public enum WaypointEvent_Type {
        WP_UPLOAD,
        WP_DOWNLOAD,
        WP_RETRY,
        WP_CONTINUE,
        WP_TIMED_OUT
    }

    public void onWaypointReached(int waypointIndex){

    }

    private void onCurrentWaypoint(int currentWaypointIndex) {

    }

    /**
     * A download goes IDLE, READ_REQUEST, READING_WP, IDLE; an upload goes IDLE, WRITING_WP_COUNT,
     * WRITING_WP, WAITING_WRITE_ACK, IDLE. A timeout after the last retry also returns to IDLE.
     */
    enum WaypointStates {
        IDLE,
        READ_REQUEST,
        READING_WP,
        WRITING_WP_COUNT,
        WRITING_WP,
        WAITING_WRITE_ACK;
    }

    private final Handler handler;

    /**
     * The number of times a timeout will be retried before assuming the upload/download failed.
     */
    private static final int TIMEOUT_RETRIES = 5;
    /**
     * Delay in milliseconds between timeout firings, as passed to Handler.postDelayed.
     */
    private static final long TIMEOUT = 3000;
    private APiData apiData;
    /**
     * Current transfer stage; a new download or upload starts only from IDLE.
     */
    private WaypointStates state = WaypointStates.IDLE;
    /**
     * Index of the item last sent during an upload; used as the progress step and for resending on
     * timeout.
     */
    private int currentIndex;
    /**
     * Item count reported by the vehicle's mission_count during a download, used as the progress
     * total.
     */
    private int missionCount;
    /**
     * Retries reported to the listener; every notify method sets it back to zero, and a nonzero
     * value at the end adds a WP_CONTINUE event first.
     */
    private int retryCount;

    /**
     * Consecutive timeout firings since the last startTimeout, which resets it to zero.
     */
    private int timeoutCount = 0;
    private MulitiTcpConnection connection;
    private IMissionStateListener listener;
    /**
     * One shared instance whose allMissionState is overwritten before every notify, so listeners
     * receive the same object each time.
     */
    private MissionState missionState = new MissionState();

    /**
     * Fires TIMEOUT ms after startTimeout and reposts itself while processTimeOut returns true.
     * With 3000 ms and 5 retries, firings at 3, 6, 9 and 12 seconds resend the pending request,
     * and the firing at 15 seconds ends the transfer as timed out, unless a message in between
     * restarts or stops the timeout.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (processTimeOut(++timeoutCount)) {
                handler.postDelayed(this, TIMEOUT);
            }
        }
    };

    /**
     * List used to hold the waypoints that will be or were sent.
     */
    private List<msg_mission_item> missionItems = new ArrayList<>();
    /**
     * Integer-coordinate copy of the mission, used in place of missionItems when the firmware
     * version is 190820 or higher.
     */
    private List<msg_mission_item_int> missionItemsInt = new ArrayList<>();


    /**
     * Reports the start of a transfer and clears retryCount. A RemoteException from the listener
     * is logged rather than thrown, and a null listener skips the call.
     */
    private void notifyBeginWaypointEvent(MissionState missionState) {
        retryCount = 0;
        if (listener == null) {
            return;
        }
        try {
            this.listener.onBeginWaypointEvent(missionState);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress report as step out of total; it also clears retryCount, including when
     * processTimeOut calls it.
     */
    private void notifyWaypointEvent(MissionState missionState, int step, int total) {
        retryCount = 0;
        if (listener == null) {
            return;
        }
        try {
            this.listener.onWaypointEvent(missionState, step, total);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * When retries happened, a WP_CONTINUE progress event is sent first, built in a fresh
     * MissionState so the missionState passed in keeps its value; the end event follows.
     */
    private void notifyEndWaypointEvent(MissionState missionState) {
        if (retryCount > 0) {
            MissionState allRetryMissionState = new MissionState();
            allRetryMissionState.allMissionState = MissionState.AllMissionState.WP_CONTINUE;
            notifyWaypointEvent(allRetryMissionState, retryCount, TIMEOUT_RETRIES); // Special case for continue to take into account
        }
        retryCount = 0;
        if (listener == null) {
            return;
        }
        try {
            this.listener.onEndWaypointEvent(missionState);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Add the waypoint to the end of the list of waypoints. But only if it has a higher sequence
     * number than the last msg_mission_item.
     *
     * @param msg msg_mission_item received.
     */

    private int lastSeq;
    /**
     * Drops repeated or older items, such as one resent after a timeout: with lastSeq at 1, an
     * item with seq 1 is ignored and one with seq 2 is appended. lastSeq is set to -1 before each
     * download so that seq 0 is accepted.
     */
    private void addMissionItem(msg_mission_item msg) {
        if ((msg.seq <= lastSeq)) {
            return;
        }
        lastSeq = msg.seq;
        missionItems.add(msg);
    }

    /**
     * Same rule for integer items; both lists share the one lastSeq.
     */
    private void addMissionItemInt(msg_mission_item_int msg) {
        if ((msg.seq <= lastSeq)) {
            return;
        }
        lastSeq = msg.seq;
        missionItemsInt.add(msg);
    }

    /**
     * Answers a request for item msg.seq from the list that the firmware version selects; a seq
     * outside 0 to size-1 is ignored and leaves currentIndex unchanged. Multi mode addresses the
     * packet to system 1, component 1 and skips sending when no connection is set; single mode
     * uses myDrone's ids.
     */
    private void sendRequestedItem(msg_mission_request msg) {
        boolean useFloatItems = APiData.getInstance().getFc_version() < 190820;
        int itemCount = useFloatItems ? missionItems.size() : missionItemsInt.size();
        if (msg.seq < 0 || msg.seq >= itemCount) {
            return;
        }
        currentIndex = msg.seq;

        if (useFloatItems) {
            msg_mission_item pkt = missionItems.get(currentIndex);
            if (Global.isMulti) {
                if (this.connection != null) {
                    pkt.target_system = 1;
                    pkt.target_component = 1;
                    this.connection.sendMavPacket(pkt.pack());
                }
            } else {
                pkt.target_system = (byte) myDrone.getSysid();
                pkt.target_component = (byte) myDrone.getCompid();
                myDrone.getMavClient().sendMessage(pkt, null);
            }
            // After the last item the upload waits for the ack: with 4 items, a request for seq 3
            // gives 3 + 1 >= 4.
            if (currentIndex + 1 >= missionItems.size()) {
                state = WaypointStates.WAITING_WRITE_ACK;
            }
        } else {
            msg_mission_item_int pkt = missionItemsInt.get(currentIndex);
            if (Global.isMulti) {
                if (this.connection != null) {
                    pkt.target_system = 1;
                    pkt.target_component = 1;
                    Timber.d("way=" + pkt.x + "x," + pkt.y);
                    this.connection.sendMavPacket(pkt.pack());
                }
            } else {
                pkt.target_system = (byte) myDrone.getSysid();
                pkt.target_component = (byte) myDrone.getCompid();
                myDrone.getMavClient().sendMessage(pkt, null);
            }

            if (currentIndex + 1 >= missionItemsInt.size()) {
                state = WaypointStates.WAITING_WRITE_ACK;
            }
        }
    }

    /**
     * Sends a set-current-item command for index i, cast to short, through myDrone.
     */
    public void setCurrentWaypoint(int i) {
        if (missionItems != null) {
            MavLinkWaypoint.sendSetCurrentWaypoint(myDrone, (short) i);
        }
    }

    /**
     * Download through the given connection. The connection is stored even when a transfer is
     * already running, but the listener is replaced only when a new download starts.
     */
    public void getWaypoints(MulitiTcpConnection drone, IMissionStateListener mapviewFragment) {
        this.connection = drone;
        if (state != WaypointStates.IDLE)
            return;
        this.listener = mapviewFragment;

        missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;
        notifyBeginWaypointEvent(missionState);
        // Reset so the first item, seq 0, passes addMissionItem's check.
        lastSeq = -1;
        // Clears the stored waypoint count until the download completes.
        apiData.setWaypointcount(0);
        state = WaypointStates.READ_REQUEST;
        MavLinkWaypoint.requestWaypointsList(drone);
        startTimeout();
    }


    /**
     * Download through myDrone, keeping the current listener.
     */
    public void getWaypoints() {
        if (state != WaypointStates.IDLE)
            return;
        missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;
        notifyBeginWaypointEvent(missionState);
        lastSeq = -1;
        apiData.setWaypointcount(0);
        state = WaypointStates.READ_REQUEST;
        MavLinkWaypoint.requestWaypointsList(myDrone);
        startTimeout();
    }

    public void setWaypointManagerListener(IMissionStateListener listener) {
        this.listener = listener;
    }

    /**
     * Feeds one incoming message to the running transfer and returns true when it was consumed.
     * Each message that moves a transfer forward restarts the timeout, so giving up takes
     * TIMEOUT_RETRIES silent periods in a row.
     */
    public boolean processMessage(MAVLinkMessage msg) {
        switch (state) {
            case READ_REQUEST:
                if (msg.msgid == msg_mission_count.MAVLINK_MSG_ID_MISSION_COUNT) {
                	int currentFirmwareVersion = apiData.getFc_version();
                    // Both lists are cleared here, so items from an earlier transfer never mix
                    // with the new download.
                    missionCount = ((msg_mission_count) msg).count;
                    missionItems.clear();
                    missionItemsInt.clear();
                    startTimeout();
                    // A count of 0 or 1 ends the download at once and stores the empty list in
                    // APiData, in the form that matches the firmware version.
                    if (missionCount <= 1) {
                        stopTimeout();
                        state = WaypointStates.IDLE;
                        if (currentFirmwareVersion < 190820) {
                            apiData.setMission(missionItems);
                        } else {
                            apiData.setMissionInt(missionItemsInt);
                        }

                        missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;
                        notifyEndWaypointEvent(missionState);
                    } else {
                        // Otherwise asks for the first item; the lists were just cleared, so
                        // size() is 0.
                        if (Global.isMulti) {
                            if (this.connection != null) {
                                if (currentFirmwareVersion < 190820) {
                                    MavLinkWaypoint.requestWayPoint(connection, missionItems.size());
                                } else {
                                    MavLinkWaypoint.requestWayPointInt(connection, missionItemsInt.size());
                                }
                            }
                        } else {
                            if (currentFirmwareVersion < 190820) {
                                MavLinkWaypoint.requestWayPoint(myDrone, missionItems.size());
                            } else {
                                MavLinkWaypoint.requestWayPointInt(myDrone, missionItemsInt.size());
                            }
                        }
                        state = WaypointStates.READING_WP;
                    }
                    return true;
                }
                break;

            case READING_WP:
                if (apiData.getFc_version() < 190820) {

                    if (msg.msgid == msg_mission_item.MAVLINK_MSG_ID_MISSION_ITEM) {
                        startTimeout();
                        addMissionItem((msg_mission_item) msg);

                        missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;
                        // Progress step is seq + 1: item seq 1 of a 5-item mission reports 2 of 5.
                        notifyWaypointEvent(missionState, lastSeq + 1, missionCount);

                        int wpCount = missionItems.size();

                        // Requests the next index while fewer than three items are held. The third
                        // stored item ends the download, hands the list to myDrone's mission and
                        // to APiData, and stores missionCount as the waypoint count.
                        if (wpCount < 3) {
                            if (Global.isMulti) {
                                if (this.connection != null) {
                                    MavLinkWaypoint.requestWayPoint(connection, wpCount);
                                }
                            } else {
                                MavLinkWaypoint.requestWayPoint(myDrone, wpCount);
                            }
                        } else {
                            stopTimeout();
                            state = WaypointStates.IDLE;
                            myDrone.getMission().onMissionReceived(missionItems);
                            apiData.setMission(missionItems);
                            apiData.setWaypointcount(missionCount);
                            missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;
                            notifyEndWaypointEvent(missionState);
                        }
                        return true;
                    }
                } else {
                    if (msg.msgid == msg_mission_item_int.MAVLINK_MSG_ID_MISSION_ITEM_INT) {
                        startTimeout();
                        addMissionItemInt((msg_mission_item_int) msg);

                        missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;
                        // Same progress rule as the float branch, seq + 1 out of missionCount.
                        notifyWaypointEvent(missionState, lastSeq + 1, missionCount);

                        int wpCount = missionItemsInt.size();

                        if (wpCount < 3) {
                            if (Global.isMulti) {
                                MavLinkWaypoint.requestWayPointInt(connection, wpCount);
                            } else {
                                MavLinkWaypoint.requestWayPointInt(myDrone, wpCount);
                            }
                        } else {
                            stopTimeout();
                            state = WaypointStates.IDLE;
                            // In single mode the integer list goes to myDrone's mission; in multi
                            // mode its first entry is removed before the list is stored in
                            // APiData.
                            if (!Global.isMulti) {
                                myDrone.getMission().onMissionReceivedInt(missionItemsInt);
                            } else {
                                if (missionItemsInt != null) {
                                    missionItemsInt.remove(0);
                                }
                            }
                            apiData.setMissionInt(missionItemsInt);
                            apiData.setWaypointcount(missionCount);
                            missionState.allMissionState = MissionState.AllMissionState.WP_DOWNLOAD;
                            notifyEndWaypointEvent(missionState);
                        }
                        return true;
                    }
                }
                break;

            // Any message received after the count was sent moves the upload to WRITING_WP, then
            // falls through so that a mission_request in that same message is answered at once.
            case WRITING_WP_COUNT:
                state = WaypointStates.WRITING_WP;
                // fall through
            case WRITING_WP:
                if (msg.msgid == msg_mission_request.MAVLINK_MSG_ID_MISSION_REQUEST) {
                    startTimeout();
                    sendRequestedItem((msg_mission_request) msg);
                    missionState.allMissionState = MissionState.AllMissionState.WP_UPLOAD;
                    // Progress uses the float list size as total; writeWaypoints fills both lists
                    // with the same number of items.
                    notifyWaypointEvent(missionState, currentIndex + 1, missionItems.size());
                    Timber.d("waypointMan" + currentIndex);
                    return true;
                }
                break;

            case WAITING_WRITE_ACK:
                // The ack finishes the upload; in single mode it is also passed to myDrone's
                // mission.
                if (msg.msgid == msg_mission_ack.MAVLINK_MSG_ID_MISSION_ACK) {
                    stopTimeout();
                    if (!Global.isMulti) {
                        myDrone.getMission().onWriteWaypoints((msg_mission_ack) msg);
                    }
                    state = WaypointStates.IDLE;

                    missionState.allMissionState = MissionState.AllMissionState.WP_UPLOAD;
                    notifyEndWaypointEvent(missionState);

                    return true;
                }
                break;

            default:
                break;
        }

        // Messages that the current stage did not consume still reach the item-reached and
        // current-item handling in any state, IDLE included.
        if (msg.msgid == msg_mission_item_reached.MAVLINK_MSG_ID_MISSION_ITEM_REACHED) {
            onWaypointReached(((msg_mission_item_reached) msg).seq);
            return true;
        }

        if (msg.msgid == msg_mission_current.MAVLINK_MSG_ID_MISSION_CURRENT) {
            onCurrentWaypoint(((msg_mission_current) msg).seq);
            return true;
        }

        // False means no branch here used the message.
        return false;
    }

    /**
     * Removes any pending timeout first, so only one timeoutTask is ever queued, then sets the
     * firing count back to zero.
     */
    private void startTimeout() {
        stopTimeout();
        timeoutCount = 0;
        handler.postDelayed(timeoutTask, TIMEOUT);
    }

    private void stopTimeout() {
        handler.removeCallbacks(timeoutTask);
    }

    /**
     * Takes the firing count. At five or more it sets IDLE, sends WP_TIMED_OUT with retryCount and
     * returns false so the task is not reposted. Below that it reports WP_RETRY and resends what
     * the current state waits on; IDLE matches no case and only reports.
     */
    public boolean processTimeOut(int retry_count) {
        if (retry_count >= TIMEOUT_RETRIES) {
            state = WaypointStates.IDLE;
            missionState.allMissionState = MissionState.AllMissionState.WP_TIMED_OUT;
            notifyWaypointEvent(missionState, retryCount, TIMEOUT_RETRIES);
            return false;
        } else {
            int attempt_num = ++retryCount;
            missionState.allMissionState = MissionState.AllMissionState.WP_RETRY;
            notifyWaypointEvent(missionState, attempt_num, TIMEOUT_RETRIES);
            switch (state) {
                // The list request is sent again, as the count reply has not arrived.
                case READ_REQUEST:
                    if (Global.isMulti) {
                        if (this.connection != null) {
                            MavLinkWaypoint.requestWaypointsList(connection);
                        }
                    } else {
                        MavLinkWaypoint.requestWaypointsList(myDrone);
                    }
                    break;

                // Requests the next missing index, which is the current list size, while fewer
                // than three items are held.
                case READING_WP:
                    int mcv = apiData.getFc_version();
                    if (Global.isMulti) {
                        if (this.connection != null) {
                            if (mcv < 190820) {
                                if (missionItems.size() < 3) {
                                    MavLinkWaypoint.requestWayPoint(connection, missionItems.size());
                                }
                            } else {
                                if (missionItemsInt.size() < 3) {
                                    MavLinkWaypoint.requestWayPointInt(connection, missionItemsInt.size());
                                }
                            }
                        }
                    } else {
                        if (mcv < 190820) {
                            if (missionItems.size() < 3) {
                                MavLinkWaypoint.requestWayPoint(myDrone, missionItems.size());
                            }
                        } else {
                            if (missionItemsInt.size() < 3) {
                                MavLinkWaypoint.requestWayPointInt(myDrone, missionItemsInt.size());
                            }
                        }
                    }
                    break;

                // Resends the item count, taken from the float list size.
                case WRITING_WP_COUNT:
                    if (Global.isMulti) {
                        if (this.connection != null) {
                            MavLinkWaypoint.sendWaypointCount(connection, missionItems.size());
                        }
                    } else {
                        MavLinkWaypoint.sendWaypointCount(myDrone, missionItems.size());
                    }
                    break;

                // Resends the item at currentIndex, the last one requested, if that index is still
                // in range.
                case WRITING_WP:
                    int m = apiData.getFc_version();
                    if (Global.isMulti) {
                        if (m < 190820) {
                            if (currentIndex < missionItems.size()) {
                                if (this.connection != null) {
                                    this.connection.sendMavPacket(missionItems.get(currentIndex).pack());
                                }
                            }
                        } else {
                            if (currentIndex < missionItemsInt.size()) {
                                if (this.connection != null) {
                                    this.connection.sendMavPacket(missionItemsInt.get(currentIndex).pack());
                                }
                            }
                        }
                    } else {
                        if (m < 190820) {
                            if (currentIndex < missionItems.size())
                                myDrone.getMavClient().sendMessage(missionItems.get(currentIndex), null);
                        } else {
                            if (currentIndex < missionItemsInt.size())
                                myDrone.getMavClient().sendMessage(missionItemsInt.get(currentIndex), null);
                        }
                    }
                    break;

                // The final item is sent again while the ack is awaited.
                case WAITING_WRITE_ACK:
                    int m1 = apiData.getFc_version();
                    if (Global.isMulti) {
                        if (this.connection != null) {
                            if (m1 < 190820) {
                                this.connection.sendMavPacket(missionItems.get(missionItems.size() - 1).pack());
                            } else {
                                this.connection.sendMavPacket(missionItemsInt.get(missionItemsInt.size() - 1).pack());
                            }
                        }
                    } else {
                    	if (m1 < 190820)
                    		myDrone.getMavClient().sendMessage(missionItems.get(missionItems.size() - 1), null);
                        else
                            myDrone.getMavClient().sendMessage(missionItemsInt.get(missionItemsInt.size() - 1), null);
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Appends an integer copy of each item to missionItemsInt, scaling x and y by 1E7 and
     * truncating toward zero, so 12.5 becomes 125000000; the other fields are copied unchanged.
     */
    private void convertToIntItems(List<msg_mission_item> missionItems) {
        for (msg_mission_item item : missionItems) {
            msg_mission_item_int mint = new msg_mission_item_int();
            mint.param1 = item.param1;
            mint.param2 = item.param2;
            mint.param3 = item.param3;
            mint.param4 = item.param4;
            mint.x = (int) (item.x * 1E7);
            mint.y = (int) (item.y * 1E7);
            mint.z = item.z;
            mint.seq = item.seq;
            mint.command = item.command;
            mint.target_system = item.target_system;
            mint.target_component = item.target_component;
            mint.frame = item.frame;
            mint.current = item.current;
            mint.autocontinue = item.autocontinue;
            missionItemsInt.add(mint);
        }
    }

    /**
     * Starts an upload through the given connection when idle. missionItems gets the items as
     * given and missionItemsInt their converted copies, then the count is sent and the timeout
     * started. Unlike getWaypoints, the connection is stored only after the idle check passes.
     */
    public void writeWaypoints(List<msg_mission_item> items, MulitiTcpConnection drone) {
        if (state != WaypointStates.IDLE)
            return;
        this.connection = drone;
        if (missionItems != null) {
            missionState.allMissionState = MissionState.AllMissionState.WP_UPLOAD;
            notifyBeginWaypointEvent(missionState);
            missionItems.clear();
            missionItemsInt.clear();
            missionItems.addAll(items);
            convertToIntItems(items);
            currentIndex = 0;
            state = WaypointStates.WRITING_WP_COUNT;
            MavLinkWaypoint.sendWaypointCount(drone, missionItems.size());
            startTimeout();
        }
    }

    /**
     * Same upload, sending the count through myDrone.
     */
    public void writeWaypoints(List<msg_mission_item> items) {
        if (state != WaypointStates.IDLE)
            return;
        if (missionItems != null) {
            missionState.allMissionState = MissionState.AllMissionState.WP_UPLOAD;
            notifyBeginWaypointEvent(missionState);
            missionItems.clear();
            missionItemsInt.clear();
            missionItems.addAll(items);
            convertToIntItems(items);
            currentIndex = 0;
            state = WaypointStates.WRITING_WP_COUNT;
            MavLinkWaypoint.sendWaypointCount(myDrone, missionItems.size());
            startTimeout();
        }
    }
}

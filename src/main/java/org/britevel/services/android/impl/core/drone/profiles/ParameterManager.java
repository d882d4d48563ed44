/*
 * Tracks parameter reads and writes sent to a vehicle over MAVLink, either through myDrone or
 * through a MulitiTcpConnection, and matches PARAM_VALUE replies to them. Each request queues its
 * name in pendingNames and sets state. processMessage hands replies to processReceivedParam, which
 * caches each value under its lower-cased name. Once nothing is pending it returns to IDLE, posts
 * an EventBus string and stops the watchdog. The watchdog, started by resetWatchdog on the given
 * Handler, resends pending requests every TIMEOUT ms and gives up after MAX_RETRY ticks. Replies
 * gathered since a request made while idle also go into batch, whose size is compared with
 * DataApi.parameters_count.
 */
package org.britevel.services.android.impl.core.drone.profiles;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_param_value;
import com.raltatix.services.android.lib.drone.property.Parameter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.britevel.services.android.impl.core.MAVLink.MavLinkParameters;
import org.britevel.services.android.impl.core.MAVLink.connection.multi.MulitiTcpConnection;
import org.britevel.services.android.impl.core.drone.DroneInterfaces;
import org.britevel.services.android.impl.core.drone.DroneVariable;
import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;
import org.britevel.services.android.impl.utils.DataApi;
import org.britevel.services.android.impl.utils.DataParmsApi;
import org.greenrobot.eventbus.EventBus;

public class ParameterManager extends DroneVariable<MavLinkDrone> implements DroneInterfaces.OnDroneListener<MavLinkDrone> {

    /**
     * Watchdog period in milliseconds. With MAX_RETRY of 5, a stalled request is resent four
     * times, at 2000, 4000, 6000 and 8000 ms after resetWatchdog, and fails on the tick at 10000
     * ms.
     */
    private final static int TIMEOUT = 2000;
    private final static int MAX_RETRY = 5;

    /**
     * READ_REQUEST and WRITE_REQUEST send through myDrone, while the _MULTI states send through
     * the stored tcpConnection. The state chooses both the retry path and which event completion
     * posts.
     */
    enum ParamsStates {
        IDLE,
        READ_REQUEST,
        WRITE_REQUEST,
        READ_REQUEST_MULTI,
        WRITE_REQUEST_MULTI
    }

    /**
     * Every request method overwrites this, so the last request made decides how all pending names
     * are resent and which event completes them.
     */
    ParamsStates state = ParamsStates.IDLE;

    private Context context;

    private final Runnable beginReceivingCallback = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onBeginReceivingParameters();
            }
        }
    };

    /**
     * Each tick counts one timeout and reschedules itself only while processTimeOut returns true.
     * The request methods do not start it; resetWatchdog must be called after sending.
     */
    public final Runnable watchdogCallback = new Runnable() {
        @Override
        public void run() {
            ParameterManager.this.timeoutCount++;

                if (processTimeOut(timeoutCount)) {
                    handler.postDelayed(this, TIMEOUT);
                }
        }
    };
    private final Runnable endReceivingCallback = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onEndReceivingParameters();
            }
        }
    };
    private final Handler handler;
    private DroneInterfaces.OnParameterManagerListener listener;

    /**
     * Names still waiting for a PARAM_VALUE reply, stored as the caller gave them and matched
     * case-sensitively against the reply id. The contains checks in the request methods keep
     * duplicates out.
     */
    private final ConcurrentLinkedQueue<String> pendingNames = new ConcurrentLinkedQueue<String>();

    /**
     * Cache of every matched reply, keyed by the name lower-cased with Locale.US, so getParameter
     * finds a name whatever its case.
     */
    private final ConcurrentHashMap<String, Parameter> parameters = new ConcurrentHashMap<String, Parameter>();

    /**
     * The replies of the current batch (from the first request made while idle), apart from the
     * cache of every name read: a full read or write is counted on its own.
     */
    private final ConcurrentHashMap<String, Parameter> batch = new ConcurrentHashMap<String, Parameter>();

    private final ConcurrentHashMap<String, ParameterMetadata> metadata = new ConcurrentHashMap<String, ParameterMetadata>();

    /**
     * Ticks since resetWatchdog last zeroed it; it is incremented only by watchdogCallback.
     */
    private int timeoutCount = 0;
    /**
     * List of sent parameters. In case a parameter needs to be resent because of a timeout, the
     * parameter change is pulled from this list.
     */
    private Map<String, Parameter> sentParameters = new HashMap<>();
    /**
     * Last connection passed to a _MULTI request. The _MULTI retries resend through it and are
     * skipped while it is null.
     */
    private MulitiTcpConnection tcpConnection;

    public ParameterManager(MavLinkDrone myDrone, Context context, Handler handler) {
        super(myDrone);
        this.context = context;
        this.handler = handler;
        myDrone.addDroneListener(this);
    }

    /**
     * Sets only the handler: context stays unset and no drone listener is registered, so
     * onDroneEvent is not called for this instance.
     */
    public ParameterManager(Handler handler) {
        this.handler = handler;
    }

    private void stopWatchdog() {
        // Removing the scheduled callback ends the retry loop; timeoutCount keeps its value until
        // the next resetWatchdog.
        handler.removeCallbacks(watchdogCallback);
    }


    public void clearParams() {
        // Empties the pending names, saved writes and cache. State and batch keep their values.
        pendingNames.clear();
        sentParameters.clear();
        parameters.clear();
    }

    /**
     * Empty body, so HEARTBEAT_FIRST and getParameters on an empty cache request nothing.
     */
    public void refreshParameters() {
    }

    public Parameter getParameter(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // Lower-casing matches how processReceivedParam builds keys; for example, "Foo_Bar" and
        // "FOO_BAR" both look up "foo_bar".
        return parameters.get(name.toLowerCase(Locale.US));
    }

    public Map<String, Parameter> getParameters() {
        if (parameters.isEmpty()) {
            refreshParameters();
        }

        // Returns the live concurrent map itself, so callers see later replies as they arrive.
        return parameters;
    }

    /**
     * Process a mavlink message that related to parameter.
     *
     * @param msg the received mavlink message
     * @return true if the incoming message is related to a vehicle parameter. false otherwise.
     */
    public boolean processMessage(MAVLinkMessage msg) {
        // Only PARAM_VALUE is handled here; any other id returns false so the caller can route the
        // message elsewhere.
        switch (msg.msgid) {
            case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE: {
                msg_param_value message = (msg_param_value) msg;
                processReceivedParam(message);
                return true;
            }
        }
        return false;
    }

    protected void processReceivedParam(msg_param_value m_value) {
        final String paramName = m_value.getParam_Id();

        switch (state) {
            case READ_REQUEST_MULTI:
            case READ_REQUEST:
                // remove returns false for a reply whose id is not pending, so that reply is not
                // cached. The completion check below still runs.
                if (pendingNames.remove(paramName)) {
                    // Add the parameter to the cache
                    final Parameter parameter = new Parameter(paramName, m_value.param_value, m_value.param_type);
                    parameters.put(parameter.getName().toLowerCase(Locale.US), parameter);
                    batch.put(parameter.getName().toLowerCase(Locale.US), parameter);
                }
                // Example: with {A, B} pending, the reply for A leaves one name; the reply for B
                // empties the queue, state returns to IDLE, and batch, now holding two entries, is
                // compared with the expected count.
                if (pendingNames.size() == 0) {
                    state = ParamsStates.IDLE;
                    // The batch counts as complete only when it got exactly
                    // DataApi.parameters_count replies; otherwise the other event is posted.
                    if (batch.size() == DataApi.parameters_count) {
                        // On a full batch, the map is passed to the DataParmsApi singleton's
                        // convertMapToJson before the event is posted.
                        DataParmsApi dataParmsApi = DataParmsApi.Companion.getMInstance();
                        dataParmsApi.convertMapToJson(batch);
                        EventBus.getDefault().post("0x14");
                    } else {
                        EventBus.getDefault().post("0x10");
                    }
                    // Stopping here ends retries once every pending name is answered; while the
                    // queue is not empty, the watchdog keeps resending.
                    stopWatchdog();
                }
                break;
            // A write is confirmed by a PARAM_VALUE echo, so its reply is cached the same way as a
            // read, but completion posts the write events.
            case WRITE_REQUEST_MULTI:
            case WRITE_REQUEST:
                if (pendingNames.remove(paramName)) {
                    // Add the parameter to the cache
                    final Parameter parameter = new Parameter(paramName, m_value.param_value, m_value.param_type);
                    parameters.put(parameter.getName().toLowerCase(Locale.US), parameter);
                    batch.put(parameter.getName().toLowerCase(Locale.US), parameter);
                }
                if (pendingNames.size() == 0) {
                    state = ParamsStates.IDLE;
                    if (batch.size() == DataApi.parameters_count) {
                        DataParmsApi dataParmsApi = DataParmsApi.Companion.getMInstance();
                        dataParmsApi.convertMapToJson(batch);
                        EventBus.getDefault().post("0x15");
                    } else {
                        EventBus.getDefault().post("0x09");
                    }
                    stopWatchdog();
                }
                break;
            // Replies that arrive while idle are dropped without caching.
            case IDLE:
                break;
        }

    }

    /**
     * retries is the watchdog tick count. Below MAX_RETRY, each pending name is resent for the
     * current state and true keeps the watchdog running. At MAX_RETRY, the failure event is
     * posted, state goes to IDLE, and false stops the loop.
     */
    public boolean processTimeOut(int retries) {
        if (retries >= MAX_RETRY) {
            EventBus.getDefault().post("0x08");
            state = ParamsStates.IDLE;
            return false;
        } else {
            switch (state) {

                case READ_REQUEST_MULTI:
                    // Resending through readParameter calls begin again, but state is not IDLE
                    // here, so batch keeps its replies; the name is already queued, so it is only
                    // sent again.
                    for (String name : pendingNames) {
                            if (tcpConnection!=null) {
                                readParameter(name, tcpConnection);
                            }
                    }

                    break;
                case WRITE_REQUEST_MULTI:
                    for (String name : pendingNames) {
                        // Writes are resent from sentParameters, and a name with no saved
                        // Parameter is skipped.
                        Parameter parameter = sentParameters.get(name);
                        if (parameter != null) {
                            if (tcpConnection!=null) {
                                sendParameter(parameter, tcpConnection);
                            }
                        }
                    }

                    break;

                case READ_REQUEST:
                    for (String name : pendingNames) {
                            readParameter(name);
                    }

                    break;
                case WRITE_REQUEST:
                    for (String name : pendingNames) {
                        Parameter parameter = sentParameters.get(name);
                        if (parameter != null) {
                            sendParameter(parameter);
                        }
                    }

                    break;
                case IDLE:

                    break;
            }

            return true;
        }
    }

    /**
     * Sets the state and then sends a read through myDrone. A name that is already pending is sent
     * again without a second queue entry.
     */
    public void readParameter(String parameterName) {
        begin(ParamsStates.READ_REQUEST);
        if (!pendingNames.contains(parameterName)) {
            pendingNames.add(parameterName);
            MavLinkParameters.readParameter(myDrone, parameterName);
        } else {
            MavLinkParameters.readParameter(myDrone, parameterName);
        }
    }

    /** A request made while idle starts a new batch. */
    private void begin(ParamsStates next) {
        // Because the check runs before the assignment, only the first request of a burst clears
        // batch; later requests and retries add to it.
        if (state == ParamsStates.IDLE) {
            batch.clear();
        }
        state = next;
    }

    /**
     * Call after sending: it drops any scheduled tick, zeroes the count, and schedules the first
     * tick TIMEOUT ms later.
     */
    public void resetWatchdog() {
        handler.removeCallbacks(watchdogCallback);
        timeoutCount = 0;
        handler.postDelayed(watchdogCallback, TIMEOUT);
    }

    /**
     * Like readParameter, but also saves the Parameter in sentParameters under getName(), so a
     * timeout can resend the value.
     */
    public void sendParameter(Parameter parameter) {
        begin(ParamsStates.WRITE_REQUEST);
        if (!pendingNames.contains(parameter.getName())) {
            pendingNames.add(parameter.getName());
            sentParameters.put(parameter.getName(), parameter);
            MavLinkParameters.sendParameter(myDrone, parameter);
        } else {
            MavLinkParameters.sendParameter(myDrone, parameter);
        }
    }
    /**
     * Sends a write without begin, pendingNames or sentParameters, so its reply is not cached or
     * retried; it still sets state to WRITE_REQUEST.
     */
    public void sendSingleParameter(Parameter parameter) {
        state = ParamsStates.WRITE_REQUEST;
        MavLinkParameters.sendParameter(myDrone, parameter);
    }

    public void setParameterListener(DroneInterfaces.OnParameterManagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDroneEvent(DroneInterfaces.DroneEventsType event, MavLinkDrone drone) {
        switch (event) {
            case HEARTBEAT_FIRST:
                refreshParameters();
                break;

            // Both events stop the retry loop but leave pending names and state as they are.
            case DISCONNECTED:
            case HEARTBEAT_TIMEOUT:
                stopWatchdog();
                break;
        }
    }

    /**
     * Stores the connection before sending, so the latest connection is used for every pending
     * _MULTI retry.
     */
    public void readParameter(String parameterName, MulitiTcpConnection tcpConnection) {
        this.tcpConnection = tcpConnection;
        begin(ParamsStates.READ_REQUEST_MULTI);
        if (!pendingNames.contains(parameterName)) {
            pendingNames.add(parameterName);
            MavLinkParameters.readParameter(tcpConnection, parameterName);
        } else {
            MavLinkParameters.readParameter(tcpConnection, parameterName);
        }
    }
    /**
     * Combines the write bookkeeping of sendParameter with the stored connection used by the
     * _MULTI retries.
     */
    public void sendParameter(Parameter parameter, MulitiTcpConnection tcpConnection) {
        this.tcpConnection = tcpConnection;
        begin(ParamsStates.WRITE_REQUEST_MULTI);
        if (!pendingNames.contains(parameter.getName())) {
            pendingNames.add(parameter.getName());
            sentParameters.put(parameter.getName(), parameter);
            MavLinkParameters.sendParameter(tcpConnection, parameter);
        } else {
            MavLinkParameters.sendParameter(tcpConnection, parameter);
        }
    }
}

/*
 * Tracks parameter reads and writes sent to a vehicle through myDrone and matches MAVLink
 * PARAM_VALUE replies against a queue of pending names. Each request sets state and queues its
 * name. processReceivedParam caches each expected reply under its lower-cased name, applying
 * display metadata for plain reads and writes. Once nothing is pending, it returns to IDLE, stops
 * the watchdog and posts a ParamsRemote event chosen by state. The Handler-driven watchdog,
 * started by resetWatchdog, resends pending requests every TIMEOUT ms; after MAX_RETRY ticks it
 * posts a failure and drops them. Metadata is loaded when the drone reports its type.
 */
package org.britevel.services.android.impl.core.drone.profiles;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.ardupilotmega.msg_param_value;
import com.raltatix.services.android.lib.drone.property.Parameter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.britevel.services.android.impl.core.MAVLink.MavLinkParameters;
import org.britevel.services.android.impl.core.drone.DroneInterfaces;
import org.britevel.services.android.impl.core.drone.DroneVariable;
import org.britevel.services.android.impl.core.drone.autopilot.MavLinkDrone;
import org.britevel.services.android.impl.core.drone.variables.ParamsRemote;
import org.britevel.services.android.impl.utils.file.IO.ParameterMetadataLoader;
import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ParameterManagerRemote extends DroneVariable<MavLinkDrone> implements DroneInterfaces.OnDroneListener<MavLinkDrone> {

    /**
     * One-second period: a stalled request is resent at 1000, 2000, 3000 and 4000 ms after
     * resetWatchdog and fails on the tick at 5000 ms.
     */
    private final static int TIMEOUT = 1000;
    private final static int MAX_RETRY = 5;

    /**
     * READ_WRITE_REQUEST comes from readWriteParameter, where each parameter's type chooses
     * between a read and a write.
     */
    enum ParamsStates {
        IDLE,
        READ_REQUEST,
        WRITE_REQUEST,
        READ_WRITE_REQUEST
    }

    /**
     * Overwritten by each request, so the last request made decides how pending names are resent
     * and which event completes them.
     */
    ParamsStates state = ParamsStates.IDLE;

    private final Context context;

    private final Runnable beginReceivingCallback = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onBeginReceivingParameters();
            }
        }
    };

    /**
     * Each tick counts one timeout and reschedules itself only while processTimeOut returns true;
     * resetWatchdog must be called to start it.
     */
    public final Runnable watchdogCallback = new Runnable() {
        @Override
        public void run() {
            ParameterManagerRemote.this.timeoutCount++;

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
    private final AtomicBoolean metadataLoaded = new AtomicBoolean(false);

    /**
     * Names waiting for a reply, compared case-sensitively with the reply id.
     */
    private final ConcurrentLinkedQueue<String> pendingNames = new ConcurrentLinkedQueue<String>();
    private final SparseBooleanArray pendingTypes = new SparseBooleanArray();

    /**
     * Cache keyed by the name lower-cased with Locale.US.
     */
    private final ConcurrentHashMap<String, Parameter> parameters = new ConcurrentHashMap<String, Parameter>();

    /**
     * Display metadata keyed by parameter name, filled by loadMetadata.
     */
    private final ConcurrentHashMap<String, ParameterMetadata> metadata = new ConcurrentHashMap<String, ParameterMetadata>();

    private int timeoutCount = 0;
    /**
     * List of sent parameters. In case a parameter needs to be resent because of a timeout, the
     * parameter change is pulled from this list.
     */
    private Map<String, Parameter> sentParameters = new HashMap<>();

    public ParameterManagerRemote(MavLinkDrone myDrone, Context context, Handler handler) {
        super(myDrone);
        this.context = context;
        this.handler = handler;
        myDrone.addDroneListener(this);
    }

    private void loadMetadata() {
        // The firmware type of myDrone names the metadata group to load; an empty group name loads
        // nothing.
        String parameterMetadataGroup = myDrone.getFirmwareType().getParameterMetadataGroup();
        if (!TextUtils.isEmpty(parameterMetadataGroup)) {
            try {
                ParameterMetadataLoader.load(context, parameterMetadataGroup, metadata);
            } catch (Exception e) {
                // A loader failure is logged and not rethrown, so whatever was loaded stays in
                // place.
                Timber.e(e, e.getMessage());
            }
        }

        //Apply metadata info to any existing parameters
        if (metadata.isEmpty() || parameters.isEmpty()) {
            return;
        }

        for (Parameter parameter : parameters.values()) {
            applyMetadata(parameter);
        }
    }

    private void stopWatchdog() {
        handler.removeCallbacks(watchdogCallback);
    }

    private void applyMetadata(Parameter parameter) {
        // The lookup uses the name as received, not lower-cased, and a name without metadata is
        // left unchanged.
        final ParameterMetadata parameterMetadata = metadata.get(parameter.getName());
        if (parameterMetadata != null) {
            parameter.setDisplayName(parameterMetadata.getDisplayName());
            parameter.setDescription(parameterMetadata.getDescription());
            parameter.setUnits(parameterMetadata.getUnits());
            parameter.setRange(parameterMetadata.getRange());
            parameter.setValues(parameterMetadata.getValues());
        }
    }

    public void clearParams() {
        // Empties the pending names, saved writes and cache; state keeps its value.
        pendingNames.clear();
        sentParameters.clear();
        parameters.clear();
    }

    public void refreshParameters() {
    }

    public Parameter getParameter(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // Lower-cased with Locale.US to match the keys written by processReceivedParam.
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
        // Only PARAM_VALUE is handled; any other id returns false.
        switch (msg.msgid) {
            case msg_param_value.MAVLINK_MSG_ID_PARAM_VALUE: {
                msg_param_value m_value = (msg_param_value) msg;
                processReceivedParam(m_value);
                return true;
            }
        }

        return false;
    }

    protected void processReceivedParam(msg_param_value m_value) {
        final String paramName = m_value.getParam_Id();

        switch (state) {
            case READ_REQUEST:
                // A reply whose id is not pending is not cached, but the completion check still
                // runs. Example: with {A} pending, the reply for A empties the queue and the read
                // event is posted.
                if (pendingNames.remove(paramName)) {
                    // Add the parameter to the cache
                    final Parameter parameter = new Parameter(paramName, m_value.param_value, m_value.param_type);
                    // Metadata is applied before caching, so getParameter returns the decorated
                    // object.
                    applyMetadata(parameter);
                    parameters.put(parameter.getName().toLowerCase(Locale.US), parameter);
                }
                if (pendingNames.size() == 0) {
                    state = ParamsStates.IDLE;
                    // Each state posts a ParamsRemote object built with its own string, so
                    // subscribers can tell a read batch from a write or mixed batch.
                    ParamsRemote params = new ParamsRemote("0x12");
                    EventBus.getDefault().post(params);
                    stopWatchdog();
                }
                break;
            case WRITE_REQUEST:
                // A write is confirmed by a PARAM_VALUE echo, so its reply is cached like a read.
                if (pendingNames.remove(paramName)) {
                    // Add the parameter to the cache
                    final Parameter parameter = new Parameter(paramName, m_value.param_value, m_value.param_type);
                    applyMetadata(parameter);
                    parameters.put(parameter.getName().toLowerCase(Locale.US), parameter);
                }
                if (pendingNames.size() == 0) {
                    state = ParamsStates.IDLE;
                    ParamsRemote params = new ParamsRemote("0x11");
                    EventBus.getDefault().post(params);
                    stopWatchdog();
                }

                break;
            case READ_WRITE_REQUEST:
                // Completes a batch of mixed reads and writes started by readWriteParameter.
                if (pendingNames.remove(paramName)) {
                    // Add the parameter to the cache
                    final Parameter parameter = new Parameter(paramName, m_value.param_value, m_value.param_type);
                    parameters.put(parameter.getName().toLowerCase(Locale.US), parameter);
                }
                if (pendingNames.size() == 0) {
                    state = ParamsStates.IDLE;
                    ParamsRemote params = new ParamsRemote("0x13");
                    EventBus.getDefault().post(params);
                    stopWatchdog();
                }
                break;
            // Replies that arrive while idle are dropped without caching.
            case IDLE:
                break;
        }

    }

    /**
     * After MAX_RETRY ticks, the failure event is posted, the state is reset and pendingNames is
     * cleared.
     */
    public boolean processTimeOut(int retries) {
        // Example: ticks 1 to 4 resend and return true; tick 5 posts the failure. Because
        // pendingNames is then cleared and state is IDLE, a late reply is dropped.
        if (retries >= MAX_RETRY) {
            EventBus.getDefault().post("0x08");
            pendingNames.clear();
            state = ParamsStates.IDLE;
            return false;
        } else {
            switch (state) {
                case READ_REQUEST:
                    // readParameter sets READ_REQUEST again, and since the name is already
                    // pending, it is only sent again.
                    for (String name : pendingNames) {
                        readParameter(name);
                    }
                    break;
                case WRITE_REQUEST:
                    for (String name : pendingNames) {
                        // Writes are resent from sentParameters, and a name with no saved
                        // Parameter is skipped.
                        Parameter parameter = sentParameters.get(name);
                        if (parameter != null) {
                            sendParameter(parameter);
                        }
                    }
                    break;
                case READ_WRITE_REQUEST:
                    for (String name : pendingNames) {
                        // Each saved entry keeps its type: 1 resends a read, 0 resends the value,
                        // and any other type sends nothing.
                        Parameter parameter = sentParameters.get(name);
                        if (parameter != null) {
                            int paramType = parameter.getType();
                            if (paramType == 1) {
                                readParameter(name);
                            } else if (paramType == 0) {
                                sendParameter(parameter);
                            }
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
     * Sets the state and sends a read; a name that is already pending is sent again without a
     * second queue entry.
     */
    public void readParameter(String parameterName) {
        state = ParamsStates.READ_REQUEST;
        if (!pendingNames.contains(parameterName)) {
            pendingNames.add(parameterName);
            MavLinkParameters.readParameter(myDrone, parameterName);
        } else {
            MavLinkParameters.readParameter(myDrone, parameterName);
        }
    }

    /**
     * Type 1 sends a read and type 0 writes the value. Any other type queues the name but sends
     * nothing, so it leaves the queue only through a reply or the timeout failure.
     */
    public void readWriteParameter(Parameter parameter) {
        String parameterName = parameter.getName();
        int paramType = parameter.getType();
        state = ParamsStates.READ_WRITE_REQUEST;
        if (!pendingNames.contains(parameterName)) {
            pendingNames.add(parameterName);
            // Kept so that a timeout can retry the request
            sentParameters.put(parameterName, parameter);
            if (paramType == 1) {
                MavLinkParameters.readParameter(myDrone, parameterName);
            } else if (paramType == 0) {
                MavLinkParameters.sendParameter(myDrone, parameter);
            }
        } else {
            // An already pending name is resent with the same type rule and is not queued twice.
            if (paramType == 1) {
                MavLinkParameters.readParameter(myDrone, parameterName);
            } else if (paramType == 0) {
                MavLinkParameters.sendParameter(myDrone, parameter);
            }
        }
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
     * Saves the Parameter under getName() so that a timeout in WRITE_REQUEST can resend the value.
     */
    public void sendParameter(Parameter parameter) {
        state = ParamsStates.WRITE_REQUEST;
        if (!pendingNames.contains(parameter.getName())) {
            pendingNames.add(parameter.getName());
            sentParameters.put(parameter.getName(), parameter);
            MavLinkParameters.sendParameter(myDrone, parameter);
        } else {
            MavLinkParameters.sendParameter(myDrone, parameter);
        }
    }

    /**
     * Sends a write without queuing the name or saving it, so its reply is not cached or retried;
     * it still sets state.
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

            // Each TYPE event runs loadMetadata again into the same metadata map and then
            // decorates the cached parameters.
            case TYPE:
                loadMetadata();
                break;
        }
    }
}

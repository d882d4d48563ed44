/*
 * Builds vehicle commands for one Drone. Each method packs its arguments into a new Bundle under
 * fixed keys, wraps it in an Action with a fixed name, and hands it to the Drone through one of
 * three calls. Command, log, mode and calibration methods use performAsyncActionOnDroneThread,
 * some of them with a null listener. Parameter, connection and remote-mode methods use
 * performAsyncAction with no listener. getReturnPoint alone uses performAsyncCommonActionOnHandler
 * with an AbstractReturnListener. Every method is void, so results, if any, reach the caller only
 * through those listeners.
 */
package com.raltatix.android.client.apis;

import android.os.Bundle;

import com.raltatix.android.client.Drone;
import com.raltatix.services.android.lib.coordinate.LatLong;
import com.raltatix.services.android.lib.coordinate.LatLongAlt;
import com.raltatix.services.android.lib.drone.connection.ConnectionParameter;
import com.raltatix.services.android.lib.drone.property.Parameter;
import com.raltatix.services.android.lib.drone.property.Parameters;
import com.raltatix.services.android.lib.drone.property.VehicleMode;
import com.raltatix.services.android.lib.model.AbstractCommandListener;
import com.raltatix.services.android.lib.model.AbstractReturnListener;
import com.raltatix.services.android.lib.model.action.Action;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class VehicleApi extends Api {

    /**
     * The constructor is private, so getApi is the only way to obtain a VehicleApi; it passes this
     * Drone-keyed map and the builder to Api.getApi.
     */
    private static final ConcurrentHashMap<Drone, VehicleApi> instances = new ConcurrentHashMap<>();

    private final static Builder<VehicleApi> builder = new Builder<VehicleApi>() {
        @Override
        public VehicleApi build(Drone drone) {
            return new VehicleApi(drone);
        }
    };

    public static VehicleApi getApi(final Drone drone) {
        return Api.getApi(drone, instances, builder);
    }

    private final Drone drone;

    private VehicleApi(Drone drone) {
        this.drone = drone;
    }

    /**
     * This is the only method whose reply comes through an AbstractReturnListener; the byte is
     * stored unchanged under extra_return_type.
     */
    public void getReturnPoint(byte data, AbstractReturnListener returnListener) {
        Bundle params = new Bundle();
        params.putByte("extra_return_type", data);
        drone.performAsyncCommonActionOnHandler(new Action("com.raltatix.services.android.action.RETURN", params), returnListener);
    }

    /**
     * Overload chain: arm(true) becomes arm(true, null) and then arm(true, false, null). Unless
     * the three-argument form is used, emergencyDisarm is false and no listener is given.
     */
    public void arm(boolean isArmed) {
        arm(isArmed, null);
    }

    public void arm(boolean isArmed, AbstractCommandListener listener) {
        arm(isArmed, false, listener);
    }

    public void arm(boolean isArmed, boolean emergencyDisarm, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putBoolean("extra_arm", isArmed);
        // Both flags are always written, so extra_emergency_disarm is present as false even for a
        // normal arm or disarm.
        params.putBoolean("extra_emergency_disarm", emergencyDisarm);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.ARM", params), listener);
    }

    /**
     * Arguments come as minAlt then maxAlt, and each is stored under its own key, so the put order
     * below does not matter. Swapping the two arguments swaps the bounds.
     */
    public void sendFenceRegion(ArrayList<LatLong> latLongs, float minAlt, float maxAlt, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putParcelableArrayList("fence_point", latLongs);
        params.putFloat("fence_alt_max", maxAlt);
        params.putFloat("fence_alt_min", minAlt);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.SET_FENCE", params), listener);
    }

    /**
     * The id, offset and length are passed through unchanged under extra_log_id, extra_log_ofs and
     * extra_log_count, with no range check here.
     */
    public void sendDownloadLog(short id, int Offset, int reqLen, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putShort("extra_log_id", id);
        params.putInt("extra_log_ofs", Offset);
        params.putInt("extra_log_count", reqLen);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.GET_LOGS", params), listener);
    }

    public void sendNoFlyZone(ArrayList<LatLong> latLongs, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putParcelableArrayList("no_fly_point", latLongs);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.SET_NOFLY", params), listener);
    }

    /**
     * The whole array goes under extra_seed_type, so its length and element order are whatever the
     * caller supplies.
     */
    public void setSeedSpeed(short[] speed, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putShortArray("extra_seed_type", speed);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.SEED", params), listener);
    }


    /**
     * Latitude and longitude arrive as ints and are put unchanged; no conversion from degrees
     * happens here.
     */
    public void setBackHelpPoint(int lat, int lng,AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putInt("back_lat", lat);
        params.putInt("back_lon", lng);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.SET_BACK_POINT", params), listener);
    }

    public void updateVehicleDataStreamRate(int rate,AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putInt("extra_vehicle_data_stream_rate", rate);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.lib.drone.action.state.action.UPDATE_VEHICLE_DATA_STREAM_RATE", params),listener);
    }

    /**
     * The listener is the first argument here; isOpen goes under extra_real_data and key under
     * extra_real_seq.
     */
    public void doLogAction(AbstractCommandListener listener,byte isOpen,int key) {
        Bundle params = new Bundle();
        params.putByte("extra_real_data", isOpen);
        params.putInt("extra_real_seq",key);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.REAL_LOG", params),listener);
    }

    public void setCalbrationBat(float cell,AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putFloat("extra_parameters_command_bat", cell);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.COMMAND_PARAMETERS", params),listener);
    }

    /**
     * The listener comes first here too. The action name is an extra_ string, not a com.raltatix
     * action name.
     */
    public void startSprayCalbration(AbstractCommandListener listener,float sprayUnit,int type) {
        Bundle params = new Bundle();
        params.putFloat("extra_parameters_command_spray_unit",sprayUnit);
        params.putInt("extra_parameters_command_type",type);
        drone.performAsyncActionOnDroneThread(new Action("extra_parameters_command_spray", params),listener);
    }

    public void enableReturnToMe(boolean isReturnToMeEnabled, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putBoolean("extra_is_return_to_me_enabled", isReturnToMeEnabled);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.ENABLE_RETURN_TO_ME", params), listener);
    }

    /**
     * Delegates to the two-argument form further down with a null listener.
     */
    public void setVehicleMode(VehicleMode newMode) {
        setVehicleMode(newMode, null);
    }

    /**
     * Unlike refreshLogs, this goes through performAsyncAction and carries no Bundle.
     */
    public void refreshParameters(){
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.REFRESH_PARAMETERS"));
    }

    /**
     * An empty Bundle and a null listener are passed, so no callback is registered for this call.
     */
    public void refreshLogs(){
        Bundle params = new Bundle();
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.REFRESH_LOG",params),null);
    }

    public void endLog(){
        Bundle params = new Bundle();
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.END_LOG",params),null);
    }

    /**
     * Sends the bare action with no params and no listener, so nothing in this method reports the
     * result.
     */
    public void getGpsSn(){
        drone.performAsyncActionOnDroneThread(new Action("extra_parameters_command_gps"),null);
    }

    /**
     * exttRemoteCalbration sends the matching exit action; both report through the listener they
     * are given.
     */
    public void startRemoteCalbration(AbstractCommandListener listener){
        drone.performAsyncActionOnDroneThread(new Action("extra_parameters_command_remote_cal"),listener);
    }

    public void exttRemoteCalbration(AbstractCommandListener listener){
        drone.performAsyncActionOnDroneThread(new Action("extra_parameters_command_remote_exit"),listener);
    }

    /**
     * The command string is sent as given under extra_remote_cmd, with no listener.
     */
    public void swichRemoteMode(String cmd){
        Bundle params = new Bundle();
        params.putString("extra_remote_cmd", cmd);
        drone.performAsyncAction(new Action("extra_parameters_command_remote_mode", params));
    }

    /**
     * Unlike setBaudRate, this sends a single byte and takes no listener.
     */
    public void setUsbBaudRate(byte data){
        Bundle params = new Bundle();
        params.putByte("extra_remote_baudrate", data);
        drone.performAsyncAction(new Action("extra_parameters_command_remote_baud", params));
    }

    /**
     * The two shorts go under separate cmd1 and cmd2 keys, and no listener is attached.
     */
    public void setSeed(short seed1,short seed2){
        Bundle params = new Bundle();
        params.putShort("extra_parameters_command_seed_cmd1", seed1);
        params.putShort("extra_parameters_command_seed_cmd2", seed2);
        drone.performAsyncActionOnDroneThread(new Action("extra_parameters_command_seed", params),null);
    }

    public void setVehicleMode(VehicleMode newMode, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putParcelable("extra_vehicle_mode", newMode);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.SET_VEHICLE_MODE", params), listener);
    }

    /**
     * Sends only active_param2 to ACTIVE2, while active below sends active_type and active_param
     * to ACTIVE.
     */
    public void active2(float param2, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putFloat("active_param2", param2);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.ACTIVE2", params), listener);
    }

    public void active(int type, float param, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putInt("active_type",type);
        params.putFloat("active_param", param);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.ACTIVE", params), listener);
    }

    /**
     * The coordinate, altitude included, travels as one Parcelable under
     * extra_vehicle_home_location.
     */
    public void setVehicleHome(LatLongAlt coord, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putParcelable("extra_vehicle_home_location", coord);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.SET_VEHICLE_HOME", params), listener);
    }

    /**
     * The three remote-parameter methods share the key extra_parameters_remote and differ only in
     * action name. readParameters and writeParameters use extra_parameters, and writeParameter
     * sends one Parameter under extra_parameter.
     */
    public void readAndWriteRemoteParameters(Parameters parameters) {
        Bundle params = new Bundle();
        params.putParcelable("extra_parameters_remote", parameters);
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.READ__WRITE_REMOTE_PARAMETERS", params));
    }

    public void writeRemoteParameters(Parameters parameters) {
        Bundle params = new Bundle();
        params.putParcelable("extra_parameters_remote", parameters);
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.WRITE_REMOTE_PARAMETERS", params));
    }

    public void readRemoteParameters(Parameters parameters) {
        Bundle params = new Bundle();
        params.putParcelable("extra_parameters_remote", parameters);
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.READ__REMOTE_PARAMETERS", params));
    }

    public void readParameters(Parameters parameters) {
        Bundle params = new Bundle();
        params.putParcelable("extra_parameters", parameters);
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.READ_PARAMETERS", params));
    }

    public void writeParameter(Parameter parameter) {
        Bundle params = new Bundle();
        params.putParcelable("extra_parameter", parameter);
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.WRITE_PARAMETER", params));
    }

    public void writeParameters(Parameters parameters) {
        Bundle params = new Bundle();
        params.putParcelable("extra_parameters", parameters);
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.WRITE_PARAMETERS", params));
    }

    /**
     * Connection details travel as one Parcelable; neither connect nor disconnect takes a
     * listener, so their outcome is not reported through this class.
     */
    public void connect(ConnectionParameter connParams) {
        Bundle params = new Bundle();
        params.putParcelable("extra_connect_parameter", connParams);
        Action connectAction = new Action("com.raltatix.services.android.action.CONNECT", params);
        drone.performAsyncAction(connectAction);
    }

    public void setBaudRate(int baudType,int baudRate, AbstractCommandListener listener) {
        Bundle params = new Bundle();
        params.putInt("extra_baud_type", baudType);
        params.putInt("extra_baud", baudRate);
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.SET_BAUD", params), listener);
    }

    public void reboot(AbstractCommandListener listener) {
        // An empty Bundle is still attached to the action.
        Bundle params = new Bundle();
        drone.performAsyncActionOnDroneThread(new Action("com.raltatix.services.android.action.REBOOT", params), listener);
    }

    public void disconnect() {
        drone.performAsyncAction(new Action("com.raltatix.services.android.action.DISCONNECT"));
    }


}

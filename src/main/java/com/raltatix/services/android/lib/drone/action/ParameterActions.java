/*
 * Holds only string constants for vehicle parameter, log, baud, reboot and command requests. The
 * ACTION_ values name requests and share one package-style prefix. The EXTRA_ values are shorter
 * keys for the data sent with them. Each field is a public static final String literal, so Java
 * inlines its value into every class that uses it, and changing a value means recompiling all of
 * those classes.
 */
package com.raltatix.services.android.lib.drone.action;

/**
 * Parameter actions are those actions that affect the vehicle's parameter set.
 */
public class ParameterActions {

    /**
     * Used to download the remote parameter list from the connected vehicle.
     */
    public static final String ACTION_READ_REMOTE_PARAMETERS = "com.raltatix.services.android.action.READ__REMOTE_PARAMETERS";

    /**
     * Used to send the parameter list to remote uav.
     */
    public static final String ACTION_WRITE_REMOTE_PARAMETERS = "com.raltatix.services.android.action.WRITE_REMOTE_PARAMETERS";
    

    /**
     * Used to set rc baud
     */
    public static final String ACTION_SET_BAUD = "com.raltatix.services.android.action.SET_BAUD";

    /**
     * Used to read And Write Remote Parameters
     */
    public static final String ACTION_READ_WRITE_REMOTE_PARAMETERS = "com.raltatix.services.android.action.READ__WRITE_REMOTE_PARAMETERS";

    /**
     * The private constructor stops anyone creating an instance, so the class can only be used
     * through its static fields.
     */
    private ParameterActions() {
    }

    /**
     * Used to read a set of parameters
     */
    public static final String ACTION_READ_PARAMETERS = "com.raltatix.services.android.action.READ_PARAMETERS";

    /**
     * Used to write a single parameter
     */
    public static final String ACTION_WRITE_PARAMETER = "com.raltatix.services.android.action.WRITE_PARAMETER";


    /**
     * Used to write a set of parameters
     */
    public static final String ACTION_WRITE_PARAMETERS = "com.raltatix.services.android.action.WRITE_PARAMETERS";


    /**
     * Used to refresh the parameter list from the connected vehicle.
     */
    public static final String ACTION_REFRESH_PARAMETERS = "com.raltatix.services.android.action.REFRESH_PARAMETERS";

    /**
     * The four log actions follow the same prefix as the parameter actions, so a receiver can tell
     * them apart only by the text after that prefix.
     */
    public static final String ACTION_REFRESH_LOG = "com.raltatix.services.android.action.REFRESH_LOG";

    public static final String ACTION_GET_LOGS = "com.raltatix.services.android.action.GET_LOGS";

    public static final String ACTION_REAL_LOG = "com.raltatix.services.android.action.REAL_LOG";

    public static final String ACTION_END_LOG = "com.raltatix.services.android.action.END_LOG";

    /**
     * The value ends in COMMAND_PARAMETERS, not COMMAND. Anything that matches on the raw string
     * must use that full value.
     */
    public static final String ACTION_COMMAND = "com.raltatix.services.android.action.COMMAND_PARAMETERS";

    /**
     * Used to reboot FC
     */
    public static final String ACTION_REBOOT = "com.raltatix.services.android.action.REBOOT";

    /**
     * Unlike the actions, the extra keys have no package prefix. Each one is just a short
     * lowercase name.
     */
    public static final String EXTRA_BAUD = "extra_baud";

    public static final String EXTRA_BAUD_TYPE = "extra_baud_type";

    public static final String EXTRA_PARAMETERS = "extra_parameters"; 

    public static final String EXTRA_PARAMETERS_REMOTE = "extra_parameters_remote";

    public static final String EXTRA_REMOTE_CMD = "extra_remote_cmd";

    public static final String EXTRA_REMOTE_BAUDRATE = "extra_remote_baudrate";

    public static final String EXTRA_PARAMETER = "extra_parameter";

    /**
     * Most command keys start with extra_parameters_command_. Note that the spray type key's value
     * is extra_parameters_command_type, so the word spray appears only in the field name. Lookups
     * go by value.
     */
    public static final String EXTRA_COMMAND_SPRAY = "extra_parameters_command_spray";
    public static final String EXTRA_COMMAND_SPRAY_TYPE = "extra_parameters_command_type";
    public static final String EXTRA_COMMAND_SEED = "extra_parameters_command_seed";
    public static final String EXTRA_COMMAND_SEED_CMD1 = "extra_parameters_command_seed_cmd1";
    public static final String EXTRA_COMMAND_SEED_CMD2 = "extra_parameters_command_seed_cmd2";
    public static final String EXTRA_COMMAND_SPRAY_UNIT = "extra_parameters_command_spray_unit";
    public static final String EXTRA_COMMAND_DOT_MODE = "extra_parameters_command_dot_mode";
    public static final String EXTRA_COMMAND_BATTERY = "extra_parameters_command_bat";
    public static final String EXTRA_COMMAND_GPS = "extra_parameters_command_gps";
    public static final String EXTRA_COMMAND_REMOTE_MODE= "extra_parameters_command_remote_mode";
    public static final String EXTRA_COMMAND_REMOTE_EXIT = "extra_parameters_command_remote_exit";
    public static final String EXTRA_COMMAND_REMOTE_BAUDRATE = "extra_parameters_command_remote_baud";

    /**
     * The calibration key keeps the extra_parameters_command_remote_ prefix, the same as the mode,
     * exit and baud keys just above it.
     */
    public static final String EXTRA_COMMAND_REMOTE_CAL = "extra_parameters_command_remote_cal";

    public static final String EXTRA_DOT_CMD = "extra_dot_cmd";

    /**
     * The value is extra_parameters_clear_spray, which is shorter than the field name. Callers
     * must pass the constant rather than rebuild the string from the name.
     */
    public static final String EXTRA_CLEAR_SPRAY_TYPE = "extra_parameters_clear_spray";

    /**
     * These three log keys differ only in their last word: id, ofs and count.
     */
    public static final String EXTRA_LOG_ID = "extra_log_id";
    public static final String EXTRA_LOG_OFS = "extra_log_ofs";
    public static final String EXTRA_LOG_COUNT = "extra_log_count";
}

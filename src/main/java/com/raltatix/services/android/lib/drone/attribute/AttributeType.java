/*
 * String keys for vehicle attributes. Each key is a suffix added to one shared prefix. The private
 * constructor keeps the class a holder of constants only.
 */
package com.raltatix.services.android.lib.drone.attribute;

/**
 * Names under which Drone.getAttribute hands out the vehicle state.
 */
public class AttributeType {

    private static final String PACKAGE_NAME = "com.raltatix.services.android.lib.attribute";

    public static final String STATE = PACKAGE_NAME + ".STATE";
    public static final String GPS = PACKAGE_NAME + ".GPS";
    public static final String SPEED = PACKAGE_NAME + ".SPEED";
    public static final String ALTITUDE = PACKAGE_NAME + ".ALTITUDE";
    public static final String ATTITUDE = PACKAGE_NAME + ".ATTITUDE";
    public static final String PARAMETERS = PACKAGE_NAME + ".PARAMETERS";
    public static final String PARAMETERS_REMOTE = PACKAGE_NAME + ".PARAMETERS_REMOTE";
    public static final String DRONESTATUS = PACKAGE_NAME + ".DRONESTATUS";
    public static final String SMART_STATUS = PACKAGE_NAME + ".SMART_STATUS";
    public static final String TASK_STATUS = PACKAGE_NAME + ".TASK_STATUS";
    public static final String RADAR = PACKAGE_NAME + ".RADAR";
    public static final String PUMP = PACKAGE_NAME + ".PUMP";
    public static final String SEED_DATA = PACKAGE_NAME + ".SEED_DATA";
    public static final String JRTK = PACKAGE_NAME + ".JRTK";
    public static final String DEBUG_DATA = PACKAGE_NAME + ".DEBUG_DATA";
    /**
     * RC_IN and VIBRATION put ".event" after the prefix, unlike the other keys. RC_IN, for
     * example, becomes "com.raltatix.services.android.lib.attribute.event.RC_IN".
     */
    public static final String RC_IN = PACKAGE_NAME + ".event.RC_IN";
    public static final String VIBRATION = PACKAGE_NAME + ".event.STATE_VEHICLE_VIBRATION";

    private AttributeType() {
    }
}

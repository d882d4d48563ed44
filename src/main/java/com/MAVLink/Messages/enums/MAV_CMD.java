package com.MAVLink.Messages.enums;

/**
 * Commands to be executed by the MAV. They can be executed on user request, or as part of a mission script. If the action is used in a mission, the parameter mapping to the waypoint/mission message is as follows: Param 1, Param 2, Param 3, Param 4, X: Param 5, Y:Param 6, Z:Param 7. This command list is similar what ARINC 424 is for commercial aircraft: A data format how to interpret waypoint/mission data. 
 **/
public class MAV_CMD
{
	/*Navigate to waypoint. |Hold time in decimal seconds. (ignored by fixed wing, time to stay at WP for rotary) |Acceptance radius in meters (if the sphere with this radius is hit, the WP counts as reached) |0 to pass through the WP, if > 0 radius in meters to pass by WP. Positive value for clockwise orbit, negative value for counter-clockwise orbit. Allows trajectory control. |Desired yaw angle at waypoint (rotary wing). NaN for unchanged. |Latitude|Longitude|Altitude */
	public static final int MAV_CMD_NAV_WAYPOINT = 16;
	/*Loiter around this waypoint an unlimited amount of time |empty|empty|Empty|Radius around waypoint, in meters. If positive loiter clockwise, else counter-clockwise|Desired yaw angle at waypoint (rotary wing)|Latitude|Longitude|Altitude*/
	public static final int MAV_CMD_NAV_LOITER_UNLIM = 17;
	/*Loiter around this waypoint for X turns |Turns|empty|empty|Radius around waypoint, in meters. If positive loiter clockwise, else counter-clockwise|Desired yaw angle at waypoint (rotary wing)|Latitude|Longitude|Altitude*/
	public static final int MAV_CMD_NAV_LOITER_TURNS = 18;
	/*Loiter at the specified latitude, longitude and altitude for a certain amount of time. |Loiter time in decimal seconds. (ignored by fixed wing, time to stay at WP for rotary)|Empty|Radius around waypoint, in meters. If positive loiter clockwise, negative counter-clockwise, 0 means no circle.|Desired yaw angle.|Latitude|Longitude|Altitude*/
	public static final int MAV_CMD_NAV_LOITER_TIME = 19;
	/*Return to launch location |Empty|Empty|Empty|Empty|Empty|Empty|Empty*/
	public static final int MAV_CMD_NAV_RETURN_TO_LAUNCH = 20;
	/*Land at location |Abort Alt|Empty|Empty|Desired yaw angle|Latitude|Longitude|Altitude*/
	public static final int MAV_CMD_NAV_LAND = 21;
	/*Takeoff from ground / hand |Minimum pitch (if airspeed sensor present), desired pitch without sensor|Empty|Empty|Yaw angle (if magnetometer present), ignored without magnetometer|Latitude|Longitude|Altitude*/
	public static final int MAV_CMD_NAV_TAKEOFF = 22;
	/**
	 * These three ids (80 to 82) lie in the navigation block: above the basic nav commands (16 to
	 * 22) and below MAV_CMD_NAV_LAST.
	 */
	public static final int MAV_CMD_NAV_ROI = 80;
	public static final int MAV_CMD_NAV_PATHPLANNING = 81;
	public static final int MAV_CMD_NAV_SPLINE_WAYPOINT = 82;
	/**
	 * Listed among nav commands, but 178 falls between MAV_CMD_DO_JUMP (177) and
	 * MAV_CMD_DO_SET_HOME (179), inside the block closed by MAV_CMD_DO_LAST.
	 */
	public static final int MAV_CMD_DO_CHANGE_SPEED = 178;
	/**
	 * Constants are plain ints, not sorted by value, so 600 and 500 appear here ahead of smaller
	 * ids; look one up by name, not by position.
	 */
	public static final int MAV_CMD_SET_RTL_LOCATION = 600;
	public static final int MAV_CMD_START_RX_PAIR = 500;
	/**
	 * This is a marker that closes the navigation block, not a command; every nav id in this class
	 * (16 to 82) is smaller.
	 */
	public static final int MAV_CMD_NAV_LAST = 95;
	/*Delay mission state machine (seconds).*/
	public static final int MAV_CMD_CONDITION_DELAY = 112;
	/*change altitude set to relative altitude.|target alt|climb/descend rate|empty|empty|empty|empty|empty*/
	public static final int MAV_CMD_CONDITION_CHANGE_ALT = 113;
	public static final int MAV_CMD_CONDITION_DISTANCE = 114;
	/*Reach a certain target angle.|target angle: [0-360], 0 is north|speed during yaw change:[deg per second]|direction: negative: counter clockwise, positive: clockwise [-1,1]|relative offset or absolute angle: [ 1,0]|empty|empty|empty*/
	public static final int MAV_CMD_CONDITION_YAW = 115;
	/**
	 * This marker closes the condition block; the condition ids here (112 to 115) are smaller and
	 * all exceed MAV_CMD_NAV_LAST (95).
	 */
	public static final int MAV_CMD_CONDITION_LAST = 159;
	/*Set system mode.|Mode, as defined by ENUM MAV_MODE|Custom mode|Custom submode|empty|empty|empty|empty*/
	public static final int MAV_CMD_DO_SET_MODE = 176;
	/*Jump to the desired command in the mission list.  Repeat this action only the specified number of times|Sequence number|Repeat count|empty|empty|empty|empty|empty*/
	public static final int MAV_CMD_DO_JUMP = 177;
	/*Set the desired home position.|Use current (1=use current location, 0=use specified location)|Empty|Empty|Empty|Latitude|Longitude|Altitude*/
	public static final int MAV_CMD_DO_SET_HOME = 179;
	/*Set a system parameter. Caution! Use of this command requires knowledge of the numeric enumeration value of the parameter.|Parameter number|Parameter value|Empty|Empty|Empty|Empty|Empty*/
	public static final int MAV_CMD_DO_SET_PARAMETER = 180;
	/*Set a relay to a condition.|Relay number|Setting (1=on, 0=off, others possible depending on system hardware)|Empty|Empty|Empty|Empty|Empty*/
	public static final int MAV_CMD_DO_SET_RELAY = 181;
	/*Cycle a relay on and off for a desired number of cyles with a desired period.|Relay number|Cycle count|Cycle time (seconds)|Empty|Empty|Empty|Empty*/
	public static final int MAV_CMD_DO_REPEAT_RELAY = 182;
	/*Set a servo to a desired PWM value.|Servo number|PWM (microseconds, 1000 to 2000 typical)|Empty|Empty|Empty|Empty|Empty*/
	public static final int MAV_CMD_DO_SET_SERVO = 183;
	/*Cycle a between its nominal setting and a desired PWM for a desired number of cycles with a desired period.|Servo number|PWM (microseconds, 1000 to 2000 typical)|Cycle count|Cycle time (seconds)|Empty|Empty|Empty*/
	public static final int MAV_CMD_DO_REPEAT_SERVO = 184;
	/**
	 * Ids 200 to 205 run consecutively. Like the other DO commands (176 to 184), they stay below
	 * MAV_CMD_DO_LAST.
	 */
	public static final int MAV_CMD_DO_CONTROL_VIDEO = 200;
	public static final int MAV_CMD_DO_SET_ROI = 201;
	public static final int MAV_CMD_DO_DIGICAM_CONFIGURE = 202;
	public static final int MAV_CMD_DO_DIGICAM_CONTROL = 203;
	public static final int MAV_CMD_DO_MOUNT_CONFIGURE = 204;
	public static final int MAV_CMD_DO_MOUNT_CONTROL = 205;
	/**
	 * This marker closes the DO block; the preflight ids (241 to 246) start just above it.
	 */
	public static final int MAV_CMD_DO_LAST = 240;
	public static final int MAV_CMD_MISSION_START = 300;
	/*Request the reboot or shutdown of system components.|0: Do nothing for autopilot, 1: Reboot autopilot, 2: Shutdown autopilot, 3: Reboot autopilot and keep it in the bootloader until upgraded.|0: Do nothing for onboard computer, 1: Reboot onboard computer, 2: Shutdown onboard computer, 3: Reboot onboard computer and keep it in the bootloader until upgraded.|WIP: 0: Do nothing for camera, 1: Reboot onboard camera, 2: Shutdown onboard camera, 3: Reboot onboard camera and keep it in the bootloader until upgraded|WIP: 0: Do nothing for mount (e.g. gimbal), 1: Reboot mount, 2: Shutdown mount, 3: Reboot mount and keep it in the bootloader until upgraded|Reserved|Reserved|WIP: ID (e.g. camera ID -1 for all IDs)*/
	public static final int MAV_CMD_PREFLIGHT_REBOOT_SHUTDOWN = 246;
	/*Request storage of different parameter values and logs. This command will be only accepted if in pre-flight mode.*/
	public static final int MAV_CMD_PREFLIGHT_STORAGE = 245;
	/**
	 * Preflight ids are listed out of numeric order (246, 245, 241, 242). Every value in this
	 * class is unique, so a received id maps back to one name.
	 */
	public static final int MAV_CMD_PREFLIGHT_CALIBRATION = 241;
	public static final int MAV_CMD_PREFLIGHT_SET_SENSOR_OFFSETS = 242;
	public static final int MAV_CMD_OVERRIDE_GOTO = 252;
	/*Arms / Disarms a component|1 to arm, 0 to disarm*/
	public static final int MAV_CMD_COMPONENT_ARM_DISARM = 400;
	public static final int MAV_CMD_ENUM_END = 501;

}

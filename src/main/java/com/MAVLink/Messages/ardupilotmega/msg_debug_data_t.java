package com.MAVLink.Messages.ardupilotmega;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.MAVLink.Messages.MAVLinkPayload;

/**
 * Received debug data. The only constructor decodes a packet, so an instance always starts from
 * incoming bytes.
 */
public class msg_debug_data_t extends MAVLinkMessage {

    public static final int MAVLINK_MSG_ID_DEBUG_DATA = 182;
    /**
     * 133 bytes = 5 floats (20) + 2 ints (8) + 48 shorts (96) + 9 single bytes.
     */
    public static final int MAVLINK_MSG_LENGTH = 133;

	public short pump_out_pwm; // the pwm of pump actuator
	public short  pitch_dcm; //  the body angles obtained from DCM
	public short  roll_dcm;
	public short  yaw_dcm;

	public short  pitch_ekf; //   the body angles obtained from EKF
	public short  roll_ekf; 
	public short  yaw_ekf; 
	public short  yaw2 ;  //   the calculated error between rollgps and yawimu
	public short  yaw3 ;	 
	
	public short  velocity_x ; //  velocity converted to body frame
    public short  velocity_y ;
    public short  velocity_z ;
	
    public float  posotion_x ;   //  the position x (m) real-time under local coordinate
	public float posotion_y ;  //  the position y (m) real-time under local coordinate
	public float posotion_z ;  //  the position z (m) real-time under local coordinate (using pressure sensor)
	
	public int  flag ; //  indicator flag of the current status
	public int  primary ; //  the current primary IMU
	
	public short  accel1_x ; //  accelerations of IMU1
    public short  accel1_y ;
    public short  accel1_z ;
	public short  gyro1_x ; //  gyro of IMU1
    public short  gyro1_y ;
    public short  gyro1_z ;
	public short  accel2_x ; //  accelerations of IMU2
    public short  accel2_y ;
    public short  accel2_z ;
	public short  gyro2_x ; //  gyro of IMU2
    public short  gyro2_y ;
    public short  gyro2_z ;
	
	public short  accel3_x ; //  accelerations of IMU3
    public short  accel3_y ;
    public short  accel3_z ;
	public short  gyro3_x ; //  gyro of IMU3
    public short  gyro3_y ;
    public short  gyro3_z ;
	
	public short  accel4_x ; //  accelerations of IMU4
    public short  accel4_y ;
    public short  accel4_z ;
	public short  gyro4_x ; //  gyro of IMU4
    public short  gyro4_y ;
    public short  gyro4_z ;
	 
	 public short  compass1_x ; //  compass parameters of the primary body
    public short  compass1_y ;
    public short  compass1_z ;
	 
	 public short  compass2_x ; //  compass parameters 2
    public short  compass2_y ;
    public short  compass2_z ;
	 
	 public short  compass3_x ; //  compass parameters 3
    public short  compass3_y ;
    public short  compass3_z ;

	 public float  baro_pressure1 ; //  barometric parameters 1
	 public float baro_pressure2 ;   //  barometric parameters 2 

	 public byte  gps1_sats ; //number of gps satellites 1
    public byte  gps2_sats ; //number of gps satellites 2
    public byte  gps3_sats ;  //number of gps satellites 3
    public byte  gps4_sats ;  //number of gps satellites 4
	
    public short  gps1_sacc ; //  speed accuracy  of satellite 1
    public short  gps2_sacc ; //  speed accuracy  of satellite 2
    public short  gps3_sacc ; //  speed accuracy  of satellite 3

    public byte  flowvel ;  // flow sensor, integer values only
    public byte  taget_flowvel ;  //  the target flow sensor value, integer values only
    
    public byte  track_error ; //  tracking error
    
    public byte  fwd_dist ;  //  max front forward distance of this drone
    public byte  back_dist ; //  max rear distance of this drone 
           
	public msg_debug_data_t(MAVLinkPacket mavLinkPacket) {
		this.sysid = mavLinkPacket.sysid;
		this.compid = mavLinkPacket.compid;
		// msgid comes from the constant, not from the packet.
		this.msgid = MAVLINK_MSG_ID_DEBUG_DATA;
		unpack(mavLinkPacket.payload);
	}

	@Override
	public MAVLinkPacket pack() {
		return null;
	}

	@Override
	public void unpack(MAVLinkPayload payload) {
        // Fields are read widest first (floats, then ints, shorts, bytes), not in declaration
        // order. This sequence must match the sender's byte layout exactly, because moving one
        // read shifts every field after it.
        payload.resetIndex();
        
        this.baro_pressure1 = payload.getFloat();
        this.baro_pressure2 = payload.getFloat();
        this.posotion_x = payload.getFloat();
        this.posotion_y = payload.getFloat();
        this.posotion_z = payload.getFloat();
        
        // On the wire primary comes before flag, the reverse of the declaration order.
        this.primary = payload.getInt();
        this.flag = payload.getInt();
        
        this.accel1_x = payload.getShort();
        this.accel1_y = payload.getShort();
        this.accel1_z = payload.getShort();
        this.gyro1_x = payload.getShort();
        this.gyro1_y = payload.getShort();
        this.gyro1_z = payload.getShort();
        
        this.accel2_x = payload.getShort();
        this.accel2_y = payload.getShort();
        this.accel2_z = payload.getShort();
        this.gyro2_x = payload.getShort();
        this.gyro2_y = payload.getShort();
        this.gyro2_z = payload.getShort();

        this.accel3_x = payload.getShort();
        this.accel3_y = payload.getShort();
        this.accel3_z = payload.getShort();
        this.gyro3_x = payload.getShort();
        this.gyro3_y = payload.getShort();
        this.gyro3_z = payload.getShort();

        
        this.accel4_x = payload.getShort();
        this.accel4_y = payload.getShort();
        this.accel4_z = payload.getShort();
        this.gyro4_x = payload.getShort();
        this.gyro4_y = payload.getShort();
        this.gyro4_z = payload.getShort();
        
        this.compass1_x = payload.getShort();
        this.compass1_y = payload.getShort();
        this.compass1_z = payload.getShort();
        
        this.compass2_x = payload.getShort();
        this.compass2_y = payload.getShort();
        this.compass2_z = payload.getShort();
        
        this.compass3_x = payload.getShort();
        this.compass3_y = payload.getShort();
        this.compass3_z = payload.getShort();
        
        // The three speed accuracy values come right after the compass block, ahead of the
        // attitude angles.
        this.gps1_sacc = payload.getShort();
        this.gps2_sacc = payload.getShort();
        this.gps3_sacc = payload.getShort();
        
        // Roll is read before pitch in both the DCM and EKF triples, unlike the declaration order.
        this.roll_dcm = payload.getShort();
        this.pitch_dcm = payload.getShort();
        this.yaw_dcm = payload.getShort();
        
        this.roll_ekf = payload.getShort();
        this.pitch_ekf = payload.getShort();
        this.yaw_ekf = payload.getShort();

        this.yaw2 = payload.getShort();
        this.yaw3 = payload.getShort();
        this.velocity_x = payload.getShort();
        this.velocity_y = payload.getShort();
        this.velocity_z = payload.getShort();

        this.pump_out_pwm = payload.getShort();
        
        this.gps1_sats = payload.getByte();
        this.gps2_sats = payload.getByte();
        this.gps3_sats = payload.getByte();
        this.gps4_sats = payload.getByte();
        // track_error is read before taget_flowvel, and taget_flowvel before flowvel. This differs
        // from declaration order, so keep it tied to the sender.
        this.track_error = payload.getByte();
        this.taget_flowvel = payload.getByte();
        this.flowvel = payload.getByte();
        this.fwd_dist = payload.getByte();
        this.back_dist = payload.getByte();

	}

}

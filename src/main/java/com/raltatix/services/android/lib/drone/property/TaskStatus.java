/*
 * Holds a snapshot of spraying-task state and lets it cross process boundaries as an Android
 * Parcel. Callers fill it through the setters or the public fields. writeToParcel then flattens
 * every field into a Parcel in one fixed sequence, and CREATOR rebuilds an instance through the
 * private Parcel constructor, which reads the same sequence back. The two field lists must stay in
 * lockstep, because a Parcel stores no field names and the values are matched by position alone.
 * Apart from that, the class does no validation or conversion: each accessor reads or writes one
 * field unchanged.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

// 扩展的状态信息
public class TaskStatus implements DroneAttribute {



    /**
     * Each byte field here is a signed Java byte, holding -128 to 127, so a raw value above 127
     * comes back negative and a caller wanting it unsigned must mask it with 0xFF.
     */
    private byte disc_speed;         ///< 碟挡位

    private byte pump_type;         ///< 水泵类型

    /**
     * The only object-typed field, and null after the no-arg constructor; Parcel.writeString and
     * readString carry null through, so an unset value round-trips as null rather than an empty
     * string.
     */
    private String spray_speed;         ///< 流量

    private byte is_manger;         ///< 当前模式

    private byte manual_flag;             ///< MANGER模式下,是否开始喷洒

    /**
     * Coordinates are stored as plain ints with no scaling applied in this class; any unit
     * conversion happens in the code that sets or reads them.
     */
    private int manual_lat;          ///< 手动模式下,实时位置

    private int manual_lon;          ///< 手动模式下,实时位置





    /**
     * Independent of the byte field line_space below: setting one never updates the other, and
     * both are written to the Parcel separately.
     */
    private double line_space_m;              ///< 作业间距

    private float a_angle;              ///< a点与北方向的角度

    private float b_angle;              ///< b点与北方向的角度

    /**
     * From here the fields are public, so code can change them directly as well as through the
     * setters; both paths hit the same storage, and either change is included in the next
     * writeToParcel.
     */
    public byte spraylink_min_pwm;         ///< 无喷洒时的pwm(喷洒底线)

    public byte spraylink_max_pwm;         ///< 最大的pwm(喷洒顶线)

    /**
     * The only long field, so it must be written with writeLong and read with readLong; a 4-byte
     * int call on either side would shift every later value.
     */
    public long mission_id;                ///< 任务id号

    public float spraying_unit;            ///< 喷洒量

    public float terrain_alt;              ///< 距离地面高度

    /**
     * The four break coordinates below are read and written as four consecutive ints, mission pair
     * before the AB-point pair, and the constructor must keep that order.
     */
    public int mission_break_lat;          ///< 记点暂停纬度

    public int mission_break_lon;          ///< 记点暂停经度

    public int abpoint_break_lat;          ///< AB点规划线暂停纬度

    public int abpoint_break_lon;          ///< AB点规划线暂停经度

    public float task_speed;               ///< 作业速度

    public int mission_nav_index;          ///< 暂停里程碑序号

    public byte spraying_mode;             ///< 喷洒模式

    public byte spraying_pwm;              ///< 喷洒pwm

    public byte terrain_enable;            ///< 地形模式是否使能

    public byte mission_break_flag;        ///< 记点规划线暂停标志

    public byte abpoint_break_flag;        ///< ab点规划线暂停标志

    public byte task_status;                ///< 任务状态

    public byte u_enable;                 ///< U型使能

    /**
     * A byte, unlike line_space_m; values outside the byte range are truncated by whoever narrows
     * them before calling setLine_space.
     */
    private byte line_space;                 ///< 作业间距



    private byte abpoint_a_flag;              ///< AB点A点有效标志

    private byte abpoint_b_flag;               ///< AB点B点有效标志

    private int abpoint_a_lat;                 ///< AB点A点纬度

    private int abpoint_a_lon;                ///< AB点A点经度

    private int abpoint_b_lat;                 ///< AB点B点纬度

    private int abpoint_b_lon;                 ///< AB点B点经度

    private byte ab_direction;                ///< AB点作业方向

    private float mission_break_loc_alt;        ///< 任务航点暂停相对高度


    /**
     * Serialized directly after mission_break_loc_alt and before the two angles.
     */
    private float home_alt;

    /**
     * Getters return the stored field as is; none of them compute or convert anything.
     */
    public byte getDiscSpeed() {
        return disc_speed;
    }

    public byte getPumpType() {
        return pump_type;
    }

    public String getSpray_speed() {
        return spray_speed;
    }

    public byte getIs_manger() {
        return is_manger;
    }

    public byte getManual_flag() {
        return manual_flag;
    }

    public int getManual_lat() {
        return manual_lat;
    }

    public int getManual_lon() {
        return manual_lon;
    }


    /**
     * Setters store the argument unchecked, so range rules for these values belong to the caller.
     */
    public void setDiscSpeed(byte disc_speed) {
        this.disc_speed = disc_speed;
    }

    public void setPumpType(byte pump_type) {
        this.pump_type = pump_type;
    }

    public void setSpray_speed(String spray_speed) {
        this.spray_speed = spray_speed;
    }

    public void setIs_manger(byte is_manger) {
        this.is_manger = is_manger;
    }


    public void setManual_flag(byte manual_flag) {
        this.manual_flag = manual_flag;
    }

    public void setManual_lat(int manual_lat) {
        this.manual_lat = manual_lat;
    }

    public void setManual_lon(int manual_lon) {
        this.manual_lon = manual_lon;
    }



    public float getB_angle() {
        return b_angle;
    }

    public float getA_angle() {
        return a_angle;
    }

    /**
     * Returns the double spacing, which is the last value in the Parcel layout.
     */
    public double getLine_space_m() {
        return line_space_m;
    }

    public void setLine_space_m(double line_space_m) {
        this.line_space_m = line_space_m;
    }

    public void setB_angle(float b_angle) {
        this.b_angle = b_angle;
    }

    public void setA_angle(float a_angle) {
        this.a_angle = a_angle;
    }




    /**
     * 获取无喷洒时的pwm(喷洒底线)
     */
    public byte getSpraylink_min_pwm() {
        return spraylink_min_pwm;
    }

    public void setSpraylink_min_pwm(byte spraylink_min_pwm) {
        this.spraylink_min_pwm = spraylink_min_pwm;
    }

    /**
     * 获取最大的pwm(喷洒顶线)
     */
    public byte getSpraylink_max_pwm() {
        return spraylink_max_pwm;
    }

    public void setSpraylink_max_pwm(byte spraylink_max_pwm) {
        this.spraylink_max_pwm = spraylink_max_pwm;
    }

    public long getMission_id() {
        return mission_id;
    }

    public void setMission_id(long mission_id) {
        this.mission_id = mission_id;
    }

    public float getSpraying_unit() {
        return spraying_unit;
    }

    public void setSpraying_unit(float spraying_unit) {
        this.spraying_unit = spraying_unit;
    }

    public float getTerrain_alt() {
        return terrain_alt;
    }

    public int getMission_break_lat() {
        return mission_break_lat;
    }

    public void setMission_break_lat(int mission_break_lat) {
        this.mission_break_lat = mission_break_lat;
    }

    public int getMission_break_lon() {
        return mission_break_lon;
    }

    public void setMission_break_lon(int mission_break_lon) {
        this.mission_break_lon = mission_break_lon;
    }

    public int getAbpoint_break_lat() {
        return abpoint_break_lat;
    }

    public void setAbpoint_break_lat(int abpoint_break_lat) {
        this.abpoint_break_lat = abpoint_break_lat;
    }

    public int getAbpoint_break_lon() {
        return abpoint_break_lon;
    }

    public void setAbpoint_break_lon(int abpoint_break_lon) {
        this.abpoint_break_lon = abpoint_break_lon;
    }

    public void setTerrain_alt(float terrain_alt) {
        this.terrain_alt = terrain_alt;
    }

    public float getTask_speed() {
        return task_speed;
    }

    public void setTask_speed(float task_speed) {
        this.task_speed = task_speed;
    }

    public int getMission_nav_index() {
        return mission_nav_index;
    }

    public void setMission_nav_index(int mission_nav_index) {
        this.mission_nav_index = mission_nav_index;
    }

    public byte getSpraying_mode() {
        return spraying_mode;
    }

    public void setSpraying_mode(byte spraying_mode) {
        this.spraying_mode = spraying_mode;
    }

    public byte getSpraying_pwm() {
        return spraying_pwm;
    }

    public void setSpraying_pwm(byte spraying_pwm) {
        this.spraying_pwm = spraying_pwm;
    }

    public byte getTerrain_enable() {
        return terrain_enable;
    }

    public void setTerrain_enable(byte terrain_enable) {
        this.terrain_enable = terrain_enable;
    }

    public byte getMission_break_flag() {
        return mission_break_flag;
    }

    public void setMission_break_flag(byte mission_break_flag) {
        this.mission_break_flag = mission_break_flag;
    }

    public byte getAbpoint_break_flag() {
        return abpoint_break_flag;
    }

    public void setAbpoint_break_flag(byte abpoint_break_flag) {
        this.abpoint_break_flag = abpoint_break_flag;
    }

    public byte getTask_status() {
        return task_status;
    }

    public void setTask_status(byte task_status) {
        this.task_status = task_status;
    }

    public byte getU_enable(){
        return u_enable;
    }

    public void setU_enable(byte u_enable){
         this.u_enable = u_enable;
    }

    public byte getLine_space() {
        return line_space;
    }

    public void setLine_space(byte line_space) {
        this.line_space = line_space;
    }


    public byte getAbpoint_a_flag() {
        return abpoint_a_flag;
    }

    public void setAbpoint_a_flag(byte abpoint_a_flag) {
        this.abpoint_a_flag = abpoint_a_flag;
    }

    public byte getAbpoint_b_flag() {
        return abpoint_b_flag;
    }

    public void setAbpoint_b_flag(byte abpoint_b_flag) {
        this.abpoint_b_flag = abpoint_b_flag;
    }

    public int getAbpoint_a_lat() {
        return abpoint_a_lat;
    }

    public void setAbpoint_a_lat(int abpoint_a_lat) {
        this.abpoint_a_lat = abpoint_a_lat;
    }

    public int getAbpoint_a_lon() {
        return abpoint_a_lon;
    }

    public void setAbpoint_a_lon(int abpoint_a_lon) {
        this.abpoint_a_lon = abpoint_a_lon;
    }

    public int getAbpoint_b_lat() {
        return abpoint_b_lat;
    }

    public void setAbpoint_b_lat(int abpoint_b_lat) {
        this.abpoint_b_lat = abpoint_b_lat;
    }

    public int getAbpoint_b_lon() {
        return abpoint_b_lon;
    }

    public void setAbpoint_b_lon(int abpoint_b_lon) {
        this.abpoint_b_lon = abpoint_b_lon;
    }

    public byte getAb_direction() {
        return ab_direction;
    }

    public float getMission_break_loc_alt() {
        return mission_break_loc_alt;
    }

    public void setMission_break_loc_alt(float mission_break_loc_alt) {
        this.mission_break_loc_alt = mission_break_loc_alt;
    }

    public void setAb_direction(byte ab_direction) {
        this.ab_direction = ab_direction;
    }



    public float getHome_alt() {
        return home_alt;
    }

    public void setHome_alt(float home_alt) {
        this.home_alt = home_alt;
    }


    /**
     * Leaves every numeric field at zero and spray_speed null; writeToParcel accepts that state,
     * so an untouched instance can still be sent and rebuilt.
     */
    public TaskStatus(){
    }

    /**
     * Only reached through CREATOR. The reads must mirror writeToParcel call for call, in type and
     * in order; for example, if mission_id were read with readInt, spraying_unit would take the
     * upper half of the long and every later field would be misaligned.
     */
    private TaskStatus(Parcel in) {
        spraylink_min_pwm = in.readByte();
        spraylink_max_pwm = in.readByte();
        mission_id = in.readLong();
        spraying_unit = in.readFloat();
        terrain_alt = in.readFloat();
        mission_break_lat = in.readInt();
        mission_break_lon = in.readInt();
        abpoint_break_lat = in.readInt();
        abpoint_break_lon = in.readInt();
        task_speed = in.readFloat();
        mission_nav_index = in.readInt();
        spraying_mode = in.readByte();
        spraying_pwm = in.readByte();
        terrain_enable = in.readByte();
        mission_break_flag = in.readByte();
        abpoint_break_flag = in.readByte();
        task_status = in.readByte();
        u_enable = in.readByte();
        // The AB-point block follows directly: two validity flags, four int coordinates, then the
        // direction byte.
        line_space = in.readByte();

        abpoint_a_flag = in.readByte();
        abpoint_b_flag = in.readByte();
        abpoint_a_lat = in.readInt();
        abpoint_a_lon = in.readInt();
        abpoint_b_lat = in.readInt();
        abpoint_b_lon = in.readInt();
        ab_direction = in.readByte();

        mission_break_loc_alt = in.readFloat();

        home_alt = in.readFloat();

        // The two angles come after home_alt and before the manual-mode coordinates, matching
        // writeToParcel.
        a_angle = in.readFloat();
        b_angle = in.readFloat();

        manual_lat = in.readInt();

        manual_lon = in.readInt();

        manual_flag = in.readByte();

        is_manger = in.readByte();

        // The only string read; it sits between is_manger and pump_type, so moving it on one side
        // alone would corrupt pump_type, disc_speed and line_space_m.
        spray_speed = in.readString();

        pump_type = in.readByte();

        disc_speed = in.readByte();

        // Last read, matching the last write; any new field must be appended after this on both
        // sides.
        line_space_m = in.readDouble();

    }



    /**
     * Parcelable requires this static CREATOR for unmarshalling; it just hands the Parcel to the
     * private constructor, so all decoding logic lives there.
     */
    public static final Parcelable.Creator<TaskStatus> CREATOR = new Parcelable.Creator<TaskStatus>() {
        @Override
        public TaskStatus createFromParcel(Parcel in) {
            return new TaskStatus(in);
        }

        @Override
        public TaskStatus[] newArray(int size) {
            // Returns an array whose slots are all null; the Parcel machinery fills them.
            return new TaskStatus[size];
        }
    };

    /**
     * Zero means the written data contains no file descriptors, which holds because only
     * primitives and one string are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the wire layout: spraylink_min_pwm goes first, so it is also the
        // first value the Parcel constructor reads.
        dest.writeByte(spraylink_min_pwm);
        dest.writeByte(spraylink_max_pwm);
        dest.writeLong(mission_id);
        dest.writeFloat(spraying_unit);
        dest.writeFloat(terrain_alt);
        dest.writeInt(mission_break_lat);
        dest.writeInt(mission_break_lon);
        dest.writeInt(abpoint_break_lat);
        dest.writeInt(abpoint_break_lon);
        dest.writeFloat(task_speed);
        dest.writeInt(mission_nav_index);
        dest.writeByte(spraying_mode);
        dest.writeByte(spraying_pwm);
        dest.writeByte(terrain_enable);
        dest.writeByte(mission_break_flag);
        dest.writeByte(abpoint_break_flag);
        dest.writeByte(task_status);
        dest.writeByte(u_enable);
        dest.writeByte(line_space);

        dest.writeByte(abpoint_a_flag);
        dest.writeByte(abpoint_b_flag);
        dest.writeInt(abpoint_a_lat);
        dest.writeInt(abpoint_a_lon);
        dest.writeInt(abpoint_b_lat);
        dest.writeInt(abpoint_b_lon);
        dest.writeByte(ab_direction);

        // Both altitude floats go after the AB direction byte and before the angles, the same
        // position the constructor reads them from.
        dest.writeFloat(mission_break_loc_alt);

        dest.writeFloat(home_alt);

        dest.writeFloat(a_angle);
        dest.writeFloat(b_angle);

        dest.writeInt(manual_lat);

        dest.writeInt(manual_lon);

        dest.writeByte(manual_flag);

        dest.writeByte(is_manger);

        // A null spray_speed is written as a null marker, not skipped, so the positions of
        // pump_type and later fields stay fixed.
        dest.writeString(spray_speed);

        dest.writeByte(pump_type);

        dest.writeByte(disc_speed);

        // Final write; the Parcel constructor ends with readDouble for this same field.
        dest.writeDouble(line_space_m);

    }


}

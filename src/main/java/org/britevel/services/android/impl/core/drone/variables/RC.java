/*
 * Holds the latest remote-controller channel values and the id of the vehicle they came from,
 * filled from an RC_CHANNELS message and passed between processes as a Parcelable.
 */
package org.britevel.services.android.impl.core.drone.variables;

import android.os.Parcel;
import android.os.Parcelable;

import com.MAVLink.Messages.ardupilotmega.msg_rc_channels;

/**
 * The remote controller's channel inputs (in[0] is channel 1), and, in multi-vehicle mode, the
 * vehicle they belong to.
 */
public class RC implements Parcelable {

    /**
     * Fixed at 16 slots, one per channel of the message; getIn hands out this same array, so
     * callers see later updates and can change its contents.
     */
    private final int[] in = new int[16];

    public String fcid = "";

    public RC() {
    }

    public int[] getIn() {
        return in;
    }

    public String getFcid() {
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    /**
     * Copies the first 16 raw channel values of the message.
     */
    public void setRcValuesKPlus(msg_rc_channels msg) {
        // The mask keeps the low 16 bits, so each slot holds 0 to 65535; a raw value of -1 would
        // become 65535.
        in[0] = msg.chan1_raw & 0xffff;
        in[1] = msg.chan2_raw & 0xffff;
        in[2] = msg.chan3_raw & 0xffff;
        in[3] = msg.chan4_raw & 0xffff;
        in[4] = msg.chan5_raw & 0xffff;
        in[5] = msg.chan6_raw & 0xffff;
        in[6] = msg.chan7_raw & 0xffff;
        in[7] = msg.chan8_raw & 0xffff;
        in[8] = msg.chan9_raw & 0xffff;
        in[9] = msg.chan10_raw & 0xffff;
        in[10] = msg.chan11_raw & 0xffff;
        in[11] = msg.chan12_raw & 0xffff;
        in[12] = msg.chan13_raw & 0xffff;
        in[13] = msg.chan14_raw & 0xffff;
        in[14] = msg.chan15_raw & 0xffff;
        in[15] = msg.chan16_raw & 0xffff;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private constructor reads back in this same order, array first and then fcid, so the
        // two must change together.
        dest.writeIntArray(in);
        dest.writeString(fcid);
    }

    private RC(Parcel source) {
        source.readIntArray(in);
        fcid = source.readString();
    }

    public static final Creator<RC> CREATOR = new Creator<RC>() {
        public RC createFromParcel(Parcel source) {
            return new RC(source);
        }

        public RC[] newArray(int size) {
            return new RC[size];
        }
    };
}

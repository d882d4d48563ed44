/*
 * Describes one autopilot parameter and carries it between processes. Only name, value and type go
 * into the parcel. Display name, description, units, range and values stay on the local object and
 * are dropped when it is parceled. toString likewise shows only those three fields.
 */
package com.raltatix.services.android.lib.drone.property;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One autopilot parameter: its name, value and MAVLink value type. The remote-parameter path also
 * uses the type as its read (1) or write (0) flag.
 */
public class Parameter implements Parcelable {

    private String name;
    private double value;
    private int type;
    private String displayName;
    private String description;
    private String units;
    private String range;
    private String values;

    /**
     * Leaves value and type at their default of 0, so a parameter built from a name alone reads as
     * value 0 with type 0.
     */
    public Parameter(String name) {
        this.name = name;
    }

    public Parameter(String name, double value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setValues(String values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return "Parameter{name='" + name + "', value=" + value + ", type=" + type + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, value and type in that order, and the parcel constructor reads them back in the
     * same order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null name is written and read back as null.
        dest.writeString(name);
        dest.writeDouble(value);
        dest.writeInt(type);
    }

    private Parameter(Parcel in) {
        this.name = in.readString();
        this.value = in.readDouble();
        this.type = in.readInt();
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        public Parameter createFromParcel(Parcel source) {
            return new Parameter(source);
        }

        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}

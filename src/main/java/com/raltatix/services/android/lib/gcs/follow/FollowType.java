/*
 * Names the follow behaviours and parcels a choice by its constant name, which the reader turns
 * back into the constant with valueOf; a name unknown on the receiving side makes valueOf throw
 * IllegalArgumentException.
 */
package com.raltatix.services.android.lib.gcs.follow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the vehicle follows the ground station.
 */
public enum FollowType implements Parcelable {
    LEASH,
    LEAD,
    ABOVE,
    CIRCLE;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<FollowType> CREATOR = new Creator<FollowType>() {
        public FollowType createFromParcel(Parcel source) {
            return FollowType.valueOf(source.readString());
        }

        public FollowType[] newArray(int size) {
            return new FollowType[size];
        }
    };
}

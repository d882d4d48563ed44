package com.raltatix.services.android.lib.gcs.follow;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the followed location comes from: the phone's own location, or one the app passes in.
 */
public enum FollowLocationSource implements Parcelable {
    INTERNAL,
    CLIENT_SPECIFIED;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<FollowLocationSource> CREATOR = new Creator<FollowLocationSource>() {
        public FollowLocationSource createFromParcel(Parcel source) {
            return FollowLocationSource.valueOf(source.readString());
        }

        public FollowLocationSource[] newArray(int size) {
            return new FollowLocationSource[size];
        }
    };
}

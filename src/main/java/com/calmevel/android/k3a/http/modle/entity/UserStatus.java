package com.calmevel.android.k3a.http.modle.entity;

/**
 * The account's review state from the server: groupid is the user level (0 admin … 100 common
 * user, 101 under review) and idStatus the identity check (0 none, 1 certified, 2 under review).
 */
public class UserStatus {
    private int groupid;
    private int idStatus;

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public int getIdStatus() {
        return idStatus;
    }

    public void setIdStatus(int idStatus) {
        this.idStatus = idStatus;
    }
}

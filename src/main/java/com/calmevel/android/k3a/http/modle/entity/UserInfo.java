/*
 * Bean for the signed-in account, with a getter and setter per field and no logic of its own; the
 * nested EditUserInfo is a separate bean for the editable profile. The two are independent:
 * EditUserInfo is static, holds no reference to a UserInfo, and has its own nickname and phone
 * fields, so setting one copy does not change the other.
 */
package com.calmevel.android.k3a.http.modle.entity;

/**
 * The signed-in account as the login reply gives it and as AppPrefs keeps it: ids, names, avatar
 * path and the level (groupid) and identity-check state (idStatus) the screens gate on.
 */
public class UserInfo {
    /**
     * A long, so ids beyond the int range fit.
     */
    private long userId;
    private String userName;
    /**
     * A String id alongside the numeric userId; nothing in this class ties the two together.
     */
    private String customuserid;
    private String nickname;
    private String phone;
    private String userAvatar;
    /**
     * Primitive, like idStatus below, so both read 0 until set rather than null.
     */
    private int groupid;
    private int idStatus;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCustomuserid() {
        return customuserid;
    }

    public void setCustomuserid(String customuserid) {
        this.customuserid = customuserid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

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

    /**
     * The editable profile the user-info reply carries.
     */
    public static class EditUserInfo {
        private String nickname;
        private String phone;
        private String unitname;
        private String address;
        /**
         * Primitive int whose codes are not defined in this class; it reads 0 until set.
         */
        private int sex;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getUnitname() {
            return unitname;
        }

        public void setUnitname(String unitname) {
            this.unitname = unitname;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

    }
}

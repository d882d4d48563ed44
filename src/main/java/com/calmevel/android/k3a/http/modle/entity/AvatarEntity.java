/*
 * Carries a server reply with a message, a numeric code and an avatar string through plain getters
 * and setters. Unset strings read as null and the code reads as 0.
 */
package com.calmevel.android.k3a.http.modle.entity;

public class AvatarEntity {

    private String message;
    private int code;
    private String avatar;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        // Builds a readable dump of all three fields. A null string is joined as the text null
        // inside the quotes, so a missing avatar shows as avatar='null'.
        return "AvatarEntity{" +
                "message='" + message + '\'' +
                ", code=" + code +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}

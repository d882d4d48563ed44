package com.calmevel.android.k3a.http.modle.entity;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * One row of the country-code list: the country's name (the text the A–Z index sorts by) and its
 * dialling code in mobile.
 */
public class UserEntity implements IndexableEntity {
    private final String nick;
    private final String mobile;

    public UserEntity(String nick, String mobile) {
        this.nick = nick;
        this.mobile = mobile;
    }

    public String getNick() {
        return nick;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public String getFieldIndexBy() {
        return nick;
    }
}

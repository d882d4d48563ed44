/*
 * Holds account settings: channel, account name and password strings plus an integer code and an
 * integer test value. Setters overwrite without any checks, and the integers read 0 until set.
 */
package com.calmevel.android.k3a.http.modle.entity;

public class QianAccount {

    private String channel;
    private String password;
    private int code;
    private String qianxunaccount;
    private int test;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getQianxunaccount() {
        return qianxunaccount;
    }

    public void setQianxunaccount(String qianxunaccount) {
        this.qianxunaccount = qianxunaccount;
    }

    public int getTest() {
        return test;
    }

    public void setTest(int test) {
        this.test = test;
    }
}

/*
 * Pairs a string key and value with an integer key id and an integer action, each set and read
 * independently. No link between key and keyid is enforced, and both integers read 0 when unset.
 */
package com.calmevel.android.k3a.http.modle.entity;

public class ParamData {

    private String key;
    private int keyid;
    private String value;
    private int action;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getKeyid() {
        return keyid;
    }

    public void setKeyid(int keyid) {
        this.keyid = keyid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}

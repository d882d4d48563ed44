/*
 * Holds a status reply as one int code plus seven String values: lock, rent due date, rent enable,
 * no-fly status, command id, message id and no-fly time. Every field has a plain getter and setter
 * with no checks, and no value is parsed or converted.
 */
package com.calmevel.android.k3a.http.modle.entity;

public class NoFlyStatus {
    /**
     * code is the only numeric field; all the other values stay as strings, so callers must
     * compare or parse them themselves.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public String getCmd_id() {
        return cmd_id;
    }

    public String getLock() {
        return lock;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public String getNoflystatus() {
        return noflystatus;
    }

    public String getNoflytime() {
        return noflytime;
    }

    public String getRent_due_date() {
        return rent_due_date;
    }

    public String getRent_enable() {
        return rent_enable;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCmd_id(String cmd_id) {
        this.cmd_id = cmd_id;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setNoflystatus(String noflystatus) {
        this.noflystatus = noflystatus;
    }

    public void setNoflytime(String noflytime) {
        this.noflytime = noflytime;
    }

    public void setRent_due_date(String rent_due_date) {
        this.rent_due_date = rent_due_date;
    }

    public void setRent_enable(String rent_enable) {
        this.rent_enable = rent_enable;
    }

    private String lock;
    private String rent_due_date;
    private String rent_enable;
    private String noflystatus;
    private String cmd_id;
    private String msg_id;
    private String noflytime;

}

/*
 * Gson-parsed bean for one work record: ids, account, work type, area, distance, dose, several
 * integer counters, a start time and a check flag. Besides the accessors, it has a static list
 * parser and three helpers that turn starttime and dose into display strings.
 */
package com.calmevel.android.k3a.http.modle.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.k3a.base.Entity;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskInfo extends Entity implements Serializable {

    private String account;
    private int area;
    private long blockid;
    private int distance;
    private int dose;
    private String droneid;
    private String fcid;
    private boolean isChecked;
    private int longtime;
    private int lpremu;
    private long starttime;
    private long workid;
    private String worktype;

    /**
     * The anonymous TypeToken subclass keeps the ArrayList<TaskInfo> element type past erasure, so
     * Gson builds TaskInfo objects. Null or empty input returns null, not an empty list. Gson
     * matches JSON keys to field names, so renaming a field changes which key fills it.
     */
    public static List<TaskInfo> arrayTaskInfoFromData(String str) {

        Type listType = new TypeToken<ArrayList<TaskInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public String getAccount() {
        return account;
    }

    public int getArea() {
        return area;
    }

    public long getBlockid() {
        return blockid;
    }

    public int getDistance() {
        return distance;
    }

    public int getDose() {
        return dose;
    }

    public String getDroneid() {
        return droneid;
    }

    public String getFcid() {
        return fcid;
    }

    /**
     * starttime holds seconds and is multiplied by 1000 to get milliseconds; for example, 60
     * becomes 60000. The result is formatted in the default time zone.
     */
    public String getFormatDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(starttime * 1000));
    }

    /**
     * Same instant as getFormatDate with no separators, giving a 14-digit string.
     */
    public String getCompactFormatDate() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(starttime * 1000));
    }

    /**
     * Sets the process-wide default locale to US before building the formatter, so the decimal
     * separator is a dot. That change stays in effect for every later locale-dependent call. dose
     * is divided by 1000 as a float and kept to two decimals: 1234 gives 1.234 and prints 1.23,
     * and 2500 prints 2.50.
     */
    public String getFormatDose() {
        Locale.setDefault(Locale.US);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(dose / 1000.0F);
    }

    public int getLongtime() {
        return longtime;
    }

    public int getLpremu() {
        return lpremu;
    }

    public long getStarttime() {
        return starttime;
    }

    public long getWorkid() {
        return workid;
    }

    public String getWorktype() {
        return worktype;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setBlockid(long blockid) {
        this.blockid = blockid;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDose(int dose) {
        this.dose = dose;
    }

    public void setDroneid(String droneid) {
        this.droneid = droneid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public void setLongtime(int longtime) {
        this.longtime = longtime;
    }

    public void setLpremu(int lpremu) {
        this.lpremu = lpremu;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public void setWorkid(long workid) {
        this.workid = workid;
    }

    public void setWorktype(String worktype) {
        this.worktype = worktype;
    }
}

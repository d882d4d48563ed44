/*
 * Gson-mapped bean for one task: route begin and end indexes, axis values, breakpoint data,
 * margin, boundary and obstacle strings, ids and several type codes, each with a getter and
 * setter. Some fields have a second accessor pair under another name (points, breaknum,
 * breakpoint), and check has two getters, so both names read and write the same value. Field
 * initializers set defaults of -1 for beginpoint and endpoint and "0,0" for drone_pos.
 * arrayTaskItemFromData turns a JSON array into a list of items.
 */
package com.calmevel.android.k3a.http.modle.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.k3a.base.Entity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 解析一个返回数据的实体类（bean）
 */
public class TaskItem extends Entity {
    /**
     * Gson binds JSON keys to these exact field names, underscores included, so renaming a field
     * stops it from being filled without any error.
     */
    private boolean ismove;
    /**
     * Two comma-separated zeros by default. The default stays when the JSON has no drone_pos key,
     * but an explicit JSON null replaces it with null.
     */
    private String drone_pos = "0,0";

    public boolean getIsmove() {
        return ismove;
    }

    public void setIsmove(boolean ismove) {
        this.ismove = ismove;
    }

    public String getDrone_pos() {
        return drone_pos;
    }

    public void setDrone_pos(String drone_pos) {
        this.drone_pos = drone_pos;
    }

    /**
     * Starts at -1 rather than the int default of 0. Items built through the no-arg constructor or
     * by Gson keep -1 when no value is supplied; endpoint below works the same way.
     */
    private int beginpoint = -1;

    public int getBeginpoint() {
        return beginpoint;
    }

    public void setBeginpoint(int beginpoint) {
        this.beginpoint = beginpoint;
    }

    private int endpoint = -1;

    public int getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Explicitly 0, which is the same value a float field gets by default; yaxis below matches.
     */
    private float xaxis = 0;

    public float getXaxis() {
        return xaxis;
    }

    public void setXaxis(float xaxis) {
        this.xaxis = xaxis;
    }

    private float yaxis = 0;

    public float getYaxis() {
        return yaxis;
    }

    public void setYaxis(float yaxis) {
        this.yaxis = yaxis;
    }

    /**
     * Also read and written through getMisTotalNum and setMisTotalNum below.
     */
    private int points;

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Alias of points: this pair and getPoints/setPoints share one field, so a write through
     * either name shows through both.
     */
    public int getMisTotalNum() {
        return points;
    }

    public void setMisTotalNum(int points) {
        this.points = points;
    }

    private int breakflg;

    public int getBreakflg() {
        return breakflg;
    }

    public void setBreakflg(int breakflg) {
        this.breakflg = breakflg;
    }

    private int breaknum;

    public int getBreaknum() {
        return breaknum;
    }

    public void setBreaknum(int breaknum) {
        this.breaknum = breaknum;
    }

    /**
     * Alias of breaknum, so setMis_nav_index and setBreaknum overwrite each other.
     */
    public int getMis_nav_index() {
        return breaknum;
    }

    public void setMis_nav_index(int breaknum) {
        this.breaknum = breaknum;
    }

    private String breakpoint;

    public String getBreakpoint() {
        return breakpoint;
    }

    public void setBreakpoint(String breakpoint) {
        this.breakpoint = breakpoint;
    }

    /**
     * Alias of breakpoint, sharing the field with getBreakpoint and setBreakpoint.
     */
    public String getMis_break_point() {
        return breakpoint;
    }

    public void setMis_break_point(String breakpoint) {
        this.breakpoint = breakpoint;
    }

    private int workstatus;

    public int getWorkstatus() {
        return workstatus;
    }

    public void setWorkstatus(int workstatus) {
        this.workstatus = workstatus;
    }

    private int chooseindex;

    public int getChooseindex() {
        return chooseindex;
    }

    public void setChooseindex(int chooseindex) {
        this.chooseindex = chooseindex;
    }

    private String angle;

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    private String area;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    private String barriermargins;

    public String getBarriermargins() {
        return barriermargins;
    }

    public void setBarriermargins(String barriermargins) {
        this.barriermargins = barriermargins;
    }

    private long blockid;

    public long getBlockid() {
        return blockid;
    }

    public void setBlockid(long blockid) {
        this.blockid = blockid;
    }

    private String contract;

    public String getContract() {
        return contract;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    private String ctime;

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    private String cutoffline;

    public String getCutoffline() {
        return cutoffline;
    }

    public void setCutoffline(String cutoffline) {
        this.cutoffline = cutoffline;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String obstaclearea;

    public String getObstaclearea() {
        return obstaclearea;
    }

    public void setObstaclearea(String obstaclearea) {
        this.obstaclearea = obstaclearea;
    }

    private String obstaclepoints;

    public String getObstaclepoints() {
        return obstaclepoints;
    }

    public void setObstaclepoints(String obstaclepoints) {
        this.obstaclepoints = obstaclepoints;
    }

    private String referencePoint;

    public String getReferencePoint() {
        return referencePoint;
    }

    public void setReferencePoint(String referencePoint) {
        this.referencePoint = referencePoint;
    }

    private String spacing;

    public String getSpacing() {
        return spacing;
    }

    public void setSpacing(String spacing) {
        this.spacing = spacing;
    }

    private int startline;

    public int getStartline() {
        return startline;
    }

    public void setStartline(int startline) {
        this.startline = startline;
    }

    private int startpoint;

    public int getStartpoint() {
        return startpoint;
    }

    public void setStartpoint(int startpoint) {
        this.startpoint = startpoint;
    }

    /**
     * A String, stored independently of the int fields missiontype and type_task declared further
     * down.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String workarea;
    public String getWorkarea() {
        return workarea;
    }

    public void setWorkarea(String workarea) {
        this.workarea = workarea;
    }

    /**
     * Boxed Long, unlike blockid, so it stays null when absent. Unboxing a null value to long
     * throws NullPointerException.
     */
    private Long workid;

    public Long getWorkid() {
        return workid;
    }

    public void setWorkid(Long workid) {
        this.workid = workid;
    }

    private String workmargins;

    public String getWorkmargins() {
        return workmargins;
    }

    public void setWorkmargins(String workmargins) {
        this.workmargins = workmargins;
    }

    private String dis;

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    private int missiontype;

    public int getMissiontype() {
        return missiontype;
    }

    public void setMissiontype(int missiontype) {
        this.missiontype = missiontype;
    }

    private boolean check;

    public void setCheck(boolean check) {

        this.check = check;
    }

    /**
     * getCheck and isCheck both return the same check field, so either name works for bean or
     * Kotlin property access.
     */
    public boolean getCheck() {
        return check;
    }

    public boolean isCheck() {
        return check;
    }

    private int type_task;

    public int getType_task() {
        return type_task;
    }

    public void setType_task(int type_task) {
        this.type_task = type_task;
    }

    private String intellects;

    public String getIntellects() {
        return intellects;
    }

    public void setIntellects(String intellects) {
        this.intellects = intellects;
    }

    private int intellectWpNo;

    public int getIntellectWpNo() {
        return intellectWpNo;
    }

    public void setIntellectWpNo(int intellectWpNo) {
        this.intellectWpNo = intellectWpNo;
    }

    private int reserved;

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }

    /**
     * TypeToken keeps the list element type for Gson. Null or empty input yields null rather than
     * an empty list, and JSON that is not an array makes Gson throw JsonSyntaxException.
     */
    public static List<TaskItem> arrayTaskItemFromData(String str) {

        Type listType = new TypeToken<ArrayList<TaskItem>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Leaves out ismove, drone_pos, intellects, intellectWpNo and reserved, so two items that
     * differ only in those fields print the same.
     */
    @Override
    @NotNull
    public String toString() {
        return "TaskItem{" +
                "beginpoint=" + beginpoint +
                ", endpoint=" + endpoint +
                ", xaxis=" + xaxis +
                ", yaxis=" + yaxis +
                ", points=" + points +
                ", breakflg=" + breakflg +
                ", breaknum=" + breaknum +
                ", breakpoint='" + breakpoint + '\'' +
                ", workstatus=" + workstatus +
                ", chooseindex=" + chooseindex +
                ", angle='" + angle + '\'' +
                ", area='" + area + '\'' +
                ", barriermargins='" + barriermargins + '\'' +
                ", blockid=" + blockid +
                ", contract='" + contract + '\'' +
                ", ctime='" + ctime + '\'' +
                ", cutoffline='" + cutoffline + '\'' +
                ", name='" + name + '\'' +
                ", obstaclearea='" + obstaclearea + '\'' +
                ", obstaclepoints='" + obstaclepoints + '\'' +
                ", referencePoint='" + referencePoint + '\'' +
                ", spacing='" + spacing + '\'' +
                ", startline=" + startline +
                ", startpoint=" + startpoint +
                ", type='" + type + '\'' +
                ", workarea='" + workarea + '\'' +
                ", workid=" + workid +
                ", workmargins='" + workmargins + '\'' +
                ", dis='" + dis + '\'' +
                ", missiontype=" + missiontype +
                ", check=" + check +
                ", type_task=" + type_task +
                '}';

    }

    /**
     * Sets all 37 fields declared in this class, in declaration order, and replaces the -1 and
     * "0,0" defaults with whatever is passed. Many neighboring parameters share a type (runs of
     * String and int), so two swapped arguments still compile and store values in the wrong
     * fields.
     */
    public TaskItem(boolean ismove, String drone_pos, int beginpoint, int endpoint, float xaxis, float yaxis, int points, int breakflg, int breaknum, String breakpoint, int workstatus, int chooseindex, String angle, String area, String barriermargins, long blockid, String contract, String ctime, String cutoffline, String name, String obstaclearea, String obstaclepoints, String referencePoint, String spacing, int startline, int startpoint, String type, String workarea, Long workid, String workmargins, String dis, int missiontype, boolean check, int type_task, String intellects, int intellectWpNo, int reserved) {
        this.ismove = ismove;
        this.drone_pos = drone_pos;
        this.beginpoint = beginpoint;
        this.endpoint = endpoint;
        this.xaxis = xaxis;
        this.yaxis = yaxis;
        this.points = points;
        this.breakflg = breakflg;
        this.breaknum = breaknum;
        this.breakpoint = breakpoint;
        this.workstatus = workstatus;
        this.chooseindex = chooseindex;
        this.angle = angle;
        this.area = area;
        this.barriermargins = barriermargins;
        this.blockid = blockid;
        this.contract = contract;
        this.ctime = ctime;
        this.cutoffline = cutoffline;
        this.name = name;
        this.obstaclearea = obstaclearea;
        this.obstaclepoints = obstaclepoints;
        this.referencePoint = referencePoint;
        this.spacing = spacing;
        this.startline = startline;
        this.startpoint = startpoint;
        this.type = type;
        this.workarea = workarea;
        this.workid = workid;
        this.workmargins = workmargins;
        this.dis = dis;
        this.missiontype = missiontype;
        this.check = check;
        this.type_task = type_task;
        this.intellects = intellects;
        this.intellectWpNo = intellectWpNo;
        this.reserved = reserved;
    }
    /**
     * Gson calls this constructor, so the field initializers run and the defaults stay for keys
     * missing from the JSON. Without a no-arg constructor, Gson would allocate instances without
     * running the initializers, leaving beginpoint and endpoint at 0 and drone_pos null.
     */
    public TaskItem (){

    }
}

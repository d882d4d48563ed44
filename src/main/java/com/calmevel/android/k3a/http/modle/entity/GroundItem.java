/*
 * Holds one ground item as a JSON-mapped entity: border, barrier and polygon-barrier point lists,
 * several route lists, many survey values kept as strings, and integer task, navigation and index
 * state. arrayGroundListFromData builds a list of these from a JSON array through Gson, which
 * fills fields by their Java names except where @SerializedName gives another key. After that,
 * callers read and replace state through plain getters and setters. List getters return the stored
 * list itself, so changes made through them alter the item, and setters keep whatever reference
 * they are given.
 */
package com.calmevel.android.k3a.http.modle.entity;

import com.data.data.kit.algorithm.geometry.OrderedListPolygon;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;
import com.calmevel.android.k3a.base.Entity;
import com.calmevel.android.k3a.map.geotransport.BarrierPoint;
import com.calmevel.android.k3a.map.geotransport.BorderPoint;
import com.calmevel.android.k3a.map.geotransport.PolygonBarrierPoint;
import com.calmevel.android.k3a.map.geotransport.ReferencePoint;
import com.calmevel.android.k3a.map.geotransport.WayPoint;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroundItem extends Entity {
    /**
     * Starts as an empty list, so getBorderPoints returns a usable list until a setter or the JSON
     * puts something else here; Gson builds items through the no-arg constructor, so keys missing
     * from the JSON leave these initial values in place.
     */
    private List<BorderPoint> borderPoints = new ArrayList<>();
    private List<BarrierPoint> barrierPoints = new ArrayList<>();
    /**
     * The JSON key barrierPolys fills this field, so the Java name can change freely but changing
     * the key string breaks parsing of existing data.
     */
    @SerializedName("barrierPolys")
    private List<PolygonBarrierPoint> polygonBarrierPoints = new ArrayList<>();
    /**
     * Has no initial list; getRoutePoints hides a null here behind a fresh empty list, unlike the
     * other route lists, whose getters return null as stored.
     */
    private List<WayPoint> routePoints;
    /**
     * No initial value, so getUnPlanPolygonPoints returns null until a setter or the JSON supplies
     * a list.
     */
    private List<BasePoint> unPlanPolygonPoints;
    private List<BorderPoint> splitBorderPoints = new ArrayList<>();
    private List<BorderPoint> divisionPoints = new ArrayList<>();
    /**
     * Kept as a String, like area, spacing and the margin values below, so nothing here checks or
     * converts it as a number.
     */
    private String angle;

    private String area;

    private String barriermargins;

    private long blockid;

    private String contract;

    private boolean isCheck;

    private String ctime;

    /**
     * ctime is a String and createDate is a long; they are separate fields and neither is derived
     * from the other.
     */
    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    private String cutoffline;

    private long createDate;

    private String name;

    private String obstaclearea;

    private String obstaclepoints;

    private int status;
    /**
     * The JSON key referPoint fills this ReferencePoint object, while the String field
     * referencepoint further down is filled from its own key; the two differ only in case and are
     * never synced.
     */
    @SerializedName("referPoint")
    private ReferencePoint referencePoint;

    /**
     * Stores the reference as given, so later changes the caller makes to that list show up here,
     * and passing null makes getDivisionPoints return null.
     */
    public void setDivisionPoints(List<BorderPoint> divisionPoints) {
        this.divisionPoints = divisionPoints;
    }

    public void setUnPlanPolygonPoints(List<BasePoint> unPlanPolygonPoints) {
        this.unPlanPolygonPoints = unPlanPolygonPoints;
    }

    private String spacing;

    private int startline;

    private int startpoint;

    private String type;

    private String workarea;

    private String workmargins;

    private long owerid;

    private String person;

    private String phone;

    private String referencepoint;

    private String username;

    private long workId;

    private String dis;

    private String firstpoint;

    /**
     * Read by getType() and written by setType(int); it is a separate field from the String field
     * type.
     */
    private int typeG;
    private String crop;

    public void setCrop(String crop) {
        this.crop = crop;
    }

    public String getCrop() {
        return crop;
    }

    /**
     * This String overload writes type, which no getter returns; toString is the only method that
     * reads it.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns typeG, the value set through setType(int), not the String passed to setType(String).
     */
    public int getType() {
        return typeG;
    }

    public void setType(int typeG) {
        this.typeG = typeG;
    }

    public void setChooseindex(int chooseindex) {
        this.chooseindex = chooseindex;
    }

    public int getChooseindex() {
        return chooseindex;
    }

    private int chooseindex;

    public int getMis_nav_index() {
        return mis_nav_index;
    }

    public void setMis_nav_index(int mis_nav_index) {
        this.mis_nav_index = mis_nav_index;
    }

    /**
     * Starts at -1 rather than 0, and because Gson leaves absent keys alone, an item parsed
     * without this key still reports -1.
     */
    private int mis_nav_index = -1;
    private String mis_break_point;
    private int mis_task_lat;
    private int mis_task_lng;
    private int mis_task_flag;
    private int mis_total_num;

    private int workstatus;

    private int planeType;
    private float xaxis;
    private float yaxis;

    /**
     * Both indices start at -1 and keep that value through parsing when the JSON omits them.
     */
    private int startIndex = -1;
    private int endIndex = -1;

    private boolean ismove;

    /**
     * Starts as the string "0,0" instead of null, so getDrone_pos never returns null unless a
     * setter or the JSON sets it to null.
     */
    private String drone_pos = "0,0";
    /**
     * Holds OrderedListPolygon objects and starts as an empty list, so getZoneList can be iterated
     * without a null check until it is replaced.
     */
    private List<OrderedListPolygon> zoneList = new ArrayList<>();
    private boolean isEditable;
    private boolean isEditined;
    private int mis_lat_now;
    private int mis_lon_now;
    private int mis_index_now;

    public int getRouteType() {
        return routeType;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    private int routeType;

    public double getMargin() {
        return margin;
    }

    public void setMargin(double margin) {
        this.margin = margin;
    }

    /**
     * Defaults to 4.0, which an item keeps until setMargin or a JSON margin key changes it.
     */
    private double margin = 4.0;
    /**
     * Starts empty, while routePoints2 and routePointsComplete start null and their getters return
     * that null unchanged.
     */
    private List<WayPoint> intellectWayPoints = new ArrayList<>();
    private List<WayPoint> routePoints2;
    private List<WayPoint> routePointsComplete;

    public List<WayPoint> getRoutePointsComplete() {
        return routePointsComplete;
    }

    public void setRoutePointsComplete(List<WayPoint> routePointsComplete) {
        this.routePointsComplete = routePointsComplete;
    }

    public List<WayPoint> getRoutePoints2() {
        return routePoints2;
    }

    public void setRoutePoints2(List<WayPoint> routePoints2) {
        this.routePoints2 = routePoints2;
    }

    public List<WayPoint> getIntellectWayPoints() {
        return intellectWayPoints;
    }

    public void setIntellectWayPoints(List<WayPoint> intellectWayPoints) {
        this.intellectWayPoints = intellectWayPoints;
    }

    public int getIntellectWpNo() {
        return intellectWpNo;
    }

    public void setIntellectWpNo(int intellectWpNo) {
        this.intellectWpNo = intellectWpNo;
    }

    /**
     * Starts at 0, the same value Java would give anyway.
     */
    private int intellectWpNo = 0;

    private int reserved = 0;

    public int getReserved() {
        return reserved;
    }

    public void setReserved(int reserved) {
        this.reserved = reserved;
    }


    /**
     * Parses a JSON array string into GroundItem objects with a new Gson instance on each call;
     * malformed JSON makes Gson throw JsonSyntaxException, which is passed on to the caller.
     */
    public static List<GroundItem> arrayGroundListFromData(String str) {
        // The empty anonymous subclass keeps the ArrayList<GroundItem> type argument at runtime;
        // without it, erasure would leave Gson unable to tell what type the elements should be.
        Type listType = new TypeToken<ArrayList<GroundItem>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    public String getAngle() {
        return angle;
    }

    public String getArea() {
        return area;
    }

    /**
     * Returns the stored list, not a copy, so adding to or removing from it changes this item.
     */
    public List<BarrierPoint> getBarrierPoints() {
        return barrierPoints;
    }

    public String getBarriermargins() {
        return barriermargins;
    }

    public long getBlockid() {
        return blockid;
    }

    public List<BorderPoint> getBorderPoints() {
        return borderPoints;
    }

    public String getContract() {
        return contract;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getCtime() {
        return ctime;
    }

    public String getCutoffline() {
        return cutoffline;
    }

    public String getSpacing() {
        return spacing;
    }

    public int getStartline() {
        return startline;
    }

    public int getStartpoint() {
        return startpoint;
    }

    public String getWorkarea() {
        return workarea;
    }

    public String getWorkmargins() {
        return workmargins;
    }

    /**
     * Reads the isCheck field; setCheck is its setter.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public long getOwerid() {
        return owerid;
    }

    public String getPerson() {
        return person;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public String getObstaclepoints() {
        return obstaclepoints;
    }

    public String getName() {
        return name;
    }

    public String getDis() {
        return dis;
    }

    public String getFirstpoint() {
        return firstpoint;
    }

    public String getObstaclearea() {
        return obstaclearea;
    }

    public String getReferencepoint() {
        return referencepoint;
    }

    public String getUsername() {
        return username;
    }

    public long getWorkId() {
        return workId;
    }

    public void setPolygonBarrierPoints(List<PolygonBarrierPoint> polygonBarrierPoints) {
        this.polygonBarrierPoints = polygonBarrierPoints;
    }

    public List<PolygonBarrierPoint> getPolygonBarrierPoints() {
        return polygonBarrierPoints;
    }

    /**
     * A null field yields a new empty list each time, so points added to that list are lost; call
     * setRoutePoints to keep them.
     */
    public List<WayPoint> getRoutePoints() {
        return routePoints == null ? new ArrayList<>() : routePoints;
    }

    public void setRoutePoints(List<WayPoint> routePoints) {
        this.routePoints = routePoints;
    }

    public List<BorderPoint> getSplitBorderPoints() {
        return splitBorderPoints;
    }

    public void setSplitBorderPoints(List<BorderPoint> splitBorderPoints) {
        this.splitBorderPoints = splitBorderPoints;
    }

    public List<BorderPoint> getDivisionPoints() {
        return divisionPoints;
    }

    public List<BasePoint> getUnPlanPolygonPoints() {
        return unPlanPolygonPoints;
    }

    public String getMis_break_point() {
        return mis_break_point;
    }

    public void setMis_break_point(String mis_break_point) {
        this.mis_break_point = mis_break_point;
    }

    public int getMis_task_lat() {
        return mis_task_lat;
    }

    public int getMis_task_lng() {
        return mis_task_lng;
    }

    public int getMis_task_flag() {
        return mis_task_flag;
    }

    public int getMis_total_num() {
        return mis_total_num;
    }

    public int getWorkstatus() {
        return workstatus;
    }

    public int getPlaneType() {
        return planeType;
    }

    public float getXaxis() {
        return xaxis;
    }

    public float getYaxis() {
        return yaxis;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBarrierPoints(List<BarrierPoint> barrierPoints) {
        this.barrierPoints = barrierPoints;
    }

    public void setBarriermargins(String barriermargins) {
        this.barriermargins = barriermargins;
    }

    public void setBlockid(long blockid) {
        this.blockid = blockid;
    }

    /**
     * Keeps the caller's list reference rather than a copy, and accepts null, after which
     * getBorderPoints returns null.
     */
    public void setBorderPoints(List<BorderPoint> borderPoints) {
        this.borderPoints = borderPoints;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setContract(String contract) {
        this.contract = contract;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setCutoffline(String cutoffline) {
        this.cutoffline = cutoffline;
    }

    public void setSpacing(String spacing) {
        this.spacing = spacing;
    }

    public void setStartline(int startline) {
        this.startline = startline;
    }

    public void setStartpoint(int startpoint) {
        this.startpoint = startpoint;
    }

    public void setWorkarea(String workarea) {
        this.workarea = workarea;
    }

    public void setWorkmargins(String workmargins) {
        this.workmargins = workmargins;
    }

    public void setOwerid(long owerid) {
        this.owerid = owerid;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setObstaclepoints(String obstaclepoints) {
        this.obstaclepoints = obstaclepoints;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public void setFirstpoint(String firstpoint) {
        this.firstpoint = firstpoint;
    }

    public void setObstaclearea(String obstaclearea) {
        this.obstaclearea = obstaclearea;
    }

    public void setReferencepoint(String referencepoint) {
        this.referencepoint = referencepoint;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }

    public void setMis_task_lat(int mis_task_lat) {
        this.mis_task_lat = mis_task_lat;
    }

    public void setMis_task_lng(int mis_task_lng) {
        this.mis_task_lng = mis_task_lng;
    }

    public void setMis_task_flag(int mis_task_flag) {
        this.mis_task_flag = mis_task_flag;
    }

    public void setMis_total_num(int mis_total_num) {
        this.mis_total_num = mis_total_num;
    }

    public void setWorkstatus(int workstatus) {
        this.workstatus = workstatus;
    }

    public void setPlaneType(int planeType) {
        this.planeType = planeType;
    }

    public void setXaxis(float xaxis) {
        this.xaxis = xaxis;
    }

    public void setYaxis(float yaxis) {
        this.yaxis = yaxis;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * Reads the ismove field; setIsmove writes it.
     */
    public boolean isIsmove() {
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

    public List<OrderedListPolygon> getZoneList() {
        return zoneList;
    }

    public void setZoneList(List<OrderedListPolygon> zoneList) {
        this.zoneList = zoneList;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    /**
     * isEditined is a separate flag from isEditable; the two setters change only their own field.
     */
    public boolean isEditined() {
        return isEditined;
    }

    public void setEditined(boolean editined) {
        isEditined = editined;
    }

    public int getMis_lat_now() {
        return mis_lat_now;
    }

    public void setMis_lat_now(int mis_lat_now) {
        this.mis_lat_now = mis_lat_now;
    }

    public int getMis_lon_now() {
        return mis_lon_now;
    }

    public void setMis_lon_now(int mis_lon_now) {
        this.mis_lon_now = mis_lon_now;
    }

    public int getMis_index_now() {
        return mis_index_now;
    }

    public void setMis_index_now(int mis_index_now) {
        this.mis_index_now = mis_index_now;
    }

    public ReferencePoint getReferencePoint() {
        return referencePoint;
    }

    public void setReferencePoint(ReferencePoint referencePoint) {
        this.referencePoint = referencePoint;
    }

    @Override
    public String toString() {
        // Lists print through their elements' toString, and a null list prints as null;
        // isEditined, intellectWayPoints, routePoints2, routePointsComplete, intellectWpNo and
        // reserved are not in this output.
        return "GroundItem{" +
                "angle='" + angle + '\'' +
                ", area='" + area + '\'' +
                ", barriermargins='" + barriermargins + '\'' +
                ", blockid=" + blockid +
                ", contract='" + contract + '\'' +
                ", ctime='" + ctime + '\'' +
                ", cutoffline='" + cutoffline + '\'' +
                ", name='" + name + '\'' +
                ", obstaclearea='" + obstaclearea + '\'' +
                ", obstaclepoints='" + obstaclepoints + '\'' +
                ", referencePoint=" + referencePoint +
                ", spacing='" + spacing + '\'' +
                ", startline=" + startline +
                ", startpoint=" + startpoint +
                ", type='" + type + '\'' +
                ", workarea='" + workarea + '\'' +
                ", workmargins='" + workmargins + '\'' +
                ", borderPoints=" + borderPoints +
                ", barrierPoints=" + barrierPoints +
                ", polygonBarrierPoints=" + polygonBarrierPoints +
                ", routePoints=" + routePoints +
                ", unPlanPolygonPoints=" + unPlanPolygonPoints +
                ", splitBorderPoints=" + splitBorderPoints +
                ", divisionPoints=" + divisionPoints +
                ", createDate=" + createDate +
                ", isCheck=" + isCheck +
                ", owerid=" + owerid +
                ", person='" + person + '\'' +
                ", phone='" + phone + '\'' +
                ", status=" + status +
                ", referencepoint='" + referencepoint + '\'' +
                ", username='" + username + '\'' +
                ", workId=" + workId +
                ", dis='" + dis + '\'' +
                ", firstpoint='" + firstpoint + '\'' +
                ", typeG=" + typeG +
                ", crop='" + crop + '\'' +
                ", chooseindex=" + chooseindex +
                ", mis_nav_index=" + mis_nav_index +
                ", mis_break_point='" + mis_break_point + '\'' +
                ", mis_task_lat=" + mis_task_lat +
                ", mis_task_lng=" + mis_task_lng +
                ", mis_task_flag=" + mis_task_flag +
                ", mis_total_num=" + mis_total_num +
                ", workstatus=" + workstatus +
                ", planeType=" + planeType +
                ", xaxis=" + xaxis +
                ", yaxis=" + yaxis +
                ", startIndex=" + startIndex +
                ", endIndex=" + endIndex +
                ", ismove=" + ismove +
                ", drone_pos='" + drone_pos + '\'' +
                ", zoneList=" + zoneList +
                ", isEditable=" + isEditable +
                ", mis_lat_now=" + mis_lat_now +
                ", mis_lon_now=" + mis_lon_now +
                ", mis_index_now=" + mis_index_now +
                ", routeType=" + routeType +
                ", margin=" + margin +
                '}';
    }
}

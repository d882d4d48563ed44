/*
 * Plain data holder for a ground kept offline: its area, id, name, type, owner phone and user
 * name, plus border, obstacle, polygon obstacle, reference and first points, and a snapshot path.
 * The point data stays as opaque strings, and nothing here parses or checks it. Objects are filled
 * either through the full constructor or through the empty one followed by setters. TABLE_NAME
 * exposes the storage table name as a constant.
 */
package com.calmevel.android.k3a.agriculture.ground.bean;

public class OfflineGroundData {

    public static final String TABLE_NAME = "offline_ground";

    /**
     * Area is a whole number, so any fractional area has to be rounded before it is stored.
     */
    private int area;
    private String borderPoints;
    private long groundId;
    private String groundName;
    private String obstaclePoints;
    private String polygenObstaclePoints;
    private String referencePoint;
    private String snapshotPath;
    private int type;
    private String phone;
    private String userName;
    private String firstPoint;

    /**
     * Leaves the numbers at 0 and the strings at null until setters fill them.
     */
    public OfflineGroundData() { }

    /**
     * Most parameters are Strings, so two of them swapped at a call site still compile. Keep the
     * argument order exactly as declared.
     */
    public OfflineGroundData(int area, String borderPoints, long groundId, String groundName, String obstaclePoints,
                             String polygenObstaclePoints, String referencePoint, String snapshotPath, int type,
                             String phone, String userName, String firstPoint) {
        this.area = area;
        this.borderPoints = borderPoints;
        this.groundId = groundId;
        this.groundName = groundName;
        this.obstaclePoints = obstaclePoints;
        this.polygenObstaclePoints = polygenObstaclePoints;
        this.referencePoint = referencePoint;
        this.snapshotPath = snapshotPath;
        this.type = type;
        this.phone = phone;
        this.userName = userName;
        this.firstPoint = firstPoint;
    }

    public int getArea() {
        return area;
    }

    public String getBorderPoints() {
        return borderPoints;
    }

    public long getGroundId() {
        return groundId;
    }

    public String getGroundName() {
        return groundName;
    }

    public String getObstaclePoints() {
        return obstaclePoints;
    }

    public String getPolygenObstaclePoints() {
        return polygenObstaclePoints;
    }

    public String getReferencePoint() {
        return referencePoint;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public int getType() {
        return type;
    }


    /**
     * The firstPoint accessors are spelled getFirstpoint and setFirstpoint. Callers must use these
     * names.
     */
    public String getFirstpoint() {
        return firstPoint;
    }

    public void setFirstpoint(String firstpoint) {
        this.firstPoint = firstpoint;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The userName accessors are spelled getUsetname and setUsetname.
     */
    public String getUsetname() {
        return userName;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public void setBorderPoints(String borderPoints) {
        this.borderPoints = borderPoints;
    }

    public void setGroundId(long groundId) {
        this.groundId = groundId;
    }

    public void setGroundName(String groundName) {
        this.groundName = groundName;
    }

    public void setObstaclePoints(String obstaclePoints) {
        this.obstaclePoints = obstaclePoints;
    }

    public void setPolygenObstaclePoints(String polygenObstaclePoints) {
        this.polygenObstaclePoints = polygenObstaclePoints;
    }

    public void setReferencePoint(String referencePoint) {
        this.referencePoint = referencePoint;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUsetname(String userName) {
        this.userName = userName;
    }
}

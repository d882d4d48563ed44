/*
 * Holds a single flight work record as plain data: progress, areas, spray figures, drone and user
 * identity, crop, flight times and two point sets. Values go in through the full constructor or
 * through setters and come back unchanged through getters. No method computes or checks anything,
 * so every consistency rule between fields belongs to the code that fills the record.
 */
package com.calmevel.android.k3a.mode.bean;

/**
 * A mutable bean with one getter and one setter per field and no behaviour of its own.
 */
public class RecordEntity {

    /**
     * The areas, progress and spray figures are stored as given; a negative value or a progress
     * above any expected limit is accepted without a check.
     */
    private double completeProgress;
    /**
     * The flight time is kept as text, separate from the numeric start and end times, and nothing
     * keeps the two forms in step.
     */
    private String flyTime;
    private double groundArea;
    private double obArea;
    private float sprayDosage;
    private float totalFlowCap;
    private double workArea;
    private String droneId;
    private String username;
    private String nickname;
    /**
     * The start and end times are independent longs, so an end earlier than the start is stored as
     * is.
     */
    private long startFlyTime;
    private long endFlyTime;
    private String cropName;
    /**
     * Both point sets are stored as single Strings; this class never parses or validates their
     * contents.
     */
    private String noramalPoints;
    private String pumpPoints;

    /**
     * Takes every field in the same order as the declarations. Because several neighbouring
     * parameters share a type (double, float, String), swapped arguments still compile, so keep
     * call sites in that order.
     */
    public RecordEntity(double completeProgress, String flyTime, double groundArea, double obArea, float sprayDosage, float totalFlowCap, double workArea, String droneId, String username, String nickname, long startFlyTime, long endFlyTime, String cropName, String noramalPoints, String pumpPoints) {
        this.completeProgress = completeProgress;
        this.flyTime = flyTime;
        this.groundArea = groundArea;
        this.obArea = obArea;
        this.sprayDosage = sprayDosage;
        this.totalFlowCap = totalFlowCap;
        this.workArea = workArea;
        this.droneId = droneId;
        this.username = username;
        this.nickname = nickname;
        this.startFlyTime = startFlyTime;
        this.endFlyTime = endFlyTime;
        this.cropName = cropName;
        this.noramalPoints = noramalPoints;
        this.pumpPoints = pumpPoints;
    }

    /**
     * Leaves every number at zero and every String at null, so callers that build a record this
     * way must fill each field through its setter.
     */
    public RecordEntity() {
    }

    public double getCompleteProgress() {
        return completeProgress;
    }

    public void setCompleteProgress(double completeProgress) {
        this.completeProgress = completeProgress;
    }

    public String getFlyTime() {
        return flyTime;
    }

    public void setFlyTime(String flyTime) {
        this.flyTime = flyTime;
    }

    public double getGroundArea() {
        return groundArea;
    }

    public void setGroundArea(double groundArea) {
        this.groundArea = groundArea;
    }

    public double getObArea() {
        return obArea;
    }

    public void setObArea(double obArea) {
        this.obArea = obArea;
    }

    public float getSprayDosage() {
        return sprayDosage;
    }

    public void setSprayDosage(float sprayDosage) {
        this.sprayDosage = sprayDosage;
    }

    public float getTotalFlowCap() {
        return totalFlowCap;
    }

    public void setTotalFlowCap(float totalFlowCap) {
        this.totalFlowCap = totalFlowCap;
    }

    public double getWorkArea() {
        return workArea;
    }

    public void setWorkArea(double workArea) {
        this.workArea = workArea;
    }

    public String getDroneId() {
        return droneId;
    }

    public void setDroneId(String droneId) {
        this.droneId = droneId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getStartFlyTime() {
        return startFlyTime;
    }

    public void setStartFlyTime(long startFlyTime) {
        this.startFlyTime = startFlyTime;
    }

    public long getEndFlyTime() {
        return endFlyTime;
    }

    public void setEndFlyTime(long endFlyTime) {
        this.endFlyTime = endFlyTime;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getNoramalPoints() {
        return noramalPoints;
    }

    public void setNoramalPoints(String noramalPoints) {
        this.noramalPoints = noramalPoints;
    }

    public String getPumpPoints() {
        return pumpPoints;
    }

    public void setPumpPoints(String pumpPoints) {
        this.pumpPoints = pumpPoints;
    }
}

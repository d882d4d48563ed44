/*
 * Holds the figures of one spraying job as plain fields with getters and setters: block and drone
 * ids, ground and non-work areas, flight time, pump type, dosages, progress, two point lists, crop
 * and user names, and start and end times. Setters only store values and check nothing.
 * WorkReportTopOffView reads these getters to fill its rows, and it works out completion from the
 * ground, non-work and worked areas instead of from completeProgress. getTotalFlowCapTwo is the
 * only accessor that formats rather than returning a field as it is.
 */
package com.calmevel.android.k3a.view;

import com.raltatix.services.android.lib.coordinate.LatLongAlt;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 作业信息详情上报model
 */

public class WorkReportModel {


    /**
     * 作业区块id
     */
    private String blockid;
    /**
     * 无人机id
     */
    private String droneId;
    /**
     * 非作业地块面积
     */
    private double obArea;
    /**
     * 地块面积
     */
    private double groundArea;
    /**
     * 飞行累计时间
     */
    private String flyTime;
    /**
     * 作业面积
     */
    private int workArea;
    /**
     * 泵类型
     */
    private int pumpType;
    /**
     * 农药喷洒量
     */
    private float sprayDosage;
    /**
     * 农药喷洒总量
     */
    private float totalFlowCap;
    /**
     * 喷洒宽度
     */
    private float sprayWidth;
    /**
     * 完成进度
     */
    private double completeProgress;

    /**
     * 药箱作业流量点集合
     */
    private List<LatLongAlt> pumpPoints;
    /**
     * 正常作业点
     */
    private List<LatLongAlt> noramalPoints;
    /**
     * 作物名称
     */
    private String cropName;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 当前登录人员账号
     */
    private String username;
    /**
     * 飞行开始时间
     */
    private long startFlyTime;

    /**
     * 飞行结束时间
     */
    private long endFlyTime;

    public String getBlockid() {
        return blockid;
    }

    public void setBlockid(String blockid) {
        this.blockid = blockid;
    }

    public String getDroneId() {
        return droneId;
    }

    public void setDroneId(String droneId) {
        this.droneId = droneId;
    }

    public double getObArea() {
        return obArea;
    }

    public void setObArea(double obArea) {
        this.obArea = obArea;
    }

    public double getGroundArea() {
        return groundArea;
    }

    public void setGroundArea(double groundArea) {
        this.groundArea = groundArea;
    }

    public String getFlyTime() {
        return flyTime;
    }

    public void setFlyTime(String flyTime) {
        this.flyTime = flyTime;
    }

    /**
     * The area is an int, but the summary view divides it by a double area difference, so the
     * completion ratio does not truncate to a whole number.
     */
    public int getWorkArea() {
        return workArea;
    }

    public void setWorkArea(int workArea) {
        this.workArea = workArea;
    }

    /**
     * The summary view passes this value to UnitUtils for conversion, and the unit it uses depends
     * on pumpType.
     */
    public float getSprayDosage() {
        return sprayDosage;
    }

    public void setSprayDosage(float sprayDosage) {
        this.sprayDosage = sprayDosage;
    }

    public float getTotalFlowCap() {
        return totalFlowCap;
    }

    /**
     * Formats the raw total with "0.00": always two decimals and at least one integer digit, so
     * 0.5f gives "0.50". DecimalFormat uses the default locale's decimal separator and rounds
     * half-even. No unit conversion is done here, unlike the summary view, which converts before
     * formatting.
     */
    public String getTotalFlowCapTwo() {
        DecimalFormat dt = new DecimalFormat("0.00");
        return dt.format(totalFlowCap);
    }

    public void setTotalFlowCap(float totalFlowCap) {
        this.totalFlowCap = totalFlowCap;
    }

    /**
     * The accessor pair is named Spray_width while the field is sprayWidth, so callers must use
     * these names to reach the width.
     */
    public float getSpray_width() {
        return sprayWidth;
    }

    public void setSpray_width(float sprayWidth) {
        this.sprayWidth = sprayWidth;
    }

    /**
     * The summary view does not show this stored value; it recomputes completion from the area
     * fields.
     */
    public double getCompleteProgress() {
        return completeProgress;
    }

    public void setCompleteProgress(double completeProgress) {
        this.completeProgress = completeProgress;
    }

    /**
     * The summary view treats pump type 7 as weight-based dosage and every other value as volume
     * per area.
     */
    public int getPumpType() {
        return pumpType;
    }

    public void setPumpType(int pumpType) {
        this.pumpType = pumpType;
    }

    public List<LatLongAlt> getPumpPoints() {
        return pumpPoints;
    }

    public void setPumpPoints(List<LatLongAlt> pumpPoints) {
        this.pumpPoints = pumpPoints;
    }

    public List<LatLongAlt> getNoramalPoints() {
        return noramalPoints;
    }

    public void setNoramalPoints(List<LatLongAlt> noramalPoints) {
        this.noramalPoints = noramalPoints;
    }

    public String getCropName() {
        return cropName;
    }

    public void setCropName(String cropName) {
        this.cropName = cropName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
}

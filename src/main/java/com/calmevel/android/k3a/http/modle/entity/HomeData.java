/*
 * Holds six boolean flags with matching getters and setters. speedFlag starts true; the other five
 * start false.
 */
package com.calmevel.android.k3a.http.modle.entity;

/**
 * No base class and no logic: each flag is set and read on its own, and none of them affects
 * another.
 */
public class HomeData{
    private boolean altFlag;
    private boolean areaFlag;
    private boolean disFlag;
    private boolean doseFlag;
    private boolean flowFlag;
    /**
     * Only this flag is initialised to true, so a new HomeData reports isSpeedFlag() as true
     * before any setter is called.
     */
    private boolean speedFlag = true;

    public boolean isAltFlag() {
        return altFlag;
    }

    public boolean isAreaFlag() {
        return areaFlag;
    }

    public boolean isDisFlag() {
        return disFlag;
    }

    public boolean isDoseFlag() {
        return doseFlag;
    }

    public boolean isFlowFlag() {
        return flowFlag;
    }

    public boolean isSpeedFlag() {
        return speedFlag;
    }

    public void setAltFlag(boolean altFlag) {
        this.altFlag = altFlag;
    }

    public void setAreaFlag(boolean areaFlag) {
        this.areaFlag = areaFlag;
    }

    public void setDisFlag(boolean disFlag) {
        this.disFlag = disFlag;
    }

    public void setDoseFlag(boolean doseFlag) {
        this.doseFlag = doseFlag;
    }

    public void setFlowFlag(boolean flowFlag) {
        this.flowFlag = flowFlag;
    }

    public void setSpeedFlag(boolean speedFlag) {
        this.speedFlag = speedFlag;
    }
}

/*
 * Immutable set of four integer limits, a lower and an upper one for spray speed and for flow,
 * fixed in the constructor with no setters.
 */
package com.calmevel.android.k3a.agriculture.task.mode;

public class TXGPumpParams {
    /**
     * 喷洒速度下限
     */
    private int minSparySpeed;
    /**
     * 流量下限
     */
    private int minFlowSpeed;
    /**
     * 喷洒速度上限
     */
    private int maxSparySpeed;
    /**
     * 流量上限
     */
    private int maxFlowSpeed;

    /**
     * The arguments go min spray, min flow, max spray, max flow, so the two limits of one quantity
     * are not adjacent; their ordering is not checked.
     */
    public TXGPumpParams(int minSparySpeed, int minFlowSpeed, int maxSparySpeed, int maxFlowSpeed) {
        this.minSparySpeed = minSparySpeed;
        this.minFlowSpeed = minFlowSpeed;
        this.maxSparySpeed = maxSparySpeed;
        this.maxFlowSpeed = maxFlowSpeed;
    }

    public int getMaxFlowSpeed() {
        return maxFlowSpeed;
    }

    public int getMaxSparySpeed() {
        return maxSparySpeed;
    }

    public int getMinFlowSpeed() {
        return minFlowSpeed;
    }

    public int getMinSparySpeed() {
        return minSparySpeed;
    }
}

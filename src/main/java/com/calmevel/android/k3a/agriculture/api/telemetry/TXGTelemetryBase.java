/*
 * Base for telemetry records. It keeps copies of the raw bytes of one command and of the combined
 * command it arrived in. Subclasses supply only their command code.
 */
package com.calmevel.android.k3a.agriculture.api.telemetry;

import java.util.Arrays;

import timber.log.Timber;

/**
 * 遥测数据的基类
 */
public abstract class TXGTelemetryBase  {

    /**
     * Both arrays stay null until a non-empty array is set.
     */
    private byte[] sourceData = null;
    private byte[] totalSourceData = null;

    /**
     * 取命令生成时的源数据
     */
    public byte[] getSourceData() {
        return sourceData;
    }

    /**
     * 设置命令接收到的源数据
     */
    public void setSourceData(byte[] data) {
        // Null or empty input only logs a warning and keeps whatever was stored before.
        if ( null == data || data.length == 0) {
            Timber.w("Source data is null or empty.");
            return;
        }
        // Copies the array, so later changes to the caller's buffer do not alter the stored data.
        sourceData = Arrays.copyOfRange(data, 0, data.length);
    }

    /**
     * 取总的源数据
     */
    public byte[] getTotalSourceData() {
        return totalSourceData;
    }

    /**
     * 设置总的源数据（接收到的组合数据命令）
     */
    public void setTotalSourceData(byte[] data) {
        if ( null == data || data.length == 0) {
            Timber.w("TotalSourceData data is null or empty.");
            return;
        }
        // Copied for the same reason; the getter returns this stored copy itself, not a new one.
        totalSourceData = Arrays.copyOfRange(data, 0, data.length);
    }

    /**
     * 获取遥测的命令
     */
    public abstract int getControl();

}

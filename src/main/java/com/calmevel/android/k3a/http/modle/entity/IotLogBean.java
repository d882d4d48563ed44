/*
 * Holds one log entry's values, with an ids string, a short id, time, size, count, byte and offset
 * numbers. compareTo orders entries by id, largest first, so sorting a list of them puts higher
 * ids at the front.
 */
package com.calmevel.android.k3a.http.modle.entity;

import com.calmevel.android.k3a.base.Entity;

public class IotLogBean extends Entity implements Comparable<IotLogBean> {
    @Override
    public int compareTo(IotLogBean another) {//第一个值减去第二个值就是升序，反之降序
        // The shorts are promoted to int, so the difference stays within plus or minus 65535 and
        // cannot overflow; for ids 5 and 3 the result is -(5 - 3) = -2, so 5 sorts before 3.
        return -(id - another.id);//降序
    }

    public void setBytereq(int bytereq) {
        this.bytereq = bytereq;
    }

    private int bytereq;
    private short id;

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setId(short id) {
        this.id = id;
    }

    public void setTime_utc(int time_utc) {
        this.time_utc = time_utc;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setNum_logs(int num_logs) {
        this.num_logs = num_logs;
    }

    public int getBytereq() {
        return bytereq;
    }

    public String getIds() {
        return ids;
    }

    public short getId() {
        return id;
    }

    public int getTime_utc() {
        return time_utc;
    }

    public long getSize() {
        return size;
    }

    public int getNum_logs() {
        return num_logs;
    }

    private String ids;
    private int time_utc;
    private long size;
    private int num_logs;

    /**
     * Leaves every field at its Java default, 0 or null.
     */
    public IotLogBean() {
    }

    /**
     * bytereq and offset are not parameters here and stay 0 until their setters are called.
     */
    public IotLogBean(String ids, short id, int time_utc, long size, int num_logs) {
        this.ids = ids;
        this.id = id;
        this.time_utc = time_utc;
        this.size = size;
        this.num_logs = num_logs;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    private long offset;

}

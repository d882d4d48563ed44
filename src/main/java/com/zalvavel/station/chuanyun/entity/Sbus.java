/*
 * Holds per-channel settings as parallel int arrays indexed by channel number, plus scalar options
 * and the current channel values. The two query methods read the direction and lock arrays with
 * bounds and null checks, and toString builds one log line through ArrayFormatter.
 */
package com.zalvavel.station.chuanyun.entity;

import com.rallenor.zalvavel.comm.ArrayFormatter;

import java.util.Arrays;

public class Sbus {
    /**
     * 通道数据方向是否反向
     */
    public boolean isDirectionReverse(int channel) {
        // A channel reads as reversed only when the array exists, reaches that index and holds -1;
        // a null array or a channel past its end gives false.
        return ch_direction != null && ch_direction.length > channel && ch_direction[channel] == -1;
    }

    /**
     * 通道是否锁定
     */
    public boolean isLocked(int channel) {
        // Only the value 1 counts as locked; any other value, a null array or an index beyond the
        // array gives false.
        return ch_lock != null && ch_lock.length > channel && ch_lock[channel] == 1;
    }
    public Integer action;
    public int[] sbus_protect;// 是否启用故障保护
    public int[] ch_offset;// 通道数据偏移
    public int[] ch_min;// 通道数据最小值
    public int[] ch_max;// 通道数据最大值
    public int[] ch_direction;// 通道数据方向
    public Integer sbus_lost_t;
    public Integer ch_jp_am;
    public int[] ch_remap;
    public Integer dead_area;
    public int[] ch_lock;
    public String rc_name;
    public String []ch_name;
    public int []ch_now_value;
    public Integer ch_bypass_mode;

    @Override
    public String toString() {
        // Each appendArray call receives the label of the field printed next, and its returned
        // builder carries the rest of the chain.
        StringBuilder builder = new StringBuilder("Sbus{action=").append(this.action).append(", sbus_protect=");
        builder = ArrayFormatter.appendArray(this.sbus_protect, builder, ", sbus_lost_t=").append(this.sbus_lost_t).append(", ch_offset=");
        builder = ArrayFormatter.appendArray(this.ch_offset, builder, ", ch_min=");
        builder = ArrayFormatter.appendArray(this.ch_min, builder, ", ch_max=");
        builder = ArrayFormatter.appendArray(this.ch_max, builder, ", ch_direction=");
        builder = ArrayFormatter.appendArray(this.ch_direction, builder, ", ch_lock=");
        builder = ArrayFormatter.appendArray(this.ch_lock, builder, ", ch_jp_am=").append(this.ch_jp_am).append(", ch_remap=");
        builder = ArrayFormatter.appendArray(this.ch_remap, builder, ", rc_name='").append(this.rc_name).append("', ch_name=")
                .append(Arrays.toString(this.ch_name)).append(", ch_now_value=");
        return ArrayFormatter.appendArray(this.ch_now_value, builder, ", dead_area=").append(this.dead_area)
                .append(", ch_bypass_mode=").append(this.ch_bypass_mode).append('}').toString();
    }
}

/*
 * Holds five integer message counts: alarms, orders, systems, tips and a total, each starting at
 * 0. The total is a separate field, not computed from the other four. It matches their sum only if
 * the caller sets it that way.
 */
package com.calmevel.android.k3a.http.modle.entity;

public final class MsgData {
    private int alarms;
    private int orders;
    private int systems;
    private int tips;
    private int totals;

    public final int getAlarms() {
        return this.alarms;
    }

    public final int getOrders() {
        return this.orders;
    }

    public final int getSystems() {
        return this.systems;
    }

    public final int getTips() {
        return this.tips;
    }

    public final int getTotals() {
        return this.totals;
    }

    public final void setAlarms(int alarms) {
        this.alarms = alarms;
    }

    public final void setOrders(int orders) {
        this.orders = orders;
    }

    public final void setSystems(int systems) {
        this.systems = systems;
    }

    public final void setTips(int tips) {
        this.tips = tips;
    }

    public final void setTotals(int totals) {
        this.totals = totals;
    }
}

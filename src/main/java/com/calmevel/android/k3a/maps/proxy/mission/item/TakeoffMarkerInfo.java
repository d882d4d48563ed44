/*
 * Supplies the map marker for a takeoff mission item. It stores its BasePoint through setObject
 * and getObject, and it returns the same selected takeoff drawable for both icon states, so the
 * marker looks unchanged when selected.
 */
package com.calmevel.android.k3a.maps.proxy.mission.item;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;

class TakeoffMarkerInfo extends MissionItemMarkerInfo {
    private BasePoint point;

    protected TakeoffMarkerInfo(MissionItemProxy missionItem) {
        super(missionItem);
    }

    public void setObject(BasePoint point) {
        this.point = point;
    }

    @Override
    public BasePoint getObject() {
        return this.point;
    }

    @Override
    protected int getIconResource() {
        return R.drawable.ic_wp_takeof_selected;
    }

    @Override
    protected int getSelectedIconResource() {
        return R.drawable.ic_wp_takeof_selected;
    }
}

/*
 * Supplies the map marker for a loiter mission item. It keeps the BasePoint given to setObject and
 * returns it from getObject, and it answers the base class's icon hooks with a clockwise circle
 * drawable and a loiter selected drawable.
 */
package com.calmevel.android.k3a.maps.proxy.mission.item;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;

class LoiterMarkerInfo extends MissionItemMarkerInfo {
    private BasePoint point;

    protected LoiterMarkerInfo(MissionItemProxy missionItem) {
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
        return R.drawable.ic_wp_circle_cw;
    }

    @Override
    protected int getSelectedIconResource() {
        return R.drawable.ic_wp_loiter_selected;
    }
}

/*
 * Supplies the map marker for a land mission item. It holds the BasePoint the marker sits on,
 * which is set through setObject and read through getObject, and it supplies the land drawables
 * for the normal and selected icons.
 */
package com.calmevel.android.k3a.maps.proxy.mission.item;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.bean.BasePoint;

class LandMarkerInfo extends MissionItemMarkerInfo {
    /**
     * Null until setObject is called, so getObject returns null before then.
     */
    private BasePoint point;

    protected LandMarkerInfo(MissionItemProxy missionItem) {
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
        return R.drawable.ic_wp_land;
    }

    @Override
    protected int getSelectedIconResource() {
        return R.drawable.ic_wp_land_selected;
    }
}

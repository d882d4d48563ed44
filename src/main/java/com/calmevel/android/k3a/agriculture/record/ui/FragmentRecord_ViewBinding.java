/*
 * Fills a record list fragment's header, map container, ground info texts and batch export button
 * from an already inflated view, on top of the fields the base list fragment binding sets. The
 * base constructor runs first and the base unbind last, so base and subclass fields are set and
 * cleared in mirrored order.
 */
package com.calmevel.android.k3a.agriculture.record.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.agriculture.ground.BaseListFragment_ViewBinding;
import com.calmevel.android.k3a.view.MapContainer;

public class FragmentRecord_ViewBinding extends BaseListFragment_ViewBinding {
    private FragmentRecord target;

    /**
     * Each lookup searches only below source and throws if the id is absent or the view is not of
     * the given class, so a layout missing any of these nine views fails at bind time, not on
     * first use.
     */
    public FragmentRecord_ViewBinding(FragmentRecord target, View source) {
        super(target, source);

        this.target = target;

        // The quoted field name only feeds the error message, so it should match the field being
        // assigned.
        target.headerView = Utils.findRequiredViewAsType(source, R.id.head_view, "field 'headerView'", LinearLayout.class);
        target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContainer'", MapContainer.class);
        target.tvGroundName = Utils.findRequiredViewAsType(source, R.id.tv_ground_name, "field 'tvGroundName'", TextView.class);
        target.tvGroundArea = Utils.findRequiredViewAsType(source, R.id.tv_ground_area, "field 'tvGroundArea'", TextView.class);
        target.tvGroundAreaUnit = Utils.findRequiredViewAsType(source, R.id.tv_ground_area_unit, "field 'tvGroundAreaUnit'", TextView.class);
        target.tv_FlyTime = Utils.findRequiredViewAsType(source, R.id.tv_fly_time, "field 'tv_FlyTime'", TextView.class);
        target.tv_FlyTimeUnit = Utils.findRequiredViewAsType(source, R.id.tv_fly_time_unit, "field 'tv_FlyTimeUnit'", TextView.class);
        target.llGroundInfo = Utils.findRequiredViewAsType(source, R.id.ll_ground_info, "field 'llGroundInfo'", RelativeLayout.class);
        target.btnBatchExport = Utils.findRequiredViewAsType(source, R.id.btn_batch_export, "field 'btnBatchExport'", Button.class);
    }

    @Override
    public void unbind() {
        FragmentRecord target = this.target;
        // Clearing this.target before nulling the fields makes any repeat call throw here rather
        // than clear a fragment that has already been released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerView = null;
        target.mapContainer = null;
        target.tvGroundName = null;
        target.tvGroundArea = null;
        target.tvGroundAreaUnit = null;
        target.tv_FlyTime = null;
        target.tv_FlyTimeUnit = null;
        target.llGroundInfo = null;
        target.btnBatchExport = null;

        // Runs after the subclass fields are cleared, mirroring the constructor where the base
        // binding ran first.
        super.unbind();
    }
}

/*
 * Holds three TextView references for one GroundItem row in an UltimateRecyclerView list, and has
 * no binding logic of its own.
 */
package com.calmevel.android.k3a.agriculture.ground.adapter;

import android.widget.TextView;

import com.calmevel.android.k3a.http.modle.entity.GroundItem;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

public class GroundAdapter$GroundViewHolder extends UltimateRecyclerviewViewHolder<GroundItem> {
    /**
     * The constructor sets none of these package-private fields, so they stay null until other
     * code assigns them.
     */
    TextView mTvDate;
    TextView mTvGoundArea;
    TextView mTvGroundName;

    protected GroundAdapter$GroundViewHolder() {
        super(null);
    }
}

/*
 * Stand-in for UltimateRecyclerView's com.marshalchen.ultimaterecyclerview.UltimateViewAdapter
 * (the only served release, 0.7.0, is built on the old support library). The adapter an
 * UltimateRecyclerView shows: it carries the header view the list was given (setNormalHeader).
 */
package com.marshalchen.ultimaterecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private View customHeaderView;

    void setCustomHeaderView(View header) {
        customHeaderView = header;
        notifyDataSetChanged();
    }

    protected View getCustomHeaderView() {
        return customHeaderView;
    }
}

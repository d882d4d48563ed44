/*
 * Stand-in for UltimateRecyclerView's com.marshalchen.ultimaterecyclerview.
 * UltimateGridLayoutAdapter (the only served release, 0.7.0, is built on the old support library).
 * An easyRegularAdapter whose item rows are bound by withBindHolder and then by bindNormal.
 */
package com.marshalchen.ultimaterecyclerview;

import com.marshalchen.ultimaterecyclerview.quickAdapter.easyRegularAdapter;

import java.util.List;

public abstract class UltimateGridLayoutAdapter<T, BINDHOLDER extends UltimateRecyclerviewViewHolder>
        extends easyRegularAdapter<T, BINDHOLDER> {

    public UltimateGridLayoutAdapter(List<T> list) {
        super(list);
    }

    /** Fills an item row; a subclass writes its item into the holder's views. */
    protected void bindNormal(BINDHOLDER holder, T data, int position) {
    }

    @Override
    public void onBindViewHolder(BINDHOLDER holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            bindNormal(holder, source.get(position), position);
        }
    }
}

/*
 * Stand-in for UltimateRecyclerView's com.marshalchen.ultimaterecyclerview.
 * UltimateRecyclerviewViewHolder (the only served release, 0.7.0, is built on the old support
 * library). A row's view holder for items of type T, with hooks for when its row is picked up and
 * put down again.
 */
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UltimateRecyclerviewViewHolder<T> extends RecyclerView.ViewHolder {

    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** Called when the row is picked up; a subclass marks it. */
    public void onItemSelected() {
    }

    /** Called when the row is put down again; a subclass clears the mark. */
    public void onItemClear() {
    }
}

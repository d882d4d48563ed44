/*
 * Stand-in for UltimateRecyclerView's com.marshalchen.ultimaterecyclerview.quickAdapter.
 * easyRegularAdapter (the only served release, 0.7.0, is built on the old support library).
 * Shows the items of the list it was given (the same list object, which it changes on insert and
 * removeAll), one row per item, inflated from getNormalLayoutResId(). With a header view set on the
 * list, row 0 shows the header (view type 1) in place of item 0, so callers keep a blank item there;
 * row n shows item n.
 */
package com.marshalchen.ultimaterecyclerview.quickAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class easyRegularAdapter<T, BINDHOLDER extends UltimateRecyclerviewViewHolder>
        extends UltimateViewAdapter<BINDHOLDER> {

    protected static final int VIEW_TYPE_NORMAL = 0;
    protected static final int VIEW_TYPE_HEADER = 1;

    protected final List<T> source;

    public easyRegularAdapter(List<T> list) {
        source = list != null ? list : new ArrayList<T>();
    }

    protected abstract int getNormalLayoutResId();

    protected abstract BINDHOLDER newViewHolder(View view);

    protected abstract void withBindHolder(BINDHOLDER holder, T data, int position);

    /** The holder for the header row; by default the normal holder around the header view. */
    protected BINDHOLDER newHeaderHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return source.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && getCustomHeaderView() != null ? VIEW_TYPE_HEADER : VIEW_TYPE_NORMAL;
    }

    @Override
    public BINDHOLDER onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            View header = getCustomHeaderView();
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            return newHeaderHolder(header);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getNormalLayoutResId(), parent, false);
        return newViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BINDHOLDER holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_NORMAL) {
            withBindHolder(holder, source.get(position), position);
        }
    }

    /** Appends the items after the current ones. */
    public void insert(List<T> new_data) {
        int start = source.size();
        source.addAll(new_data);
        notifyItemRangeInserted(start, new_data.size());
    }

    public void removeAll() {
        source.clear();
        notifyDataSetChanged();
    }

    public List<T> getObjects() {
        return source;
    }
}

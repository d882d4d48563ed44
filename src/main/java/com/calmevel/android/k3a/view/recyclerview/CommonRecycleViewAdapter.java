/*
 * Keeps the rows in mDatas and turns every change to that list into the matching RecyclerView
 * notification, so only the touched rows are rebound or animated. RecyclerView reads the count
 * from getItemCount and calls onBindViewHolder per visible row. Binding attaches click and
 * long-click handlers that look up the row's current position when tapped, then hands the row to
 * the subclass's convert.
 */
package com.calmevel.android.k3a.view.recyclerview;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list, one layout for all rows; subclasses fill a row in convert.
 */
public abstract class CommonRecycleViewAdapter<T> extends RecyclerView.Adapter<ViewHolderHelper> implements DataIO<T> {

    protected final Context mContext;
    protected final int mLayoutId;
    /**
     * getAll hands out this list itself, so edits made through it send no notification.
     */
    protected final List<T> mDatas = new ArrayList<>();
    protected OnItemClickListener<T> mOnItemClickListener;

    public CommonRecycleViewAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public abstract void convert(ViewHolderHelper helper, T item);

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolderHelper onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row is built from mLayoutId, whatever viewType is.
        return ViewHolderHelper.get(mContext, null, parent, mLayoutId, -1);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolderHelper holder, int position) {
        holder.updatePosition(position);
        final T item = mDatas.get(position);
        holder.getConvertView().setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // Read at click time rather than using the bound position, because inserts or
                // removals after binding shift rows without rebinding them; NO_POSITION means the
                // row is being removed or awaits layout, and the tap is dropped.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                mOnItemClickListener.onItemClick((ViewGroup) v.getParent(), v, mDatas.get(pos), pos);
            }
        });
        holder.getConvertView().setOnLongClickListener(v -> {
            if (mOnItemClickListener != null) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return false;
                }
                // The listener's result decides whether the long press is consumed; with no
                // listener it is not.
                return mOnItemClickListener.onItemLongClick((ViewGroup) v.getParent(), v, mDatas.get(pos), pos);
            }
            return false;
        });
        // Runs after the handlers are set, so a click listener that convert sets on the row view
        // replaces the one above.
        convert(holder, item);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void add(T data) {
        mDatas.add(data);
        // The new item sits at the old size: with 3 items it lands at index 3.
        notifyItemInserted(mDatas.size() - 1);
    }

    @Override
    public void addAt(int position, T data) {
        mDatas.add(position, data);
        notifyItemInserted(position);
    }

    @Override
    public void addAll(List<T> data) {
        // Taken before addAll: 5 items plus 3 new ones notifies positions 5 to 7.
        int start = mDatas.size();
        mDatas.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public void addAllAt(int position, List<T> data) {
        mDatas.addAll(position, data);
        notifyItemRangeInserted(position, data.size());
    }

    @Override
    public void remove(T data) {
        // indexOf matches by equals, so only the first equal item is removed; with no match
        // nothing changes.
        int index = mDatas.indexOf(data);
        if (index >= 0) {
            removeAt(index);
        }
    }

    @Override
    public void removeAt(int position) {
        // An out-of-range position throws here, before any notification is sent.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void removeAll(List<T> data) {
        // Matches can be scattered, so the whole list is refreshed instead of ranges.
        mDatas.removeAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void replace(T oldData, T newData) {
        int index = mDatas.indexOf(oldData);
        if (index >= 0) {
            replaceAt(index, newData);
        }
    }

    @Override
    public void replaceAt(int position, T data) {
        mDatas.set(position, data);
        notifyItemChanged(position);
    }

    @Override
    public void replaceAll(List<T> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public T get(int position) {
        return mDatas.get(position);
    }

    @Override
    public List<T> getAll() {
        return mDatas;
    }

    @Override
    public int getSize() {
        return mDatas.size();
    }

    @Override
    public boolean contains(T data) {
        return mDatas.contains(data);
    }
}

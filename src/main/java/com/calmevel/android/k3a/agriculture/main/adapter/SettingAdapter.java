/*
 * Feeds a RecyclerView of setting icons and tracks which one is selected. The row count and icon
 * set both come from one test, repeated in getItemCount and onBindViewHolder: when
 * CommonUtil.isOpenDeveloper() is true and app.mainType is not "right", the five-entry developer
 * arrays are used, otherwise the four-entry arrays. A tap stores the new selection and rebinds
 * every row, so the old selection reverts to its normal icon, then tells the OnItemClickListener.
 */
package com.calmevel.android.k3a.agriculture.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;
import com.calmevel.android.k3a.utils.CommonUtil;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingHolder> {
    // setting adapter
    private final int[] devNormalIcons = new int[]{
            R.drawable.setting_icon_rocker_nor,
            R.drawable.setting_icon_parameter_nor,
            R.drawable.setting_icon_extend_nor,
            R.drawable.setting_icon_advanced_nor,
            R.drawable.setting_icon_more_nor,
    };
    /**
     * Must stay index-aligned with devNormalIcons, since index i here is the pressed form of index
     * i there; normalIcons and selectedIcons follow the same rule without the advanced entry.
     */
    private final int[] devSelectedIcons = new int[]{
            R.drawable.setting_icon_rocker_pre,
            R.drawable.setting_icon_parameter_pre,
            R.drawable.setting_icon_extend_pre,
            R.drawable.setting_icon_advanced_pre,
            R.drawable.setting_icon_more_pre,
    };
    private final int[] normalIcons = new int[]{
            R.drawable.setting_icon_rocker_nor,
            R.drawable.setting_icon_parameter_nor,
            R.drawable.setting_icon_extend_nor,
            R.drawable.setting_icon_more_nor,
    };
    private final int[] selectedIcons = new int[]{
            R.drawable.setting_icon_rocker_pre,
            R.drawable.setting_icon_parameter_pre,
            R.drawable.setting_icon_extend_pre,
            R.drawable.setting_icon_more_pre,
    };

    private final Context  context;
    private final BaseApp  app;
    /**
     * Starts at 0, so the first icon shows as selected before any tap.
     */
    private       int      selectedPosition;
    private       OnItemClickListener itemClickListener;

    public SettingAdapter(Context context) {
        this.context = context;
        app = BaseApp.getInstance();
    }

    /**
     * The stored selection comes from getAdapterPosition, while the listener gets the position
     * captured at bind time. notifyDataSetChanged is what redraws the previously selected row with
     * its normal icon.
     */
    private void onItemClicked(SettingHolder itemHolder, int position, View v) {
        selectedPosition = itemHolder.getAdapterPosition();
        notifyDataSetChanged();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, itemHolder.iconView);
        }
    }

    /**
     * Must match the test in onBindViewHolder, because positions index straight into the chosen
     * array; with a different count, binding would read past the end of the four-entry arrays.
     */
    @Override
    public int getItemCount() {
        if (CommonUtil.isOpenDeveloper() && !app.mainType.equals("right"))
            return devNormalIcons != null ? devNormalIcons.length : 0;
        return normalIcons != null ? normalIcons.length : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SettingHolder holder, final int position) {

        // This first drawable is replaced by the selection-aware assignment below. The click
        // listener is set again on every bind, so a recycled holder reports its current position.
        if (CommonUtil.isOpenDeveloper() && !app.mainType.equals("right"))
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, devNormalIcons[position]));
        else
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, normalIcons[position]));

        holder.iconView.setOnClickListener(v -> onItemClicked(holder, position, v));

        if (CommonUtil.isOpenDeveloper() && !app.mainType.equals("right"))
            holder.iconView.setImageDrawable(position == selectedPosition ?
                    ContextCompat.getDrawable(context, devSelectedIcons[position]) : ContextCompat.getDrawable(context, devNormalIcons[position]));

        else
            holder.iconView.setImageDrawable(position == selectedPosition ?
                    ContextCompat.getDrawable(context, selectedIcons[position]) : ContextCompat.getDrawable(context, normalIcons[position]));

    }


    @NonNull
    @Override
    public SettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_img_set, parent, false);
        return new SettingHolder(view);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ImageView iconView);
    }

    static class SettingHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        SettingHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_img);
        }
    }
}

/*
 * Lists one row per Short in the given list, showing a numbered title and the value divided by
 * 1000 with two decimals. It keeps no state beyond the list and only renders.
 */
package com.calmevel.android.k3a.agriculture.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class SmartBatAdapter extends RecyclerView.Adapter<SmartBatAdapter.BatteryTextHolder> {
    private final List<Short> voltages;

    public SmartBatAdapter(List<Short> voltages) {
        this.voltages = voltages;
    }

    @Override
    public int getItemCount() {
        return voltages.size();
    }

    @Override
    public void onBindViewHolder(BatteryTextHolder holder, int position) {
        // The Short is widened to double so the division below is not integer division; a Short is
        // at most 32767, which shows as 32.77.
        double value = voltages.get(position);

        // Titles count from 1, so position 0 shows the battery_cell_1 string followed by 1.
        // Locale.US keeps a dot separator, so 3850 shows as "3.85".
        holder.titleView.setText(BaseApp.getResString(R.string.battery_cell_1) + (position + 1));
        holder.valueView.setText(String.format(Locale.US, "%.2f", value / 1000));
    }

    @NotNull
    @Override
    public BatteryTextHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.battery_item, parent, false);
        return new BatteryTextHolder(view);
    }

    static
    class BatteryTextHolder extends RecyclerView.ViewHolder {
         TextView titleView;
         TextView valueView;

        BatteryTextHolder( View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.batt_title);
            valueView = itemView.findViewById(R.id.batt_value);
        }
    }
}

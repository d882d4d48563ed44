/*
 * Renders a list of Short values as BatteryVoltageLayoutItemView rows from battery_item2. Each row
 * gets the value divided by 1000 and a one-based index label.
 */
package com.calmevel.android.k3a.agriculture.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.view.simple.BatteryVoltageLayoutItemView;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class SmartBatAdapter2 extends RecyclerView.Adapter<SmartBatAdapter2.BatteryViewHolder> {
    private final List<Short> voltages;

    public SmartBatAdapter2(List<Short> voltages) {
        this.voltages = voltages;
    }

    @Override
    public int getItemCount() {
        return voltages.size();
    }

    @Override
    public void onBindViewHolder(BatteryViewHolder holder, int position) {
        double value = voltages.get(position);
        // Formatting and then parsing back rounds to two decimals: 3856 becomes 3.856, then the
        // text "3.86", then 3.86f. Locale.US is needed because Float.parseFloat accepts only a dot
        // separator and throws on "3,86".
        holder.batteryView.setValue(Float.parseFloat(String.format(Locale.US, "%.2f", value / 1000)));
        // Index labels count from 1, so position 0 shows "1".
        holder.indexView.setText(String.format("%d", position + 1));
    }

    @NotNull
    @Override
    public BatteryViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.battery_item2, parent, false);
        return new BatteryViewHolder(view);
    }

    static
    class BatteryViewHolder extends RecyclerView.ViewHolder {
         BatteryVoltageLayoutItemView batteryView;
         TextView                     indexView;

        BatteryViewHolder( View itemView) {
            super(itemView);
            batteryView = itemView.findViewById(R.id.batView);
            indexView = itemView.findViewById(R.id.tvNum);
        }
    }
}

/*
 * Shows each string of the given list as one lang_item row and reports row taps to an optional
 * OnItemClickLitener with the tapped view and its position. The list is kept by reference without
 * a copy, so callers that change it must notify the adapter themselves.
 */
package com.calmevel.android.k3a.agriculture.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {
    private final List<String> languages;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener itemClickListener;

    public LanguageAdapter(List<String> images) {
        this.languages = images;
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The click handler is attached only if a listener is set when the row is bound, so
     * setOnItemClickLitener needs to be called before rows are bound. The position captured here
     * is the one reported later: a tap on the third row reports 2.
     */
    @Override
    public void onBindViewHolder(LanguageHolder holder, int position) {
        final String language = languages.get(position);
        holder.nameView.setText(language);

        if (itemClickListener != null) {
            holder.nameView.setOnClickListener((view) -> onItemClicked(position, view));
        }
    }

    private void onItemClicked(int position, View view) {
        itemClickListener.onItemClick(view, position);
    }

    @NotNull
    @Override
    public LanguageHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lang_item, parent, false);
        return new LanguageHolder(view);
    }

    static
    class LanguageHolder extends RecyclerView.ViewHolder {
         TextView nameView;
        LanguageHolder( View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.batt_value);

        }
    }
}

/*
 * Feeds an indexable list with two row types. IndexableAdapter asks for a title holder for each
 * index letter and a content holder for each entity, and each bind method fills the view cached in
 * the matching holder. The title row shows the index string it is given; the content row shows the
 * entity's nick and mobile.
 */
package com.calmevel.android.k3a.agriculture.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.http.modle.entity.UserEntity;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * Rows of the country-code list: a letter title per index group, and per country its name with its
 * dialling code.
 */
public class ContactAdapter extends IndexableAdapter<UserEntity> {

    private final LayoutInflater inflater;

    public ContactAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Inflated with the parent for its layout params but not attached, since the RecyclerView
        // attaches rows itself.
        return new IndexViewHolder(inflater.inflate(R.layout.item_index_contact, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new ContentViewHolder(inflater.inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((IndexViewHolder) holder).tvIndex.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, UserEntity entity) {
        // Relies on the library binding content rows only with holders made by
        // onCreateContentViewHolder.
        ContentViewHolder vh = (ContentViewHolder) holder;
        vh.tvName.setText(entity.getNick());
        vh.tvMobile.setText(entity.getMobile());
    }

    private static class IndexViewHolder extends RecyclerView.ViewHolder {
        final TextView tvIndex;

        IndexViewHolder(@NonNull View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tv_index);
        }
    }

    /**
     * Looks up its text views once for each row view, so binding only sets text.
     */
    private static class ContentViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvMobile;

        ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMobile = itemView.findViewById(R.id.tv_mobile);
        }
    }
}

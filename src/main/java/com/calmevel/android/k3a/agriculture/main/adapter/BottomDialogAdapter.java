/*
 * Supplies a RecyclerView with one row per entry in the given list. Each row is inflated from
 * item_bottom_list and labelled with a fixed prefix plus its position; only the list's size is
 * used, never its contents.
 */
package com.calmevel.android.k3a.agriculture.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calmevel.android.k3a.R;

import java.util.List;

public class BottomDialogAdapter extends RecyclerView.Adapter {
    private           List<String>      items;
    private           LayoutInflater    inflater;
    /**
     * Kept for onCreateViewHolder, which inflates with it rather than with the inflater field.
     */
    private  Context context;

    public BottomDialogAdapter(Context context,List items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The cast to ItemHolder holds because onCreateViewHolder only creates ItemHolder. The label
     * uses the position, so row 0 shows the prefix followed by 0.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         ItemHolder itemHolder=((ItemHolder)holder);
        itemHolder.itemText.setText("条目:"+position);
        itemHolder.itemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        })  ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bottom_list, parent, false);
        return new ItemHolder(view);
    }
    private   class ItemHolder extends RecyclerView.ViewHolder {
        public TextView itemText;


        public ItemHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.item_text);
        }
    }
}

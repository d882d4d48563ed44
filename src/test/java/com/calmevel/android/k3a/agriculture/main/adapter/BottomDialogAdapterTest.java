package com.calmevel.android.k3a.agriculture.main.adapter;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A row of the bottom list shows its position. */
@RunWith(RobolectricTestRunner.class)
public class BottomDialogAdapterTest {
    @Test
    public void boundRowShowsItsPosition() {
        Context context = RuntimeEnvironment.getApplication();
        BottomDialogAdapter adapter = new BottomDialogAdapter(context, Arrays.asList("a", "b"));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 1);
        TextView text = (TextView) ((ViewGroup) holder.itemView).getChildAt(0);
        assertTrue(text.getText().toString().endsWith("1"));
    }
}

/*
 * A spinner like the green one, but using the ground layouts: addData shows the closed item with
 * item_spinner_ground_green and builds drop-down rows from spinner_item_ground_green. The row at
 * the spinner's current selection is coloured edittext_input_color.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.R;

public class SimpleGroundSpinner extends AppCompatSpinner {
    /**
     * Kept so the anonymous adapter can inflate rows and look up colours.
     */
    private Context context;

    public SimpleGroundSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public SimpleGroundSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SimpleGroundSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void addData(String[] items) {

        // Replaces any earlier adapter; the item layout must have a TextView root for ArrayAdapter
        // to set its text.
        setAdapter(new ArrayAdapter<String>(context, R.layout.item_spinner_ground_green, items) {
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                // Inflated fresh for every row instead of reusing convertView, so the highlight
                // colour cannot leak onto another position.
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.spinner_item_ground_green, parent, false);
                textView.setText(getItem(position));
                // This call reaches the enclosing spinner's selection; unselected rows keep the
                // colour defined in the row layout.
                if (getSelectedItemPosition() == position) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.edittext_input_color));
                }
                return textView;
            }
        });

    }
}

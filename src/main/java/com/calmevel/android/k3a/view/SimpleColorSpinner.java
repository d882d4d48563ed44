/*
 * A spinner whose addData installs an ArrayAdapter: the closed spinner shows items with
 * item_spinner_green, and each drop-down row is a spinner_item_green TextView. The row for the
 * current selection gets edittext_input_color.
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

public class SimpleColorSpinner extends AppCompatSpinner {
    /**
     * Kept so the anonymous adapter can inflate rows and resolve colours.
     */
    private Context context;

    public SimpleColorSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public SimpleColorSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SimpleColorSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void addData(String[] items) {

        // Each call replaces the earlier adapter; both layouts need a TextView root, as
        // ArrayAdapter and the cast below require.
        setAdapter(new ArrayAdapter<String>(context, R.layout.item_spinner_green, items) {
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                // A new row is inflated on every call and convertView is ignored, so a colour set
                // for one position never carries over to another.
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.spinner_item_green, parent, false);
                textView.setText(getItem(position));
                // getSelectedItemPosition resolves to the spinner, not the adapter; rows other
                // than the selection keep their layout's own colour.
                if (getSelectedItemPosition() == position) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.edittext_input_color));
                }
                return textView;
            }
        });

    }
}

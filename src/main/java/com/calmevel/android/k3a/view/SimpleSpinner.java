/*
 * A spinner whose addData installs an ArrayAdapter using item_spinner for the closed view and
 * spinner_item for each drop-down row, colouring the row at the current selection with
 * dialogTextColor.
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

public class SimpleSpinner extends AppCompatSpinner {
    /**
     * Kept so the anonymous adapter can inflate rows and resolve colours.
     */
    private Context context;

    public SimpleSpinner(Context context) {
        super(context);
        this.context = context;
    }

    public SimpleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SimpleSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void addData(String[] items) {

        // Each call swaps in a new adapter; both layouts must have a TextView root, or the
        // ArrayAdapter text binding and the cast below fail.
        setAdapter(new ArrayAdapter<String>(context, R.layout.item_spinner, items) {
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                // A fresh row is inflated each time and convertView is not reused, so a highlight
                // from one position never appears on another.
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.spinner_item, parent, false);
                textView.setText(getItem(position));
                // Refers to the enclosing spinner's selection, since ArrayAdapter has no such
                // method; other rows keep their layout colour.
                if (getSelectedItemPosition() == position) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.dialogTextColor));
                }
                return textView;
            }
        });

    }
}

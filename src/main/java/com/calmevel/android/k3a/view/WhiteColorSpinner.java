/*
 * A spinner that shows black-text rows and tints the currently selected drop-down row with
 * ok_text_color. Each data method wraps the given array in an ArrayAdapter that uses
 * item_spinner_black for the closed spinner and spinner_item_black for drop-down rows, then
 * installs it with setAdapter. The two methods differ only in which context they inflate and
 * resolve colours with.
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

public class WhiteColorSpinner extends AppCompatSpinner {

    /**
     * The context given at construction, used by addData for the adapter, inflation and colour
     * lookup.
     */
    private Context mContext;

    public WhiteColorSpinner(Context context) {
        super(context);
        mContext = context;
    }

    public WhiteColorSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public WhiteColorSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }
    /**
     * Each call replaces the adapter. Rows are inflated and coloured with the spinner's own
     * context, whereas addDataWithContext uses the context passed in.
     */
    public void addData(String[] arrayList) {
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(mContext,
                R.layout.item_spinner_black, arrayList) {
            // Each call inflates a new row, ignoring convertView, then compares position with the
            // spinner's current selection. Only the matching row is tinted; the others keep the
            // layout's colour.
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                LayoutInflater layoutInflater = LayoutInflater.from(mContext);
                final TextView textView = (TextView) layoutInflater.inflate(R.layout.spinner_item_black, parent, false);
                textView.setText(getItem(position));
                if (WhiteColorSpinner.this.getSelectedItemPosition() == position) {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.ok_text_color));
                }
                return textView;
            }
        };
        setAdapter(stringArrayAdapter);
    }

    /**
     * Builds the same rows as addData, but the adapter, inflation and colour lookup all use the
     * context passed in, which the inner class captures.
     */
    public void addDataWithContext(CharSequence[] data, Context context) {
        ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<CharSequence>(context, R.layout.item_spinner_black, data) {
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                final TextView textView = (TextView) layoutInflater.inflate(R.layout.spinner_item_black, parent, false);
                textView.setText(getItem(position));
                if (WhiteColorSpinner.this.getSelectedItemPosition() == position) {
                    textView.setTextColor(ContextCompat.getColor(context, R.color.ok_text_color));
                }
                return textView;
            }
        };
        setAdapter(arrayAdapter);
    }
}

/*
 * Spinner whose entries and look come from XML: the constructor reads a style number and a text
 * array from the JISpinner styleable and installs an ArrayAdapter built on one of three layout
 * pairs. Each adapter inflates a fresh drop-down row per call and gives the row of the currently
 * selected entry a different text color, so the open list marks the current choice. Calling an add
 * method again replaces the entries, because each call creates and sets a new adapter.
 */
package com.calmevel.android.k3a.view.signal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.R;

public class JISpinner extends AppCompatSpinner {
    public JISpinner(Context context) {
        this(context,null);
    }

    /**
     * Used by the adapters built in the add methods to inflate rows and resolve colors.
     */
    private Context context;

    public void addData(CharSequence[] charSequence){
        // item_spinner_green lays out the closed spinner's shown item, while getDropDownView below
        // supplies the rows of the open list.
        ArrayAdapter arrayAdapter = new ArrayAdapter<CharSequence>(context, R.layout.item_spinner_green,charSequence){
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                 // convertView is not reused, so every drop-down row is inflated anew; the cast
                 // requires the row layout's root to be a TextView.
                 TextView  textView = (TextView) LayoutInflater.from(context).inflate(R.layout.spinner_item_green,parent,false);
                 textView.setText(getItem(position));
                // getSelectedItemPosition belongs to the enclosing spinner, so only the row
                // matching its current selection gets the highlight color and the others keep the
                // layout's color.
                if(getSelectedItemPosition() == position){
                    textView.setTextColor(ContextCompat.getColor(context, R.color.edittext_input_color));
                }
                return textView;
            }
        };
        setAdapter(arrayAdapter);
    }
    public void addDataGround(CharSequence[] charSequence){
        ArrayAdapter arrayAdapter = new ArrayAdapter<CharSequence>(context, R.layout.item_spinner_ground_green,charSequence){
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView  textView = (TextView) LayoutInflater.from(context).inflate(R.layout.spinner_item_ground_green,parent,false);
                textView.setText(getItem(position));
                if(getSelectedItemPosition() == position){
                    textView.setTextColor(ContextCompat.getColor(context, R.color.edittext_input_color));
                }
                return textView;
            }
        };
        setAdapter(arrayAdapter);
    }

    public void addWhiteData(CharSequence[] charSequence){
        ArrayAdapter arrayAdapter = new ArrayAdapter<CharSequence>(context, R.layout.item_spinner_black,charSequence){
            @Override
            public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView  textView = (TextView) LayoutInflater.from(context).inflate(R.layout.spinner_item_black,parent,false);
                textView.setText(getItem(position));
                if(getSelectedItemPosition() == position){
                    textView.setTextColor(ContextCompat.getColor(context, R.color.ok_text_color));
                }
                return textView;
            }
        };
        setAdapter(arrayAdapter);
    }

    public JISpinner(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public JISpinner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JISpinner);
        int style = typedArray.getInt(0,0);
        CharSequence[] spinnerData = typedArray.getTextArray(1);
        // A missing text-array attribute yields null; replacing it with an empty array still lets
        // an adapter be set, with no entries.
        if (spinnerData == null) {
            spinnerData = new CharSequence[0];
        }
        // Style 0, also the default, picks the item_spinner_green layouts, 1 the black ones and 2
        // the ground green ones; any other value installs no adapter.
        if(style==0){
            addData(spinnerData);
        }else if(style==1){
            addWhiteData(spinnerData);
        }else if(style==2){
            addDataGround(spinnerData);
        }
        typedArray.recycle();
    }
}

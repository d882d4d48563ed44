/*
 * Shows a title, a colored status line and a serial number. Title and serial come from XML
 * attributes; the status text is set only through setContent, which also picks its color, and
 * setContentSN replaces the serial.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.calmevel.android.k3a.R;
import com.calmevel.android.k3a.base.BaseApp;

public class ConnectLayout2 extends ConstraintLayout {

    private final TextView contentView;
    private final TextView snView;

    public ConnectLayout2(Context context) {
        this(context, null);
    }

    public String getContentSN() {
        // Returns the serial as currently shown, whether it came from XML or from setContentSN.
        return snView.getText().toString();
    }

    public void setContent(String content) {
        // A null status leaves both the text and its color unchanged.
        if (content == null) {
            return;
        }
        // A substring match against the active and warn189 strings from the current resources
        // picks the primary color; any other text turns red.
        if (content.contains(BaseApp.getResString(R.string.active)) || content.contains(BaseApp.getResString(R.string.warn189))){
            contentView.setTextColor(ContextCompat.getColor(getContext(),R.color.app_colorPrimary));
        }else {
            contentView.setTextColor(ContextCompat.getColor(getContext(),R.color.red));
        }

        contentView.setText(content);
    }

    public void setContentSN(String content) {

        if (content == null ) {
            return;
        }
        snView.setText(content);
    }


    public ConnectLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConnectLayout2);
        // Indices are positions in the ConnectLayout2 styleable array; the status line gets no
        // initial text here.
        String tvTitle = typedArray.getString(2);
        String tvSN = typedArray.getString(3);
        typedArray.getBoolean(1, false);
        View view = ViewGroup.inflate(context, R.layout.osd_connect_layout2, this);
        TextView titleView = view.findViewById(com.calmevel.android.k3aPlus.R.id.tvTitle);
        contentView = view.findViewById(com.calmevel.android.k3aPlus.R.id.tvContent);
        snView = view.findViewById(R.id.tvDsn);
        titleView.setText(tvTitle);
        snView.setText(tvSN);
        typedArray.recycle();

    }
}

/*
 * Shows a title, a content line and a serial number line, all filled from XML attributes at
 * construction; afterwards only the content and serial change, through setContent.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmevel.android.k3a.R;

public class ConnectLayout extends ConstraintLayout {

    private TextView contentView;
    private TextView snView;

    public ConnectLayout(Context context) {
        this(context, null);
    }

    public void setContent(String content, String sn) {
        // If either argument is null, neither text changes.
        if (content == null || sn == null) {
            return;
        }
        contentView.setText(content);
        snView.setText(sn);
    }

    public ConnectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indices are positions in the ConnectLayout styleable array: 1 is the title, 0 the
        // content and 2 the serial.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ConnectLayout);
        String tvTitle = typedArray.getString(1);
        String tvContent = typedArray.getString(0);
        String tvSN = typedArray.getString(2);
        View view = ViewGroup.inflate(context, R.layout.osd_connect_layout, this);
        // The title and content ids come from the k3aPlus R class and the serial id from this
        // package's R; all of them must exist in the inflated layout.
        TextView titleView = view.findViewById(com.calmevel.android.k3aPlus.R.id.tvTitle);
        contentView = view.findViewById(com.calmevel.android.k3aPlus.R.id.tvContent);
        snView = view.findViewById(R.id.tvDsn);
        titleView.setText(tvTitle);
        contentView.setText(tvContent);
        snView.setText(tvSN);
        typedArray.recycle();

    }
}

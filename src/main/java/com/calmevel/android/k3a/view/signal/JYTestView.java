/*
 * Labeled text field that inflates layout_ji_test into itself and sets the label and input hint
 * from the JYTestView styleable. getTextContent reads the input back as a trimmed string, while
 * setTextContent writes text in without trimming.
 */
package com.calmevel.android.k3a.view.signal;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calmevel.android.k3a.R;

public class JYTestView extends ConstraintLayout {
    private EditText contentInput;

    public JYTestView(@NonNull Context context) {
        this(context, null);
    }

    public String getTextContent() {
        // Trimming removes surrounding whitespace, so an input of only spaces reads back as an
        // empty string.
        return contentInput.getText().toString().trim();
    }

    public void setTextContent(String textContent) {
        contentInput.setText(textContent);
    }

    public JYTestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JYTestView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attached to this view, so linkView is this view and the lookups below find the inflated
        // children.
        View linkView = ViewGroup.inflate(context, R.layout.layout_ji_test, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JYTestView);
        String title = typedArray.getString(0);
        String hintTitle = typedArray.getString(1);
        TextView titleText = linkView.findViewById(com.calmevel.android.k3aPlus.R.id.tv_title);
        contentInput = linkView.findViewById(R.id.et_content);
        contentInput.setHint(hintTitle);
        titleText.setText(title);
        // these two fields are read-only
        if (title != null && (title.equals("无人机厂商")||title.equals("无人机编号")))
            contentInput.setEnabled(false);
        typedArray.recycle();

    }
}

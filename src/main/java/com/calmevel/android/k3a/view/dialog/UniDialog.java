/*
 * Base dialog that applies one fixed style, inflates the given layout on construction, and offers
 * chainable helpers that find views by id to add children, resize or set text, doing nothing when
 * the view is missing or of the wrong type.
 */
package com.calmevel.android.k3a.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calmevel.android.k3a.R;

public class UniDialog extends Dialog {
    int layoutId;

    /**
     * The content view is set here, so subclasses can find views by id as soon as construction
     * returns.
     */
    public UniDialog(@NonNull Context context, int dialogLayout) {
        super(context, R.style.MyDialog_);
        layoutId = dialogLayout;
        setContentView(layoutId);
    }

    public UniDialog(@NonNull Context context, int dialogLayout, Boolean cancelable) {
        super(context, R.style.MyDialog_);
        layoutId = dialogLayout;
        setContentView(layoutId);
        this.setCancelable(cancelable);
    }

    /**
     * Views are appended in argument order.
     */
    public UniDialog addView(int viewGroupId, View... new_views) {
        View v = getViewById(viewGroupId);
        if (v != null && v instanceof ViewGroup) {
            for (View view : new_views) {
                ((ViewGroup) v).addView(view);
            }
        }
        return this;
    }

    public View getViewById(int viewId) {
        return this.findViewById(viewId);
    }

    /**
     * Arguments are height then width; a view without layout params is left unchanged.
     */
    public UniDialog setDimension(int viewId, int h, int w) {
        View v = getViewById(viewId);
        ViewGroup.LayoutParams params;
        if (v != null) {
            params = v.getLayoutParams();
            if (params != null) {
                params.height = h;
                params.width = w;
                v.setLayoutParams(params);
            }
        }
        return this;
    }

    public UniDialog setText(int viewId, String text) {
        View v = getViewById(viewId);
        if (v != null && v instanceof TextView) {
            // Null or empty text hides the view and keeps its old text; non-empty text does not
            // make a hidden view visible again.
            if (TextUtils.isEmpty(text)) {
                v.setVisibility(View.GONE);
            } else {
                ((TextView) v).setText(text);
            }
        }
        return this;
    }

    public UniDialog showDialog() {
        this.show();
        return this;
    }
}

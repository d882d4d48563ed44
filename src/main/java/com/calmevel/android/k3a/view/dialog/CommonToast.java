/*
 * Builds a short toast around a custom view, a rounded translucent dark box with an optional icon
 * and white text. The setters store values, and each show() builds a new layout and Toast from
 * them. The stored mode sets the toast's position.
 */
package com.calmevel.android.k3a.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast with an optional icon left of the message; mode 0 shows it centred, 1 at the top, any
 * other value at the bottom.
 */
public class CommonToast {
    private final Context context;
    private String message;
    private int messageIc;
    /**
     * -1 by default, which sets no gravity and leaves the platform's default position.
     */
    private int layoutGravity = -1;

    public CommonToast(Context context) {
        this.context = context;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** Icon resource; 0 for none. */
    public void setMessageIc(int messageIc) {
        this.messageIc = messageIc;
    }

    public void setLayoutGravity(int mode) {
        this.layoutGravity = mode;
    }

    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp of padding left and right and 6 dp top and bottom; at density 2 that is 24 px and
        // 12 px.
        int pad = (int) (12 * density);
        layout.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(6 * density);
        layout.setBackground(bg);
        // The icon is added only for a non-zero resource, and is fixed at 20 dp square with an 8
        // dp gap.
        if (messageIc != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(messageIc);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (20 * density), (int) (20 * density));
            lp.rightMargin = (int) (8 * density);
            layout.addView(icon, lp);
        }
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setText(message);
        layout.addView(text);

        // The application context keeps the toast from holding the caller's context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        if (layoutGravity == 0) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else if (layoutGravity == 1) {
            // Top placement sits 64 dp below the top edge.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) (64 * density));
        }
        toast.show();
    }
}

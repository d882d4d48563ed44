package com.calmevel.android.k3a.view.dialog;

import android.view.View;

// Forwards a click to the item view after a short delay.
class DelayedClickListener implements View.OnClickListener {
    final View view;

    DelayedClickListener(ChooseAdapter adapter, View view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The click reaches the row view 300 ms after the container is tapped.
        view.postDelayed(new ClickRunnable(this), 300);
    }
}

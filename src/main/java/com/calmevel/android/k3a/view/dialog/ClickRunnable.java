/*
 * Runnable that DelayedClickListener posts; when run, it performs a click on that listener's view.
 */
package com.calmevel.android.k3a.view.dialog;

class ClickRunnable implements Runnable {
    final DelayedClickListener delayedListener;

    ClickRunnable(final DelayedClickListener listener) {
        delayedListener = listener;
    }

    @Override
    public void run() {
        delayedListener.view.performClick();
    }
}

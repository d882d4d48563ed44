/*
 * A text view that serves as a resend button. startCountDown disables it and runs a 120-second
 * timer that rewrites the text each second as the resend label with the seconds left.
 * stopCountDown, called directly or when the timer ends, cancels the timer, restores the plain
 * label and enables the view again.
 */
package com.calmevel.android.k3a.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.calmevel.android.k3a.R;

public class CountDownTextView extends AppCompatTextView {

    /**
     * Static, so every instance shares the same count.
     */
    private static long remainingSeconds = 120;
    private boolean clickEnabled = true;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 120000 ms in total with 1000 ms ticks; the label shows whole seconds, truncated, e.g. 119600
     * ms shows "(119s)".
     */
    private CountDownTimer timer = new CountDownTimer(120000L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            setText(getResources().getString(R.string.resend) + "(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            stopCountDown();
        }

    };

    private Runnable tickRunnable = this::tick;

    private void tick() {
        decrementSeconds();

        if (remainingSeconds <= 0) {
            stopCountDown();
            return;
        }

        String secondStr = getResources().getString(R.string.resend) + "(" + remainingSeconds + "s)";
        setText(secondStr);

        if (remainingSeconds > 0) {
            postDelayed(tickRunnable, 1000);
        }
    }

    private long decrementSeconds() {
        return remainingSeconds--;
    }

    public boolean isClickAble() {
        return clickEnabled;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void startCountDown() {
        // setEnabled(false) stops the view from taking clicks until stopCountDown, and
        // clickEnabled mirrors this for isClickAble.
        clickEnabled = false;
        setEnabled(false);
        timer.start();
    }

    public void stopCountDown() {
        timer.cancel();
        // Resets the shared count for every instance.
        remainingSeconds = 120L;
        clickEnabled = true;
        setEnabled(true);
        setText(R.string.resend);
    }
}

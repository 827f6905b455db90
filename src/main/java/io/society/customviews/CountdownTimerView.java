/*
 * Shows a countdown with a progress bar and formatted time, where the total seconds come from
 * styled attribute index 0 (default 0). The constructor builds a CountdownTickTimer for seconds
 * times 1000 milliseconds; attaching draws the full starting state. startTimer tells the listener
 * first and then starts the timer, and detaching cancels it outside the layout editor.
 */
package io.society.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.ContextUtils;

import app.ui.listeners2.CountdownListener;
import app.ui.listeners2.CountdownTickTimer;

import io.society.R;

import ui.signet.AttributeIds;

public final class CountdownTimerView extends ConstraintLayout {
    public static final int DEFAULT_FLAG = 0;
    public CountDownTimer timer;
    public CountdownListener listener;
    /**
     * Used both for the timer length at construction and for the bar's maximum; setSeconds later
     * changes only what updateViews draws, not the timer already built.
     */
    public int seconds;

    public CountdownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.view_countdown_time, this, true);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AttributeIds.chipAttrs, 0, 0);
        try {
            // A missing attribute yields 0, which builds a zero-length timer.
            seconds = typedArray.getInt(0, 0);
            Log.d("[CountdownTimerView]", "Seconds : " + getSeconds());
        } finally {
            typedArray.recycle();
        }
        Log.d("[CountdownTimerView]", "Creating Timer : " + seconds);
        // The duration is in milliseconds: 30 seconds becomes 30000.
        timer = new CountdownTickTimer(this, 1000 * seconds);
    }

    public final CountdownListener getListener() {
        return listener;
    }

    public final int getSeconds() {
        return seconds;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // In the layout editor nothing is cancelled, since a preview never starts the timer.
        if (!isInEditMode()) {
            CountDownTimer timer = this.timer;
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateViews();
    }


    /**
     * Max and progress are both set to seconds, so the bar starts full; for 90 seconds it shows 90
     * of 90 next to formatTime(90).
     */
    public final void updateViews() {
        Log.d("[CountdownTimerView]", "Setting View. : " + seconds);
        ((ProgressBar) findViewById(R.id.pbCountdownBar)).setMax(seconds);
        ((ProgressBar) findViewById(R.id.pbCountdownBar)).setProgress(seconds);
        ((TextView) findViewById(R.id.tvCountdownText)).setText(ContextUtils.formatTime(seconds));

    }

    /**
     * The listener's onStart runs before the timer starts, and each step is skipped when its field
     * is null.
     */
    public final void startTimer() {
        Log.d("[CountdownTimerView]", "Starting Timer");

        CountdownListener countdownListener = listener;
        if (countdownListener != null) {
            countdownListener.onStart();
        }
        CountDownTimer countDownTimer = timer;
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    public final void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    public final void setSeconds(int i) {
        this.seconds = i;
    }

}

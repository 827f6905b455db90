/*
 * Counts down a timeout in one-second steps and writes the remaining whole seconds into the
 * countdown view's progress bar and text on each tick. When the count ends, it asks the view to
 * refresh its views and start its timer again, so the countdown repeats as often as the view
 * restarts it.
 */
package app.ui.listeners2;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ui.ContextUtils;
import io.society.R;
import io.society.customviews.CountdownTimerView;

public final class CountdownTickTimer extends CountDownTimer {
    public final CountdownTimerView view;

    public CountdownTickTimer(CountdownTimerView view, long timeout) {
        super(timeout, 1000L);
        this.view = view;
    }


    public void onTick(long millisUntilFinished) {
        // Integer division truncates: with 2500 ms remaining, both the bar and the text show 2.
        int time = (int)(millisUntilFinished / (long)1000);
        Log.d("[CountdownTimerView]", "Time: " + time);
        ((ProgressBar)this.view.findViewById(R.id.pbCountdownBar)).setProgress(time);
        ((TextView)this.view.findViewById(R.id.tvCountdownText)).setText(ContextUtils.formatSeconds(time));
        ((ProgressBar)this.view.findViewById(R.id.pbCountdownBar)).invalidate();
        ((TextView)this.view.findViewById(R.id.tvCountdownText)).invalidate();
    }

    public void onFinish() {
        this.view.updateViews();
        this.view.startTimer();
    }
}

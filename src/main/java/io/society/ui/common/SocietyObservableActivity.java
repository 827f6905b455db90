/*
 * Base activity that passes each activity result on to every registered listener, after the
 * superclass has handled it, and hands itself over as the source.
 */
package io.society.ui.common;

import android.content.Intent;

import app.ui.listeners2.ActivityResultListener;
import app.ui.listeners2.ActivityResultSource;

import java.util.ArrayList;
import java.util.List;

public abstract class SocietyObservableActivity extends SocietyActivity implements ActivityResultSource {
    /**
     * Listeners are kept in order of registration; adding the same listener twice keeps both
     * entries, so it is called twice.
     */
    public final List<ActivityResultListener> resultListeners = new ArrayList<>();

    public SocietyObservableActivity(int layoutId) {
        super(layoutId);
    }

    @Override
    public void addResultListener(ActivityResultListener listener) {
        resultListeners.add(listener);
    }

    @Override
    public void removeResultListener(ActivityResultListener listener) {
        // List removal drops only the first matching entry.
        resultListeners.remove(listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (var listener : resultListeners) {
            listener.onActivityResult(requestCode, resultCode, data, this);
        }
    }
}

/*
 * A LiveData observer shared through one static instance; each orientation change is logged at
 * info level, and only when a logging tree is planted.
 */
package app.videocapture;

import androidx.lifecycle.Observer;

import logging.Logger2;
public final class OrientationObserver implements Observer<Integer> {
    public static final OrientationObserver instance = new OrientationObserver();

    @Override
    public final void onChanged(Integer orientation) {
        if (Logger2.treeCount() > 0) {
            Logger2.i(null, "Orientation changed: " + orientation);
        }
    }
}

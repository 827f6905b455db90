/*
 * Callbacks for a completed left or right swipe at an adapter position.
 */
package swipe;

import android.content.Context;

public interface SwipeActions {
    void onSwipeLeft(Context context, int i);

    void onSwipeRight(Context context, int i);
}

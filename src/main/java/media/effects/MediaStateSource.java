/*
 * Exposes current page, page count, scroll position and loading state as LiveData.
 */
package media.effects;

import androidx.lifecycle.LiveData;

public interface MediaStateSource {
    LiveData<Integer> getCurrentPage();

    LiveData<Integer> getPageCount();

    LiveData<Integer> getScrollPosition();

    LiveData<Boolean> isLoading5();
}

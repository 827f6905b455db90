/*
 * Extends CellSource with the observable fields of a community list page, such as its name,
 * ratings, header texts and its loading, empty and refresh flags. It also declares an item-click
 * handler and the grid's span count.
 */
package app.community;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.feed.CellSource;
import app.message2.Rating;

public interface CommunityListContract extends CellSource {
    MutableLiveData<String> getCommunityName();

    MutableLiveData<Rating> getCommunities();

    MutableLiveData<String> getSubtitle();

    MutableLiveData<Boolean> isLoading();

    void onItemClick(View view);

    int getSpanCount();

    MutableLiveData<Boolean> isEmpty();

    MutableLiveData<Boolean> isRefreshing();

    MutableLiveData<String> getDescription();

    MutableLiveData<String> getHeader();

    MutableLiveData<Long> getLastUpdated();
}

package app.reply;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

/**
 * Reply list row state exposed as MutableLiveData holders, plus a view attach hook.
 */
public interface ReplyListState {
    MutableLiveData<Integer> getUnreadCount();

    void attachView(View view);

    int getPosition();

    MutableLiveData<Boolean> getSelectionState();

    MutableLiveData<String> getTitle();

    MutableLiveData<String> getSubtitle();

    MutableLiveData<String> getPlaceholderText();
}

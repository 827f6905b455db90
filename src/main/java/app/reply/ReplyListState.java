package app.reply;

import android.view.View;

import androidx.lifecycle.h0_2;

/**
 * Reply list row state exposed as h0_2 holders, plus a view attach hook.
 */
public interface ReplyListState {
    h0_2<Integer> getUnreadCount();

    void attachView(View view);

    int getPosition();

    h0_2<Boolean> getSelectionState();

    h0_2<String> getTitle();

    h0_2<String> getSubtitle();

    h0_2<String> getPlaceholderText();
}

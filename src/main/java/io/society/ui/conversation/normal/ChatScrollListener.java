/*
 * Watches the conversation list. It hides the scroll-to-bottom card once the list can no longer
 * scroll down, and it reports fast downward scrolling to the chat view held by the fragment's view
 * model.
 */
package io.society.ui.conversation.normal;

import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

import app.contract.MainView;

import app.util.Strings;

import io.society.viewmodels.chat.ChatViewModel;

import logging.Logger;

public final class ChatScrollListener extends RecyclerView.OnScrollListener {
    public final ChatFragment fragment;

    public ChatScrollListener(ChatFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The list can no longer scroll down, so its end has been reached
        if (!recyclerView.canScrollVertically(1)) {
            // Checked only when the scroll state changes, so the card stays visible during a drag
            // until the list settles at the bottom.
            fragment.hideScrollToBottomCard();
        }
    }

    /**
     * Converts the pixel delta of each scroll step to dp, so the threshold does not depend on
     * screen density. For example, dy = 300 px at density 2.0 gives 150, which is above 100 and
     * triggers `onFastScroll`. Upward scrolling gives a negative value and never triggers it.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Vertical scroll distance converted to dp
        int speed = (int) (dy / Resources.getSystem().getDisplayMetrics().density);
        if (Logger.getLevel() > 0) {
            Logger.log(null, Strings.concat("Fling Speed: ", speed));
        }
        if (speed > 100) {
            ChatViewModel chatViewModel = fragment.chatViewModel;
            MainView mainView = chatViewModel.chatView;
            // The chat view can be absent, and in that case a fast scroll is ignored.
            if (mainView != null) {
                mainView.onFastScroll();
            }
        }
    }
}

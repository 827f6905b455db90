/*
 * Callback handed to a RecyclerView item animator; once running animations finish, it launches
 * ScrollToBottomCoroutine in the view model's scope, so the scroll waits for the animations.
 */
package app.chat;

import androidx.recyclerview.widget.RecyclerView;

import app.util.UtilsKt;
import app.listener2.AppHelpersKt;
import io.society.viewmodels.chat.ChatViewModel;

public final class ScrollToBottomListener implements RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
    public final ChatViewModel viewModel;
    public final RecyclerView list;

    @Override
    public final void onAnimationsFinished() {
        ChatViewModel viewModel = this.viewModel;
        RecyclerView list = this.list;
        // A new coroutine instance is made on each callback, so each finish triggers its own
        // scroll.
        AppHelpersKt.asyncCoroutineWithDefaults(UtilsKt.getViewModelScope(viewModel), null, 0, new ScrollToBottomCoroutine(list, null), 3, null);
    }

    public ScrollToBottomListener(ChatViewModel chatViewModel, RecyclerView recyclerView) {
        this.viewModel = chatViewModel;
        this.list = recyclerView;
    }
}

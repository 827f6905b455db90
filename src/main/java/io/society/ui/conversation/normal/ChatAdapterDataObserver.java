/*
 * When rows are inserted into the conversation adapter, this observer starts a coroutine in the
 * fragment's view lifecycle scope that scrolls the list to its end. Because it runs in the view
 * lifecycle scope, the work is tied to the fragment's view.
 */
package io.society.ui.conversation.normal;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import kotlinx.coroutines.BuildersKt;

import androidx.lifecycle.LifecycleOwnerKt;

public final class ChatAdapterDataObserver extends RecyclerView.AdapterDataObserver {
    public final ChatFragment fragment;

    public ChatAdapterDataObserver(ChatFragment fragment) {
        super();
        this.fragment = fragment;
    }

    // Scrolls the conversation list to its end in the view's lifecycle scope.
    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        LifecycleOwner owner = fragment.getViewLifecycleOwner();
        // Uses the view lifecycle owner rather than the fragment, so a pending scroll is cancelled
        // along with the view. Each insert launches its own scroll.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ListScrollCoroutine(fragment, null));
    }
}

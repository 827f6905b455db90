/*
 * Chat list adapter that keeps VaultListAdapter's behaviour and changes only how rows are built.
 * Each row inflates list_item_conversations and is bound by this package's ConversationViewHolder,
 * which shows text in place of an image.
 */
package app.conversations;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import app.connections.ConversationListAdapter;
import app.interactors.ConversationInteractor;
import app.ui.viewholder.ClickableViewHolder;

import conversation.ConversationItem;

import views.CommunityIdentity;

import io.society.R;

import ui.list.ItemListener;

import vault.VaultListAdapter;

/**
 * Backs the chat list — each row is a conversation.
 */
public final class ConversationsAdapter extends VaultListAdapter {

    public ConversationsAdapter(ConversationInteractor chatListInteractor, LifecycleOwner lifecycleOwner, ItemListener listener) {
        super(chatListInteractor, lifecycleOwner, listener);
    }

	@Override
	public ClickableViewHolder<ConversationItem> createViewHolder(ViewGroup parent, int viewType, ItemListener listener) {
        View view = CommunityIdentity.inflate(parent, R.layout.list_item_conversations);
        // chatListInteractor and lifecycleOwner are inherited fields, filled by the super call in
        // the constructor.
        return new ConversationViewHolder(view, chatListInteractor, lifecycleOwner, listener);
    }
}

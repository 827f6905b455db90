/*
 * Shows conversations in ConversationViewHolder rows and keeps them ordered by last activity. The
 * interactor and lifecycle owner given to the constructor are handed to every holder, and stable
 * ids come from each conversation's uuid. Filtering goes through ConversationFilter over the full
 * item list, and sortAndNotify reorders the visible items in place before refreshing every
 * position.
 */
package app.connections;

import kotlin.jvm.internal.Intrinsics;
import java.util.Collections;
import app.interactors.ConversationInteractor;
import app.messaging.ConversationId;
import app.chatlist.ConversationViewHolder;
import app.ui.viewholder.ClickableViewHolder;
import views.CommunityIdentity;
import app.util2.AppUtils;
import conversation.ConversationItem;
import ui.list.BaseListAdapter;
import ui.list.ItemListener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.lifecycle.LifecycleOwner;

import io.society.R;
import io.society.ui.conversation.settings.ChatSettingsActivity;

import java.util.List;

/**
 * List adapter for conversations; opens a conversation's chat settings and sorts by last activity.
 * @see [ConversationViewHolder]
 */
public class ConversationListAdapter extends BaseListAdapter<ConversationItem> {

    public final ConversationInteractor chatListInteractor;
    public final LifecycleOwner lifecycleOwner;

    public ConversationListAdapter(ConversationInteractor chatListInteractor, LifecycleOwner lifecycleOwner, ItemListener listener) {
        super(listener);
        Intrinsics.checkNotNullParameter(chatListInteractor, "chatListInteractor");
        this.chatListInteractor = chatListInteractor;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public long getStableId(ConversationItem conversationItem) {
        Intrinsics.checkNotNullParameter(conversationItem, "item");
        // The id depends only on the conversation's uuid.
        return AppUtils.getLocalId(conversationItem.conversationId.uuid);
    }

    @Override
    public Filter getFilter() {
        // A new filter is built on each call; it reads allItems when filtering runs.
        return new ConversationFilter(this);
    }

    @Override
    public ClickableViewHolder<ConversationItem> createViewHolder(ViewGroup parent, int viewType, ItemListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        View view = CommunityIdentity.inflate(parent, R.layout.list_item_conversations);
        return new ConversationViewHolder(view, chatListInteractor, lifecycleOwner, listener);
    }

    public final void openConversationSettings(Context context, int position) {
        // position indexes the visible, possibly filtered items, not allItems; an index out of
        // range throws.
        ConversationId conversationID = items.get(position).conversationId;

        Intrinsics.checkNotNullParameter(conversationID, "conversationID");
        Intent intent = new Intent(context, ChatSettingsActivity.class);
        // ChatSettingsActivity receives the conversation id as a string under this extra key.
        intent.putExtra("io.society.activities.ConversationActivity_Conversion_ID", conversationID.toString());
        context.startActivity(intent);
    }

    public final void sortAndNotify() {
        List<ConversationItem> list = items;

        if (list.size() > 1)
        {
            // Lists of zero or one item skip sorting; otherwise the list is reordered in place.
            Collections.sort(list, new SortTimeComparator<>());
        }

        int itemCount = items.size();
        // Every position is reported as changed, not moved, so rows rebind where they stand; with
        // no items the range is empty.
        notifyItemRangeChanged(0, itemCount, null);
    }

}

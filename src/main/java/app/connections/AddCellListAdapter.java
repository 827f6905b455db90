/*
 * Keeps a conversation list with a synthetic add cell pinned at position 0. setData copies each
 * incoming list, prepends a DefaultConversation and hands the result to ConnectionsAdapter. The
 * constructor calls setData with an empty list, so even an empty adapter shows the add cell. View
 * types are ordinals of each item's getType(); onCreateViewHolder maps ordinal 0 to the add-cell
 * layout and passes every other type to the inherited createViewHolder.
 */
package app.connections;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import views.CommunityIdentity;
import app.ui.viewholder.ClickableViewHolder;
import connections.ui.AddConversationViewHolder;
import society.conversation.Conversation;
import society.conversation.DefaultConversation;
import ui.list.ItemListener;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import io.society.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Connections adapter that shows an add cell as the first item.
 */
public final class AddCellListAdapter extends ConnectionsAdapter
{
    // Bit 0 of defaultsMask set means isGroupAdmin takes its default value (false).
    public AddCellListAdapter(boolean isGroupAdmin, int currentUserRole, LifecycleOwner lifecycleOwner, ItemListener listener, int defaultsMask)
    {
        // Only bit 0 of defaultsMask is read: with mask 1 isGroupAdmin becomes false whatever was
        // passed, and with mask 0 the argument is used as given.
        super(true, (defaultsMask & 1) != 0 ? false : isGroupAdmin,
           currentUserRole, lifecycleOwner, false, listener);
        Intrinsics.checkNotNullParameter(listener, "listener");
        setData(CollectionsKt.emptyList());
    }

    @Override public ClickableViewHolder<Conversation> onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ClickableViewHolder<Conversation> holder;
        Intrinsics.checkNotNullParameter(parent, "parent");

        Conversation.SubscriptionType subscriptionType = Conversation.SubscriptionType.values()[viewType];
        switch (subscriptionType.ordinal())
        {
            case 0:
                View view = CommunityIdentity.inflate(parent, R.layout.item_add_cell);
                holder = new AddConversationViewHolder(view, listener);
                break;
            default:
                Intrinsics.checkNotNullParameter(parent, "parent");
                holder = createViewHolder(parent, viewType, listener);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int i)
    {
        return items.get(i).getType().ordinal();
    }

    @Override
    public void setData(List<? extends Conversation> data)
    {
        // toMutableList copies data, so inserting the add cell leaves the caller's list unchanged;
        // every real conversation ends up one index higher than in the input.
        List<Conversation> list = CollectionsKt.toMutableList(data);
        Conversation addCell = new DefaultConversation();
        ((ArrayList)list).add(0, addCell);
        super.setData(list);
    }
}

/*
 * Adapts a paged list of ChatModel items to six view types: received messages, own messages, date
 * dividers, joined markers, status-2 messages and an empty placeholder. getItemViewType turns each
 * item into a code from 0 to 5, and onCreateViewHolder uses that code to pick the layout and
 * holder class. onBindViewHolder fetches the item again by position and binds it only when it is
 * non-null. DIFF_CALLBACK is given to the base adapter so updates are diffed by identity and
 * equality, and the message holders all receive the adapter's chatInteractor, isGroupChat,
 * listener and mediaClickedController.
 */
package app.connections;

import androidx.core.content.ContextCompat;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import app.interactors.ChatInteractor;
import app.transfer.MessageKey;
import app.wire.OSAdapter;
import app.chat2.ChatMessageRow;
import app.chat.coroutines.ChatModel;
import app.chat.coroutines.ChatDateModel;
import app.chat.coroutines.ChatJoinedModel;
import app.content.ContentAdapter;
import app.feed.adapter.MessageViewHolder;
import app.ui.viewholder.ClickableViewHolder;
import views.CommunityIdentity;
import app.listener2.AppHelpersKt;
import app.ui.AppUtils;
import logging.Logger2;
import app.util3.ViewExtensionsKt;
import conversation.ConversationType;
import ui.list.ItemListener;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import io.society.R;

/**
 * Paged adapter for chat messages, date dividers and the joined marker.
 */
public final class ChatAdapter extends ContentAdapter<ChatModel>
{
    /**
     * Read only when a message holder is created, so reassigning this or isGroupChat affects
     * holders built afterwards, not ones already in use.
     */
    public ChatInteractor chatInteractor;
    public boolean isGroupChat;
    public final ItemListener listener;
    public final ImageAdapter.OnImageClickListener mediaClickedController;

    /**
     * Shows a ChatDateModel's timestamp as relative time in tvMessageDividerDate; the holder is
     * built with a null listener and registers itself for clicks and long clicks.
     */
    public static final class DateDividerViewHolder extends ClickableViewHolder<ChatModel>
    {
        public DateDividerViewHolder(View itemView)
        {
            super(itemView, null);
        }

        @Override
        public void bindItem(ChatModel item)
        {
            Intrinsics.checkNotNullParameter(item, "item");
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // Any model other than ChatDateModel becomes null here, so its bind skips the text
            // update and the view keeps whatever text it had.
            if (item instanceof ChatDateModel) {} else { item = null; }
            if (item != null)
            {
                ChatDateModel dateModel = (ChatDateModel)item;
                TextView view = itemView.findViewById(R.id.tvMessageDividerDate);
                Context context = itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "itemView.context");
                Intrinsics.checkNotNullParameter(context, "context");
                view.setText(AppUtils.formatRelativeTime(dateModel.timestamp, context));
            }
        }
    }

    /**
     * Holder for messages of view type 0: base message binding, then alignment 0.0f for rows,
     * against the 1.0f used by OwnMessageViewHolder.
     */
    public static final class DefaultMessageViewHolder extends MessageViewHolder
    {
        @Override
        public void bindItem(ChatModel item)
        {
            Intrinsics.checkNotNullParameter(item, "item");
            super.bindItem(item);
            if (item instanceof ChatMessageRow) { } else item = null;
            if (item != null) super.applyAlignment((ChatMessageRow)item, 0.0f);
        }

        public DefaultMessageViewHolder(View view, ChatInteractor chatInteractor, boolean isGroup, ItemListener listener, ImageAdapter.OnImageClickListener mediaClickedController)
        {
            super(view, chatInteractor, isGroup, listener, mediaClickedController);
            Intrinsics.checkNotNullParameter(chatInteractor, "chatInteractor");
            Intrinsics.checkNotNullParameter(listener, "listener");
            Intrinsics.checkNotNullParameter(mediaClickedController, "mediaClickedController");
        }
    }

    /**
     * Collapses the placeholder row to zero width, height and margins and hides it, so view type 5
     * takes no space in the list.
     */
    public static final class EmptyViewHolder extends ClickableViewHolder<ChatModel>
    {
        public EmptyViewHolder(View view)
        {
            super(view, null);
        }

        @Override
        public void bindItem(ChatModel item)
        {
            Intrinsics.checkNotNullParameter(item, "item");
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = 0;
            layoutParams.width = 0;
            ((RecyclerView.LayoutParams)layoutParams).setMargins(0,0,0,0);
            itemView.setLayoutParams(layoutParams);
            View view = itemView;
            Intrinsics.checkNotNullExpressionValue(view, "itemView");
            ViewExtensionsKt.setGone(view);
        }
    }

    /**
     * Holder for view type 4, rows whose status is 2; binds like the default holder, with
     * alignment 0.0f.
     */
    public static final class IncomingMessageViewHolder extends MessageViewHolder
    {
        @Override
        public void bindItem(ChatModel item)
        {
            Intrinsics.checkNotNullParameter(item, "item");
            super.bindItem(item);
            if (item instanceof ChatMessageRow) { } else item = null;
            if (item != null) super.applyAlignment((ChatMessageRow)item, 0.0f);
        }

        public IncomingMessageViewHolder(View view, ChatInteractor chatInteractor, boolean isGroup, ItemListener listener, ImageAdapter.OnImageClickListener mediaClickedController)
        {
            super(view, chatInteractor, isGroup, listener, mediaClickedController);
            Intrinsics.checkNotNullParameter(chatInteractor, "chatInteractor");
            Intrinsics.checkNotNullParameter(listener, "listener");
            Intrinsics.checkNotNullParameter(mediaClickedController, "mediaClickedController");
        }
    }

    /**
     * Shows the ChatJoinedModel's join time in the date layout, restyled with the colorE card
     * background, content padding and white text, and formatted through the time_joined string.
     */
    public static final class JoinedViewHolder extends ClickableViewHolder<ChatModel>
    {
        public JoinedViewHolder(View view)
        {
            super(view, null);
        }

        @Override
        public void bindItem(ChatModel item)
        {
            Intrinsics.checkNotNullParameter(item, "item");
            if (item instanceof ChatJoinedModel) { }
            else item = null;
            if (item != null)
            {
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
                View root = itemView;

                CardView dateCard = root.findViewById(R.id.dateCard);
                Context cardContext = root.getContext();
                dateCard.setCardBackgroundColor(ContextCompat.getColor(cardContext, R.color.colorE));

                int padding;
                // getDimension throws Resources.NotFoundException when the dimension cannot be
                // resolved; the fallback is dpToPx(4), and the error is logged only if Logger2
                // reports at least one tree.
                try {
                    // getDimension returns pixels as a float; the cast truncates, so 10.75 px
                    // becomes 10.
                    padding = (int)itemView.getContext().getResources().getDimension(R.dimen.date_card_content_padding);
                } catch (Resources.NotFoundException e) {
                    if (Logger2.treeCount() > 0) {
                        Logger2.error(e, "date_card_content_padding falling back to calculating it.");
                    }
                    padding = AppHelpersKt.dpToPx(4);
                }

                ((CardView)root.findViewById(R.id.dateCard)).
                  setContentPadding(padding, padding, padding, padding);

                ((TextView)root.findViewById(R.id.tvMessageDividerDate)).setTextColor(-1);

                TextView textView = root.findViewById(R.id.tvMessageDividerDate);
                Context context = root.getContext();

                Context context2 = itemView.getContext();
                Intrinsics.checkNotNullExpressionValue(context2, "itemView.context");
                Intrinsics.checkNotNullParameter(context2, "context");

                Object[] objectArr = new Object[1];
                objectArr[0] = AppUtils.formatRelativeTime(((ChatJoinedModel)item).timestamp, context2);

                // The relative join time fills the single format argument of time_joined.
                textView.setText(context.getString(R.string.time_joined, objectArr));
            }
        }
    }

    /**
     * Holder for view type 1, the local user's own messages; rows are aligned with 1.0f instead of
     * the 0.0f used by the other message holders.
     */
    public static final class OwnMessageViewHolder extends MessageViewHolder
    {
        @Override
        public void bindItem(ChatModel item)
        {
            Intrinsics.checkNotNullParameter(item, "item");
            super.bindItem(item);
            if (item instanceof ChatMessageRow) { } else item = null;
            if (item != null) super.applyAlignment((ChatMessageRow)item, 1.0f);
        }

        public OwnMessageViewHolder(View view, ChatInteractor chatInteractor, boolean isGroup, ItemListener listener, ImageAdapter.OnImageClickListener mediaClickedController)
        {
            super(view, chatInteractor, isGroup, listener, mediaClickedController);
            Intrinsics.checkNotNullParameter(chatInteractor, "chatInteractor");
            Intrinsics.checkNotNullParameter(listener, "listener");
            Intrinsics.checkNotNullParameter(mediaClickedController, "mediaClickedController");
        }
    }

    /**
     * Codes: 0 other users' messages, 1 own messages, 2 date dividers, 3 joined markers, 4
     * status-2 messages, 5 null or unknown items. These must match the ordinal branches in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int i) {
        ChatModel item = getItemAt(i);
        // A null item at this position maps to the empty placeholder type.
        if (item == null) return 0x05;
        if (item instanceof ChatMessageRow) {
            ChatMessageRow messageRow = (ChatMessageRow) item;
            // Status is tested before ownership, so an own message with status 2 still gets type
            // 4, not 1.
            if (messageRow.status == 2) { return 0x04; }
            // The message id is parsed back into a MessageKey; hasType with the local owner
            // decides whether the row is the user's own message.
            if (MessageKey.fromString(messageRow.messageId).hasType(OSAdapter.getInstance().getLocalOwner())) { return 0x01; }
            return 0x0;
        } else if (item instanceof ChatDateModel) { return 0x02;
        } else if (item instanceof ChatJoinedModel) { return 0x03;
        } else return 0x05;
    }

    /**
     * Identity is the class plus timestamp for dividers and joined markers, or lastChanged (the row's sequence number) for
     * messages; contents compare by equals.
     */
    public static final DiffUtil.ItemCallback<ChatModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<ChatModel>() {
        @Override
        public boolean areItemsTheSame(ChatModel oldItem, ChatModel newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Items of different model classes are never the same item, which also keeps the casts
            // below from failing.
            if (!Intrinsics.areEqual(oldItem.getClass(), newItem.getClass())) { return false; }
            if (oldItem instanceof ChatJoinedModel) { return ((ChatJoinedModel)oldItem).timestamp == ((ChatJoinedModel)newItem).timestamp; }
            if (oldItem instanceof ChatDateModel) { return ((ChatDateModel)oldItem).timestamp == ((ChatDateModel)newItem).timestamp; }
            if (oldItem instanceof ChatMessageRow) {
                ChatMessageRow row = (ChatMessageRow)newItem;
                // Message identity is lastChanged, so a row whose lastChanged differs is treated
                // as a different item rather than an updated one.
                return ((ChatMessageRow)oldItem).lastChanged == row.lastChanged;
            }
            // Any other ChatModel subclass in the list makes diffing throw here.
            throw new IllegalArgumentException("Unsupported type inserted in ChatAdapter.listData: " + oldItem.getClass());
        }

        @Override
        public boolean areContentsTheSame(ChatModel oldItem, ChatModel newItem) {
            Intrinsics.checkNotNullParameter(oldItem, "oldItem");
            Intrinsics.checkNotNullParameter(newItem, "newItem");
            // Contents match only when equals holds; the class test repeats the guard from
            // areItemsTheSame.
            return Intrinsics.areEqual(oldItem.getClass(), newItem.getClass()) && Intrinsics.areEqual(oldItem, newItem);
        }
    };

    /**
     * ConversationType.values()[i].ordinal() equals i, so the view type code selects the branch
     * directly; a code not below the number of ConversationType constants throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        ClickableViewHolder<ChatModel> holder;
        Intrinsics.checkNotNullParameter(parent, "parent");
        int ordinal = ConversationType.values()[i].ordinal();
             // The three message holders share list_item_message_v2 and the divider and joined
             // holders share list_conversation_date; only the holder class differs.
             if (ordinal == 0) { holder = new DefaultMessageViewHolder(CommunityIdentity.inflate(parent, R.layout.list_item_message_v2), this.chatInteractor, this.isGroupChat, this.listener, this.mediaClickedController); }
        else if (ordinal == 1) { holder = new OwnMessageViewHolder(CommunityIdentity.inflate(parent, R.layout.list_item_message_v2), this.chatInteractor, this.isGroupChat, this.listener, this.mediaClickedController); }
        else if (ordinal == 2) { holder = new DateDividerViewHolder(CommunityIdentity.inflate(parent, R.layout.list_conversation_date)); }
        else if (ordinal == 3) { holder = new JoinedViewHolder(CommunityIdentity.inflate(parent, R.layout.list_conversation_date)); }
        else if (ordinal == 4) { holder = new IncomingMessageViewHolder(CommunityIdentity.inflate(parent, R.layout.list_item_message_v2), this.chatInteractor, this.isGroupChat, this.listener, this.mediaClickedController); }
        else if (ordinal == 5) holder = new EmptyViewHolder(CommunityIdentity.inflate(parent, R.layout.list_item_empty));
        else throw new NoWhenBranchMatchedException();
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder from onCreateViewHolder is a ClickableViewHolder, so this cast holds for
        // views created by this adapter.
        ClickableViewHolder<ChatModel> holder = (ClickableViewHolder<ChatModel>)viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        ChatModel item = getItemAt(i);
        // Positions without an item are not bound, so the holder keeps its previous content.
        if (item != null) holder.bindItem(item);
    }

    public ChatAdapter(ChatInteractor chatInteractor, boolean isGroup, ItemListener listener, ImageAdapter.OnImageClickListener mediaClickedController)
    {
        // DIFF_CALLBACK drives the base adapter's diffing of submitted data.
        super(DIFF_CALLBACK, null, null, 6);
        // Only chatInteractor is checked here; a null listener or mediaClickedController throws
        // later, when the first message holder's constructor checks it.
        Intrinsics.checkNotNullParameter(chatInteractor, "chatInteractor");
        this.chatInteractor = chatInteractor;
        this.isGroupChat = isGroup;
        this.listener = listener;
        this.mediaClickedController = mediaClickedController;
    }
}

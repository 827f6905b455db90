package app.chatlist;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.lifecycle.LifecycleOwner;

import app.endpoint.FederationID;
import app.intent.DateUtilsKt;
import app.intent.LetterTileRenderer;
import app.interactors.ConversationInteractor;
import app.interactors2.MiviViaInteractor2;
import app.messaging.Conversation;
import app.messaging.ConversationManager;
import app.messaging.ConversationMetadata;
import text.StringUtils;
import app.transfer.MessageKey;
import app.tunnel.ImageViewExtensionsKt;
import app.ui.AndroidUtils;
import app.ui.viewholder.ClickableViewHolder;
import app.util3.BitmapExtensionsKt;
import app.util3.ViewExtensionsKt;

import conversation.ConversationItem;

import io.society.R;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import ui.list.ItemListener;
import ui.signet.AppConfig;

/**
 * Binds a ConversationItem to one chat list row. bindItem sets every part of the row, and
 * bindWithPayloads refreshes only the parts named in the payloads.
 */
public class ConversationViewHolder extends ClickableViewHolder{
	 
	public final ConversationInteractor chatListInteractor;

	    public final LifecycleOwner lifecycleOwner;
	    public final MiviViaInteractor2 stateHolder;

	    public ConversationViewHolder(View view, ConversationInteractor chatListInteractor, LifecycleOwner lifecycleOwner, ItemListener itemListener) {
	        super(view, itemListener);
	        this.chatListInteractor = chatListInteractor;
	        this.lifecycleOwner = lifecycleOwner;
	        // Created once per holder and reused on every bind to look up sender display names.
	        this.stateHolder = new MiviViaInteractor2(null, null, 3);
	    }

	    /**
	     * Full bind. The conversation is looked up and stored on the item first because loadAvatar
	     * reads conversationItem.conversation at the end.
	     */
	    @Override public void bindItem(Object item){
	    	final ConversationItem conversationItem=(ConversationItem)item;
	        this.chatListInteractor.miviVia.checkLoggedIn();
	        Conversation conversation=ConversationManager.getConversation(conversationItem.conversationId);
	        conversationItem.conversation = conversation;
	        this.itemView.setOnClickListener(this);
	        this.itemView.setOnLongClickListener(this);
	        ((TextView) this.itemView.findViewById(R.id.tvConversationsItemTitle)).setText(conversationItem.getTitle());
	        bindDescription(conversationItem);
	        updateMessageCount(conversationItem);
	        View view = this.itemView;
	        // Both branches set the same five colors so a recycled row never keeps the previous
	        // item's color scheme.
	        if (conversationItem.isAccessible()) {
	            ((CardView) view.findViewById(R.id.conversationCard)).setCardBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.mivivia_blue));
	            ((TextView) view.findViewById(R.id.tvConversationsItemDescription)).setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
	            ((TextView) view.findViewById(R.id.tvConversationsItemTitle)).setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
	            ((TextView) view.findViewById(R.id.tvConversationItemLastChanged)).setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
	            ((ImageView) view.findViewById(R.id.ivConversationMuted)).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), R.color.white)));
	        } else {
	            ((CardView) view.findViewById(R.id.conversationCard)).setCardBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.card_color));
	            ((TextView) view.findViewById(R.id.tvConversationsItemDescription)).setTextColor(ContextCompat.getColor(view.getContext(), R.color.material_on_background_emphasis_high_type));
	            ((TextView) view.findViewById(R.id.tvConversationsItemTitle)).setTextColor(ContextCompat.getColor(view.getContext(), R.color.material_on_background_emphasis_high_type));
	            ((TextView) view.findViewById(R.id.tvConversationItemLastChanged)).setTextColor(ContextCompat.getColor(view.getContext(), R.color.material_on_background_emphasis_medium));
	            ((ImageView) view.findViewById(R.id.ivConversationMuted)).setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(view.getContext(), R.color.icon_color)));
	        }
	        loadAvatar(conversationItem);
	        updateMuteIcon(conversationItem);
	        formatTimestamp(conversationItem);
	    }

	    /**
	     * With an empty payload list only the super call runs. Otherwise the mute icon and
	     * timestamp always refresh, and image, title, description and count refresh only when
	     * their update type is present.
	     */
	    @Override public void bindWithPayloads(Object item, List payloads){
	    	final ConversationItem conversationItem=(ConversationItem)item;
	    	super.bindWithPayloads((ConversationItem)conversationItem, payloads);
	    	if (!payloads.isEmpty()) {
	            updateMuteIcon((ConversationItem)conversationItem);
	            formatTimestamp((ConversationItem)conversationItem);
	    	    if (payloads.contains(ClickableViewHolder.UpdateType.IMAGE_UPDATE)) {
	    	        loadAvatar((ConversationItem)conversationItem);
	    	    }
	    	    if (payloads.contains(ClickableViewHolder.UpdateType.NAME_UPDATE)) {
	    	        ((TextView) this.itemView.findViewById(R.id.tvConversationsItemTitle)).setText(((ConversationItem)conversationItem).getTitle());
	    	    }
	    	    if (payloads.contains(ClickableViewHolder.UpdateType.DESCRIPTION_UPDATE)) {
	    	       bindDescription((ConversationItem)conversationItem);
	    	    }
	    	    if (payloads.contains(ClickableViewHolder.UpdateType.MESSAGE_COUNT_UPDATE)) {
	    	        updateMessageCount((ConversationItem)conversationItem);
	    	    }
	    	}
	    }

	    /**
	     * The icon is shown only when stats exist and archived is true. Null stats count as not
	     * muted.
	     */
	    public final void updateMuteIcon(ConversationItem item){
	    	final ConversationItem conversationItem=item;
	    	View view = this.itemView;
	        boolean muted = false;
	        ConversationMetadata stats = conversationItem.getStats();
	        if (stats != null) {
	            muted = stats.archived;
	        }
	        if (muted) {
	            ImageView ivMuted = (ImageView)view.findViewById(R.id.ivConversationMuted);
	            ViewExtensionsKt.show(ivMuted);
	            return;
	        }
	        {
	            ImageView ivMuted = (ImageView)view.findViewById(R.id.ivConversationMuted);
	            ViewExtensionsKt.hide(ivMuted);
	            return;
	        }
	    }

	    public void  bindDescription(ConversationItem item){
	    	final ConversationItem conversationItem=item;
	    		View view = this.itemView;
	    	    ((TextView) view.findViewById(R.id.tvConversationsItemDescription)).setAlpha(0.7F);
	    	    ConversationMetadata stats = conversationItem.getStats();
	    	    String topicTitle = stats == null ? null : stats.title;
	    	    String senderName = null;
	    	    int appConfig = AppConfig.VERSION_CODE;
	    	    if (topicTitle == null) {
	    	        topicTitle = "";
	    	    }
	    	    // A null or empty topic title clears the description and skips the sender lookup
	    	    // entirely.
	    	    if (topicTitle.length() == 0) {
	    	        ((TextView) view.findViewById(R.id.tvConversationsItemDescription)).setText(topicTitle);
	    	        return;
	    	    }
	    	    FederationID lastMessageUserID = null;
	    	    ConversationMetadata stats2 = conversationItem.getStats();
	    	    MessageKey lastMessage = stats2 == null ? null : stats2.lastMessage;
	    	    if (lastMessage != null) {
	    	        lastMessageUserID = lastMessage.type;
	    	    }
	    	    // Objects.equals treats two nulls as equal, so a conversation with no last message
	    	    // and a null own id also gets the "you" label.
	    	    if (Objects.equals(lastMessageUserID, conversationItem.myFederationId)) {
	    	        senderName = view.getContext().getString(R.string.you);
	    	    } else {
	    	        // Any failure while resolving the endpoint leaves senderName null instead of
	    	        // aborting the bind.
	    	        try {
	    	            FederationID otherUserId = null;
	    	            ConversationMetadata stats3 = conversationItem.getStats();
	    	            MessageKey lastMessage3 = stats3 == null ? null : stats3.lastMessage;
	    	            if (lastMessage3 != null) {
	    	                otherUserId = lastMessage3.type;
	    	            }
	    	            if (otherUserId != null) {
	    	                senderName = stateHolder.getEndpointForFederation(otherUserId).getLabel();
	    	            }
	    	        } catch (Exception ignored) {
	    	            // Sender name stays empty when the endpoint can't be resolved.
	    	        }
	    	    }
	    	    ((TextView) view.findViewById(R.id.tvConversationsItemDescription)).setText(view.getContext().getString(R.string.two_values_separated_by_colon, senderName, topicTitle));

	    }

	    /**
	     * Returns the row's time label without touching a view. A sortTime of 0 yields "unknown".
	     * The same day gives a time such as "9:05 PM", then "yesterday", then a capitalized
	     * weekday within the last week, and otherwise the short M/d/yy form.
	     */
	    public final String formatTimestamp(ConversationItem item){
	    	final ConversationItem conversationItem=item;
	    	View view = this.itemView;
	    	long timestamp=conversationItem.sortTime;
	    	Context  context=view.getContext();
	    		String string2;
	    		String  string1;
		    	if (timestamp == 0) {
		    		string2= context.getString(R.string.unknown);
		    		return string2;
		    	} else {
		    	    	if (DateUtilsKt.isSameDay(new Date(timestamp), Calendar.getInstance().getTime())) {
		    	    		string1 = AndroidUtils.formatDate(timestamp,"h:mm aa");
						}else if(Objects.equals(LocalDate.now().minusDays(1L), AndroidUtils.toLocalDate(timestamp))) {
							string2 = context.getString(R.string.yesterday);
							string1 = string2;
				    	}else if(AndroidUtils.isWithinLastWeek(timestamp)){
	    	    		string1=  StringUtils.capitalize(AndroidUtils.formatDate(timestamp,"EEE"));
	    	    	}else {
	        	    string1=AndroidUtils.formatDate(timestamp, "M/d/yy");
	        	    		      }
	    	 }
		    	 string2 = string1;

		    	return string2;
		 }
	    
	    /**
	     * Loads the row avatar only while the image view is visible. The conversation's image
	     * bytes are preferred, and a 100 by 100 letter tile from the title is the fallback.
	     */
	    public final void loadAvatar(ConversationItem item){
	    	final ConversationItem conversationItem=item;
	    	View view = this.itemView;
   	        // 0 is View.VISIBLE. A hidden image skips both fetching and rendering.
   	        boolean isImageVisible = ((ImageView) view.findViewById(R.id.ivConversationsItemImage)).getVisibility() == 0;
   	        if (isImageVisible) {
   	            byte[] image = null;
   	            Conversation conversation = conversationItem.conversation;
   	            if (conversation != null) {
   	                Context context = this.itemView.getContext();
   	                image = AndroidUtils.getImageBytes(conversation, context, 5);
   	            }
   	            // Fall back to a letter tile built from the title.
   	            if (image == null) {
   	                LetterTileRenderer letterTileRenderer = LetterTileRenderer.instance;
   	                Context context2 = this.itemView.getContext();
   	                image = BitmapExtensionsKt.toByteArray(letterTileRenderer.createLetterTile(context2, 100, 100, conversationItem.getTitle()), 0, 1);
   	            }
   	            ImageView view2 = (ImageView) view.findViewById(R.id.ivConversationsItemImage);
   	            ImageViewExtensionsKt.loadRoundedImage(view2, image, 100, -1.0f, this.lifecycleOwner);
   	        }

	    }

	    public final void updateMessageCount(ConversationItem item){
	    	final ConversationItem conversationItem=item;
	    	View itemView = this.itemView;
	        ConversationMetadata stats = conversationItem.getStats();
	        // The badge count comes from stats.unreadMentions (the messages newer than the read
	        // marker). Missing stats give 0, which collapses the badge.
	        final long unread = (stats == null) ? 0L : stats.unreadMentions;
			if (unread > 0) {
				TextView countView = (TextView) itemView.findViewById(R.id.tvConversationsMessageCount);
				ViewExtensionsKt.show(countView);
				// Counts above nine are shown as "+".
				((TextView) itemView.findViewById(R.id.tvConversationsMessageCount)).setText(unread > 9L ? "+" : String.valueOf(unread));
			}else {
				TextView countView = (TextView) itemView.findViewById(R.id.tvConversationsMessageCount);
				ViewExtensionsKt.collapse(countView);
			 }
	    }


}

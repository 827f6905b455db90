/*
 * Row view model for one community in the community list. It derives a spanned title from the
 * community's HTML title, a subscribed flag from whether the conversation is on the device, and an
 * accessible flag from whether the current user owns it, and exposes them as LiveData for the item
 * layout. As a conversation listener it recomputes subscription and ownership when a conversation
 * with the same creator is added or deleted, using postValue so the update can arrive from a
 * background thread. reinitialize and setCommunity recompute with setValue, which LiveData allows
 * only on the main thread.
 */
package io.society.ui.communities.communitylist.viewmodels;

import android.text.Html;
import android.text.Spanned;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.binding2.RecyclerItem;
import app.community.SubheaderContract;
import app.messaging.ConversationListener;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.model2.ActionType;
import app.model2.ItemType;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;

import io.society.R;
import io.society.common.recyclerview.viewmodels.ReInitViewModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CommunityListItemViewModel
        extends ReInitViewModel
        implements SubheaderContract, ConversationListener {
    /**
     * Fixed at construction; the listener callbacks, reinitialize and refreshState read this
     * field, not communityData, so they keep using the original community after setCommunity.
     */
    public final Conversation community;
    public final MutableLiveData<Conversation> communityData;
    public final MutableLiveData<Boolean> subscribedData;
    public final MutableLiveData<Spanned> titleData;
    public final MutableLiveData<Boolean> accessibleData;
    /**
     * Read-only views of the same holders as the mutable fields above.
     */
    public final LiveData<Spanned> title;
    public final LiveData<Boolean> isSubscribed;
    public final LiveData<Boolean> isAccessible;
    @Override
    public LiveData<Boolean> getVisible() {
        return isSubscribed;
    }

    public CommunityListItemViewModel(Conversation _community) {
        super();
        Intrinsics.checkNotNullParameter(_community, "_community");
        this.community = _community;
        this.communityData = new MutableLiveData<>(_community);
        // The creator field serves as the conversation id for every on-device check and listener
        // match in this class.
        var conversationID = _community.creator;
        Intrinsics.checkNotNullExpressionValue(conversationID, "_community.conversationID");
        var subscribed = isConversationOnDevice(conversationID);
        this.subscribedData = new MutableLiveData<>(subscribed);
        // Flag 0 is the legacy HTML parsing mode, which separates block elements with blank lines.
        var spannedTitle = Html.fromHtml(_community.title, 0);
        Intrinsics.checkNotNullExpressionValue(spannedTitle, "fromHtml(_community.title, 0)");
        this.titleData = new MutableLiveData<>(spannedTitle);
        var accessible = _community.isOwner(miviVia.getCurrentUser());
        this.accessibleData = new MutableLiveData<>(accessible);
        this.title = titleData;
        this.isSubscribed = subscribedData;
        this.isAccessible = accessibleData;
    }

    /*!
     * Conversation changed event
     */
    @Override
    public void onConversationChanged(
            Conversation changedConversation,
            ActionType changeType,
            ItemType changeTarget,
            List<MessageKey> newMessages) {
        Intrinsics.checkNotNullParameter(changedConversation, "conversation");
        Intrinsics.checkNotNullParameter(changeType, "changeType");
        Intrinsics.checkNotNullParameter(changeTarget, "changeTarget");
        // Only an add on the matching community triggers a refresh; other change types and other
        // conversations are ignored.
        if (Intrinsics.areEqual(changedConversation.creator,
                community.creator) && changeType == ActionType.add) {
            refreshState();
        }
    }

    @Override
    public void onConversationDeleted(
            Conversation deletedConversation,
            ItemType modificationTarget,
            List<ChunkRecord> dependentUrls,
            List<MessageKey> newMessages) {
        Intrinsics.checkNotNullParameter(deletedConversation, "conversation");
        Intrinsics.checkNotNullParameter(modificationTarget, "changeTarget");
        // Only deletion of the conversation itself counts, not deletion of items inside it.
        if (modificationTarget == ItemType.conversation
                && Intrinsics.areEqual(deletedConversation.creator,
                community.creator)) {
            refreshState();
        }
    }

    @Override
    public void reinitialize() {
        // Recomputes title and subscription only; the accessible flag keeps its last value.
        this.titleData.setValue(Html.fromHtml(community.title, 0));
        this.subscribedData.setValue(isConversationOnDevice(community.creator));

    }

    public final void refreshState() {
        this.subscribedData.postValue(isConversationOnDevice(community.creator));
        this.accessibleData.postValue(community.isOwner(miviVia.getCurrentUser()));
    }

    @Override
    public LiveData<Spanned> getSpannedText() {
        return this.title;
    }

    public final void setCommunity(Conversation newCommunity) {
        Intrinsics.checkNotNullParameter(newCommunity, "newCommunity");
        // Updates the data, title and subscription, but not the accessible flag.
        this.communityData.setValue(newCommunity);
        this.titleData.setValue(Html.fromHtml(newCommunity.title, 0));
        this.subscribedData.setValue(isConversationOnDevice(newCommunity.creator));
    }

    @Override
    public RecyclerItem getItem() {
        // Binds this view model into the community row layout.
        return new RecyclerItem(this, R.layout.item_community_list, 12);
    }

    @Override
    public void onVaultChanged(ConversationId id, ItemType type,
                               List<ChunkRecord> updatedUrls,
                               List<MessageKey> newMessages) {
        // Vault changes do not refresh this row.
    }

    /**
     * Factory that builds a row view model for one community; it ignores the requested class and
     * always returns this type, so the unchecked cast holds only when asked for
     * CommunityListItemViewModel.
     */
    public static final class Factory implements ViewModelProvider.Factory {
        public final Conversation community;

        public Factory(Conversation _community) {
            Intrinsics.checkNotNullParameter(_community, "_community");
            this.community = _community;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new CommunityListItemViewModel(community);
        }
    }
}

/*
 * VaultViewModelFactory builds each view model around a ChatInteractor for one conversation, on
 * the shared adapter and the default dispatcher. onViewStart registers the model as both a
 * conversation-change and a message-change listener, and onViewStop removes both, so the
 * registrations follow the lifecycleObserver inherited from MiviViaViewModel.
 */
package io.society.viewmodels.vault;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.messaging.ConversationListener;
import kotlin.jvm.internal.DefaultConstructorMarker;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.model2.ActionType;
import app.model2.ItemType;
import app.transfer.ChangeListener;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import kotlin.jvm.internal.Intrinsics;
import app.interactors.ChatInteractor;
import app.wire.OSAdapter;
import kotlinx.coroutines.Dispatchers;

import io.society.miviVia.android.sdk.MiviViaViewModel;

import java.util.List;

/**
 * Listens to one vault conversation, through its ChatInteractor, only while the view is started. All callbacks do
 * nothing.
 */
public final class VaultViewModel extends MiviViaViewModel implements ConversationListener, ChangeListener {

    public final ChatInteractor vaultStore;

    public VaultViewModel(ChatInteractor vaultStore, DefaultConstructorMarker marker) {
        // Flag 1 selects the shared OSAdapter for the base class, the same instance the factory
        // gives vaultStore.
        super(null, 1);
        this.vaultStore = vaultStore;
    }

    @Override
    public void onViewStart() {
        // Registered as two listener kinds; each start adds both and each stop removes both.
        vaultStore.addConversationChangeListener(this);
        vaultStore.addMessageChangedListeners(this);
    }

    @Override
    public void onViewStop() {
        vaultStore.removeConversationChangeListener(this);
        vaultStore.removeMessageChangedListeners(this);
    }

    @Override
    public void onConversationChanged(Conversation changedConversation, ActionType changeType, ItemType changeTarget, List<MessageKey> changePairs) {
    }

    @Override
    public void onConversationDeleted(Conversation changedConversation, ItemType changeTarget, List<ChunkRecord> changedPosts, List<MessageKey> messageChangePairs) {
    }

    @Override
    public void onVaultChanged(ConversationId conversationID, ItemType changeTarget, List<ChunkRecord> changedChunks, List<MessageKey> changePairs) {
    }

    @Override
    public void onChanged(ChunkRecord changedChunk, ActionType changeType, ItemType changeTarget) {
    }

    @Override
    public void onDeleted(ChunkRecord chunkRecord, MessageKey messageKey, ItemType changeTarget) {

    }

    /**
     * NewInstanceFactory is extended, but create is overridden, so its no-argument constructor
     * route is not used for this model.
     */
    public static final class VaultViewModelFactory extends ViewModelProvider.NewInstanceFactory {

        public final ConversationId conversationID;

        public VaultViewModelFactory(ConversationId conversationID) {
            this.conversationID = conversationID;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");

            // Each create call builds a new ChatInteractor for conversationID, held only by the new
            // view model.
            ChatInteractor vaultStore = new ChatInteractor(conversationID, OSAdapter.getInstance(), Dispatchers.getDefault());
            return (T) new VaultViewModel(vaultStore, null);
        }
    }
}

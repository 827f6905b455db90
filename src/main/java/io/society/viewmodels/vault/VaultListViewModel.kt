package io.society.viewmodels.vault

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.messaging.ConversationListener
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import io.society.miviVia.android.sdk.MiviViaViewModel
import logging.Logger2
import app.messaging.Conversation
import app.messaging.ProductArea
import app.model2.ActionType
import app.model2.ItemType
import app.conversations.ChatListState
import app.conversations.ConversationState
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import kotlinx.coroutines.Job

class VaultListViewModel : MiviViaViewModel(), ConversationListener {

    /**
     * Must be assigned before publishVaultList runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var _vaultState: MutableLiveData<ChatListState<ConversationState>>

    override fun onViewStart() {
        throw NullPointerException()
    }

    override fun onViewStop() {
        throw NullPointerException()
    }

    override fun onConversationChanged(
        conversation: Conversation,
        changeType: ActionType,
        changeTarget: ItemType,
        changeKeys: List<MessageKey>?
    ) {
        // Conversations of the messaging area return here, before any coroutine is launched, so
        // they never trigger a list refresh.
        if (conversation.type == ProductArea.messaging) {
            // Skips building the interpolated message when no logging tree is planted.
            if (Logger2.treeCount() > 0) {
                Logger2.debug(null, "conversationChanged: conversation type [${conversation.type}] don't worry running any UI Updates")
            }
            return
        }
        viewModelScope.launch {
            throw NullPointerException()
        }
    }

    override fun onConversationDeleted(
        conversation: Conversation,
        changeTarget: ItemType,
        changedItems: List<ChunkRecord>?,
        deletedRecords: List<MessageKey>?
    ) {
        viewModelScope.launch {
            throw NullPointerException()
        }
    }


    fun publishVaultList(vaultList: List<Conversation>?) {
        // A null list is published as an empty Loaded list, so observers never receive null.
        _vaultState.value = ChatListState.Content(ConversationState.Loaded(vaultList ?: emptyList()))
    }

    /**
     * Runs on every ON_START of the observed lifecycle and returns the started coroutine's handle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun refreshVault(): Job {
        return viewModelScope.launch {
            throw NullPointerException()
        }
    }


}

/*
 * Receives conversation, chunk-change and connection events in one ViewModel and acts on only two
 * kinds: message additions and whole-conversation deletions. Both are limited to conversations
 * whose creator is null. Every other event, and clearing of the ViewModel, runs an empty body.
 */
package app.conference

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.messaging.ConversationListener
import app.dispatch.ConnectionRole
import app.dispatch.EventListener
import app.endpoint.NodeSettings
import logging.Logger2
import app.messaging.Conversation
import app.messaging.ConversationId
import app.model2.ActionType
import app.model2.ItemType
import app.transfer.ChangeListener
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import java.util.Objects
import kotlinx.coroutines.launch

class ConferenceCallHandlerViewModel : ViewModel(), ConversationListener, ChangeListener, EventListener {

    fun observeCallActive(observer: Observer<Boolean>) {
        throw NullPointerException()
    }


    /**
     * No cleanup runs here. Coroutines started in viewModelScope are cancelled by the ViewModel
     * framework when it is cleared.
     */
    override fun onCleared() {


    }

    override fun onChanged(message: ChunkRecord, changeType: ActionType, changeTarget: ItemType) {
        message.key.type
        throw NullPointerException()
    }

    override fun onConversationChanged(
        conversation: Conversation,
        changeType: ActionType,
        changeTarget: ItemType,
        list: List<MessageKey>?
    ) {
        // Conversations that have a creator are skipped entirely, whatever the change type or
        // target.
        if (conversation.creator == null) {

            when (changeTarget) {
                ItemType.message -> {
                    when (changeType) {
                        ActionType.add -> {
                            // The message is built and logged only when Logger2.count() is
                            // positive.
                            if (Logger2.count() > 0) {
                                // A null key list logs a size of -1, so "Adding data for message
                                // :-1" marks a missing list, while an empty list logs 0.
                                Logger2.log(null, "Adding data for message :${list?.size ?: -1}")
                            }
                            if (list != null) {
                                for (item in list) {
                                    item.type
                                    throw NullPointerException()
                                }
                            }
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Message deletions are received but cause no action.
     */
    override fun onDeleted(
        message: ChunkRecord?,
        messageID: MessageKey,
        changeTarget: ItemType
    ) {

    }

    override fun onConversationDeleted(conversation: Conversation, changeTarget: ItemType, list: List<ChunkRecord>?, list1: List<MessageKey>?) {
        // Only a deletion that targets the whole conversation, and then only for one with a null
        // creator, starts work. Other targets do nothing.
        when(changeTarget){
            ItemType.conversation -> {

                if (conversation.creator == null) {


                        // The work is tied to viewModelScope, so it is cancelled if the ViewModel
                        // is cleared before it finishes.
                        viewModelScope.launch {
                            Objects.requireNonNull(this@ConferenceCallHandlerViewModel)
                            Objects.requireNonNull(this@ConferenceCallHandlerViewModel)
                            throw NullPointerException()
                        }



                }
            }
            else -> {
            }
        }
    }

    /**
     * Vault changes are received but ignored.
     */
    override fun onVaultChanged(
        nodePath: ConversationId?,
        action: ItemType?,
        updatedMessages: List<ChunkRecord>?,
        updatedMessageFIs: List<MessageKey>?
    ) {

    }

    /**
     * Backlog progress, including percent and role, is ignored.
     */
    override fun onBacklogChanged(
        node: NodeSettings?,
        isBacklog: Boolean,
        percent: Double,
        role: ConnectionRole?
    ) {

    }

    /**
     * Connection state changes are ignored.
     */
    override fun onConnected(node: NodeSettings?, connected: Boolean, role: ConnectionRole?) {

    }


}

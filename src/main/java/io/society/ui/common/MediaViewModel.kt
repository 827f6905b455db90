/*
 * Holds the media a viewer shows from one message or conversation and turns store callbacks into
 * events for the screen. setMedia sets the message key, conversation and envelopes. onViewStart
 * registers with the conversation listener lists, and with MessageManager when a key is set;
 * onViewStop undoes both. Change callbacks mark an envelope deleted once no part of type "13"
 * refers to it, and they emit ALL_MEDIA_DELETED when every envelope is marked. Per-message change
 * kinds collect in dataMap and are published as copies.
 */
package io.society.ui.common

import androidx.lifecycle.MutableLiveData
import app.messaging.ConversationListener
import app.listener2.asyncCoroutineWithDefaults
import logging.Logger2
import app.message2.ChunkId
import app.message2.Envelope
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.model2.ActionType
import app.model2.ItemType
import app.transfer.ChangeListener
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.transfer.MessageManager
import androidx.lifecycle.viewModelScope
import io.society.miviVia.android.sdk.MiviViaViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import app.message.Resolution

class MediaViewModel : MiviViaViewModel(), ConversationListener, ChangeListener {
    /**
     * Maps a root chunk ID to whether its envelope was found missing. setMedia seeds false entries
     * and the change callbacks set them to true.
     */
    val rootChunkDeleted = mutableMapOf<ChunkId, Boolean>()

    var messageKey = MutableLiveData<MessageKey?>()
    val conversationId = MutableLiveData<ConversationId?>()
    var envelopes = MutableLiveData<List<Envelope>?>()
    var position = MutableLiveData<Int?>(-1)

    enum class MediaEvent {
        DEFAULT, ALL_MEDIA_DELETED,CONVERSATION_DELETED,MESSAGE_DELETED
    }

    /**
     * A StateFlow passes on a value only when it differs from the current one, so repeating the
     * same event, such as a second ALL_MEDIA_DELETED, reaches no collector.
     */
    var events = MutableStateFlow(MediaEvent.DEFAULT)

    /**
     * What happened to the media the chat screen has selected (replaced, deleted, or the chat
     * closed); DEFAULT once it has been handled.
     */
    enum class MediaDeletionState {
        DEFAULT, REPLACED, DELETED, CHAT_CLOSED
    }

    /** The current deletion state of the selected media; ClearDataContinuation resets it. */
    val deletionEmitter = MutableStateFlow(MediaDeletionState.DEFAULT)
    /**
     * The quality chosen for the media about to be sent; the chat screen applies each choice to its
     * attachments. It keeps no value, so a choice reaches only the collectors of that moment.
     */
    val MediaSendOptions = MutableSharedFlow<Resolution>()
    /**
     * Maps a message key to the name of its latest change, either an ActionType name or "delete".
     * A later change to the same key overwrites it.
     */
    var dataMap = HashMap<MessageKey,String >()
    /**
     * Gets a fresh copy after each update. Emitting dataMap itself would compare equal to the
     * current value and be dropped, since that value is the same map changed in place.
     */
    var dataMapFlow = MutableStateFlow(HashMap(dataMap))
    override fun onChanged(
        message: ChunkRecord,
        changeType: ActionType,
        changeTarget: ItemType
    ) {
        if (messageKey.value == message.messageID) { //envelope change detected
            envelopes.value?.forEach { envelope ->
                val bodyParts = message.descriptor.getPartsByType("13")
                if (bodyParts.none {
                        it.rootChunk == envelope
                    }) {
                    rootChunkDeleted[envelope.rootChunkID] = true
                    checkIsAllMediaDeleted()
                }
            }

        }
    }

    override fun onConversationChanged(
        conversation: Conversation,
        changeType: ActionType,
        changeTarget: ItemType,
        messageKeys: List<MessageKey>?
    ) {
        // A conversation is matched by its creator field against the stored conversation ID.
        if (conversationId.value == conversation.creator) {
            // The conversation's own content is checked only when the media did not come from a
            // message; otherwise onChanged does this.
            if (messageKey.value == null) { //convo change detected
                envelopes.value?.forEach { envelope ->
                    val bodyParts = conversation.contentRef.getPartsByType("13")
                    if (bodyParts.none {
                            it.rootChunk == envelope
                        }) {
                        rootChunkDeleted[envelope.rootChunkID] = true
                        checkIsAllMediaDeleted()
                    }
                }
            }
            // If messageKeys is null, an unchanged copy is emitted, and the StateFlow drops it.
            if (changeTarget == ItemType.message) {
                asyncCoroutineWithDefaults(viewModelScope) {
                    messageKeys?.forEach {
                        dataMap[it] = changeType.name
                    }
                    if (Logger2.outputCount() > 0) {
                        Logger2.log(null, "Data Map = new add " + dataMap)
                    }
                    dataMapFlow.emit(HashMap(dataMap))
                }
            }
        }
    }

    override fun onConversationDeleted(
        conversation: Conversation,
        changeTarget: ItemType,
        chunks: List<ChunkRecord>?,
        messageKeys: List<MessageKey>?
    ) {
        if (conversationId.value == conversation.creator) {
            if (changeTarget == ItemType.conversation) {
                asyncCoroutineWithDefaults(viewModelScope) {
                    events.emit(MediaEvent.CONVERSATION_DELETED)
                }
            }
            // Both the listed keys and the message IDs of the listed chunks are marked "delete".
            if (changeTarget == ItemType.message) {
                asyncCoroutineWithDefaults(viewModelScope) {
                    messageKeys?.forEach {
                        dataMap[it] = "delete"
                    }
                    chunks?.forEach {
                        dataMap[it.messageID] = "delete"
                    }
                    if (Logger2.outputCount() > 0) {
                        Logger2.log(null, "Data Map = new delete " + dataMap)
                    }
                    dataMapFlow.emit(HashMap(dataMap))

                }
            }
        }
    }

    override fun onViewStart() {
        miviVia.checkLoggedIn()
        // addIfAbsent keeps repeated starts from registering the model twice in either list.
        miviVia.conversationListeners.addIfAbsent(this as ConversationListener)
        ConversationManager.listeners.addIfAbsent(this as ConversationListener)

        messageKey.value?.let {
            miviVia.checkLoggedIn()
            miviVia.nodeMap.put(this, it)
            MessageManager.addListener(this, it)
        }
    }

    override fun onViewStop() {
        miviVia.checkLoggedIn()
        miviVia.conversationListeners.remove(this)
        ConversationManager.listeners.remove(this)

        // This must be the key used at onViewStart, or the removal will not match the
        // registration.
        messageKey.value?.let {
            miviVia.checkLoggedIn()
            miviVia.nodeMap.remove(this, it)
            MessageManager.removeListener(this, it)
        }
    }

    override fun onDeleted(
        message: ChunkRecord,
        messageID: MessageKey,
        changeTarget: ItemType
    ) {
        if (messageKey.value == messageID) {
            asyncCoroutineWithDefaults(viewModelScope) {
                events.emit(MediaEvent.MESSAGE_DELETED)
            }
        }
    }

    fun checkIsAllMediaDeleted() {
        // Fires once no entry is false. For example, after A and B are both true, contains(false)
        // is false. An empty map also passes.
        if (!rootChunkDeleted.values.contains(false)) {
            asyncCoroutineWithDefaults(viewModelScope) {
                events.emit(MediaEvent.ALL_MEDIA_DELETED)
            }
        }
    }

    /**
     * Call this before onViewStart, which registers the per-message listener only when messageKey
     * is already set. Entries from earlier calls are cleared from rootChunkDeleted; the current
     * envelopes are set to false.
     */
    fun setMedia(messageKey: MessageKey?, conversationID: ConversationId, envelopes: List<Envelope>?, position: Int) {
        this.messageKey.value = messageKey
        this.conversationId.value = conversationID
        this.envelopes.value = envelopes
        this.position.value = position
        rootChunkDeleted.clear()
        // Entries are keyed by root chunk ID, so envelopes that share an ID share one flag.
        this.envelopes.value?.forEach {
            rootChunkDeleted[it.rootChunkID] = false
        }
    }

    override fun onVaultChanged(
        conversationID: ConversationId,
        changeTarget: ItemType,
        chunks: List<ChunkRecord>?,
        messageKeys: List<MessageKey>?
    ) {
        // Any vault change for the shown conversation is reported as CONVERSATION_DELETED,
        // whatever the change target.
        if (conversationId.value == conversationID) {
            asyncCoroutineWithDefaults(viewModelScope) {
                events.emit(MediaEvent.CONVERSATION_DELETED)
            }
        }
    }
}

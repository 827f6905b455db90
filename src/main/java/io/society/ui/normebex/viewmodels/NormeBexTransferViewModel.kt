/*
 * Keeps a sorted list of NormeBex transfer items in step with conversation, message and endpoint
 * events, and republishes the whole list to observers after each change. onViewStart registers the
 * view model with the conversation, session, endpoint and message listener lists, and onViewStop
 * removes it from the same lists; onCleared calls onViewStop too. Events that add items pass
 * conversations to the subclass's toItems. Events that delete items go through removeTransfers,
 * which spares finished transfers unless forced. Each path here that changes the list then calls
 * publishItems, which posts a snapshot of the list to itemsLiveData.
 */
package io.society.ui.normebex.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.model2.ActionType
import app.model2.ItemType
import app.model2.SortedList
import app.endpoint.EndpointListener
import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.endpoint.NodeSettings
import io.society.miviVia.android.sdk.MiviViaViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.messaging.ConversationListener
import events.EventLiveData
import logging.Logger2 as Logger
import app.transfer.ChangeListener
import app.transfer.ChunkRecord
import app.transfer.ChunkSourceType
import app.transfer.MessageKey
import app.transfer.MessageManager
import app.transfer.TransferListener
import sorting.SortMode
import app.model.NormeBexPlaceholderItem
import app.model.NormeBexTransferItem
import app.model.TransferState
import app.message2.Envelope

/**
 * Base for NormeBex transfer screens. It listens to conversation, message, transfer and endpoint
 * events, keeps transferItems in step with them, and publishes the list through itemsLiveData.
 * Subclasses decide how conversations become items.
 */
abstract class NormeBexTransferViewModel :
    MiviViaViewModel(),
    ConversationListener,
    ChangeListener,
    TransferListener,
    EndpointListener {

    /**
     * Plain singleton states meant for uiState; nothing in this class sets one.
     */
    sealed class UiState {
        object Idle : UiState()
        object Succeeded : UiState()
        object Failed : UiState()
        object Refreshing : UiState()
        object Loading : UiState()
    }

    /**
     * Called by abortDrop on the IO dispatcher, only after the item has been force-removed and the
     * list republished.
     */
    abstract fun onAborted(item: NormeBexTransferItem)

    /**
     * Called from onConversationChanged and onChanged, each time with a one-element list; the
     * result goes to transferItems.addAll and is then published.
     */
    abstract fun toItems(conversations: List<Conversation>): Collection<NormeBexTransferItem>

    /**
     * ensureReady runs before each group of registrations. addIfAbsent keeps a repeated start from
     * registering this view model twice in the same list.
     */
    override fun onViewStart() {
        miviVia.ensureReady()
        miviVia.conversationListeners.addIfAbsent(this)
        ConversationManager.listeners.addIfAbsent(this)
        miviVia.ensureReady()
        miviVia.sessionListeners.addIfAbsent(this)
        EndpointManager.listeners.addIfAbsent(this)
        miviVia.ensureReady()
        MessageManager.listeners.addIfAbsent(this)
    }

    /**
     * Unregisters from the same listener lists as onViewStop, so the managers stop calling this
     * view model once it is cleared.
     */
    override fun onCleared() {
        onViewStop()
    }

    override fun onViewStop() {
        miviVia.ensureReady()
        miviVia.conversationListeners.remove(this)
        ConversationManager.listeners.remove(this)
        miviVia.ensureReady()
        miviVia.sessionListeners.remove(this)
        EndpointManager.listeners.remove(this)
        miviVia.ensureReady()
        MessageManager.listeners.remove(this)
    }

    /**
     * Passes force = true, so even RECEIVED or SENT items are removed. The returned Job lets a
     * caller wait for or cancel the abort.
     */
    fun abortDrop(item: NormeBexTransferItem): Job = viewModelScope.launch(Dispatchers.IO) {
        removeTransfers(item, true)
        onAborted(item)
    }

    /**
     * A null id returns null without touching ConversationManager.
     */
    fun getConversation(conversationId: ConversationId?): Conversation? = conversationId?.let {
        miviVia.ensureReady()
        ConversationManager.getConversation(it)
    }

    /**
     * A null key returns null without touching MessageManager.
     */
    fun getMessage(messageKey: MessageKey?): ChunkRecord? = messageKey?.let {
        miviVia.ensureReady()
        MessageManager.recoverMessage(it)
    }

    fun setItem(item: NormeBexTransferItem) = setItems(listOf(item))

    /**
     * Each item is reinserted into the sorted list one by one, then the list is published once for
     * the whole batch.
     */
    fun setItems(items: Collection<NormeBexTransferItem>) {
        items.forEach(transferItems::reinsert)
        publishItems()
    }

    /**
     * Example: a SENT item with force = false filters to an empty list. removeAll then removes
     * nothing, but the list is still republished.
     */
    fun removeTransfers(item: NormeBexTransferItem, force: Boolean = false) {
        // Finished transfers are only removed when forced
        val removed = listOf(item).filter {
            force || (it.state != TransferState.RECEIVED && it.state != TransferState.SENT)
        }
        try {
            transferItems.lock.writeLock().lock()
            transferItems.items.removeAll(removed)
        } finally {
            // Unlocking in finally frees the write lock even if removeAll throws.
            transferItems.lock.writeLock().unlock()
        }
        publishItems()
    }

    /**
     * Looks the item up by equality under the read lock and reports, without changing the list,
     * whether its transferred total has not gone down. Null totals count as 0. Example: stored
     * 500, update 300 gives false; update 500 gives true; an item not in the list always gives
     * true.
     */
    fun shouldUpdate(updatedItem: NormeBexTransferItem): Boolean {
        val found = try {
            transferItems.lock.readLock().lock()
            val id = transferItems.items.indexOf(updatedItem)
            if (id >= 0) transferItems.items[id] else null
        } finally {
            transferItems.lock.readLock().unlock()
        }
        var shouldUpdate = true
        if (found != null) {
            val oldItem = found
            val oldTotal = oldItem.totalTransferred ?: 0L
            val newTotal = updatedItem.totalTransferred ?: 0L
            shouldUpdate = oldTotal <= newTotal
            if (!shouldUpdate && Logger.level() > 0) {
                Logger.debug(null, "shouldUpdateOnTransferredConstraint: Total Transferred - OldItem: ${oldItem.totalTransferred} <= UpdatedItem: ${updatedItem.totalTransferred} = $shouldUpdate")
            }
        }
        return shouldUpdate
    }

    override fun onEndpointChanged(endpoint: NodeSettings, changeTarget: ItemType) {
        // toList takes a snapshot, so removals inside the loop do not alter the collection being
        // iterated. Removal is unforced, so finished transfers from this endpoint stay.
        val items = transferItems.toList().filter { it.originId == endpoint.identity.endpointId }
        for (item in items)
            removeTransfers(item)
    }

    override fun onEndpointChangeDetail(endpoint: NodeSettings, changeType: ActionType, changeTarget: ItemType) {
    }

    override fun onConversationDeleted(
        conversation: Conversation,
        changeTarget: ItemType,
        messages: List<ChunkRecord>?,
        messageIds: List<MessageKey>?
    ) {
        if (Logger.level() > 0)
            Logger.debug(null, "conversationDeleted: ${conversation.type} DELETED ${changeTarget} ${messages?.size ?: "No Messages"} ${messageIds?.size ?: "No MessageIDs"}?")
        // Only NormeBex conversations are handled, and only conversation-level deletions remove
        // items. Items are matched by comparing their conversationId with conversation.creator.
        if (conversation.getType() == ProductArea.normeBex) {
            if (Logger.level() > 0)
                Logger.debug(null, "conversationDeleted: (${conversation.type}) DELETE ${messages?.size ?: "No Messages"} ${messageIds?.size ?: "No MessageIDs"}?")
            when (changeTarget) {
                ItemType.conversation -> {
                    // Filters a snapshot for the same reason as onEndpointChanged; finished
                    // transfers survive because removal is unforced.
                    val items = transferItems.toList().filter { it.conversationId == conversation.creator }
                    for (item in items)
                        removeTransfers(item)
                }
                else -> {}
            }
        }
    }

    override fun onConversationChanged(
        conversation: Conversation,
        changeType: ActionType,
        changeTarget: ItemType,
        messageIds: List<MessageKey>?
    ) {
        // Only the addition of a NormeBex conversation adds items. They are built by the subclass
        // through toItems.
        if (conversation.getType() == ProductArea.normeBex && changeType == ActionType.add) {
            when (changeTarget) {
                ItemType.conversation -> {
                    transferItems.addAll(toItems(listOf(conversation)))
                    publishItems()
                }
                else -> {}
            }
        }
    }

    /**
     * This and the other transfer and chunk callbacks below leave the list untouched.
     */
    override fun onTransferCreated(
        conversationID: ConversationId,
        messageId: MessageKey?,
        header: Envelope?,
        sourceType: ChunkSourceType?,
        data: ByteArray?,
        mime: String?
    ) {
    }

    override fun onChunkRemoved(
        conversationID: ConversationId,
        messageKey: MessageKey?,
        header: Envelope?,
        chunkKey: MessageKey?
    ) {
    }

    override fun onChunkProgress(
        conversationID: ConversationId,
        messageId: MessageKey?,
        envelope: Envelope?,
        federationID: FederationID,
        bytesSoFar: Long,
        totalBytes: Long
    ) {
    }

    override fun onChunkReceived(
        conversationID: ConversationId,
        messageId: MessageKey?,
        envelope: Envelope?,
        chunkKey: FederationID?
    ) {
    }

    override fun onTransferDeleted(conversationID: ConversationId, messageId: MessageKey?, header: Envelope?) {
    }

    /** Vault changes are no NormeBex drops: they only go through the listener's check. */
    override fun onVaultChanged(
        nodePath: ConversationId,
        action: ItemType,
        updatedMessages: List<ChunkRecord>?,
        updatedMessageFIs: List<MessageKey>?
    ) {
        validateConversationId(nodePath, action)
    }

    /**
     * The work runs in viewModelScope. The message-to-conversation lookup switches to the IO
     * dispatcher inside getConversationIdForMessageId.
     */
    override fun onChanged(message: ChunkRecord, changeType: ActionType, changeTarget: ItemType) {
        viewModelScope.launch {
            if (Logger.level() > 0)
                Logger.debug(null, "messageChanged : ${message.messageID} $changeTarget $changeType")
            // Only the first action type refreshes the conversation; the next four are ignored
            when (changeType.ordinal) {
                0 -> {
                    if (changeTarget != ItemType.message) return@launch
                    // A message with no known conversation yields null and causes no change.
                    val conversationId = getConversationIdForMessageId(message.messageID)
                    if (conversationId != null) {
                        miviVia.ensureReady()
                        val conversation = ConversationManager.getConversation(conversationId)
                        transferItems.addAll(toItems(listOf(conversation)))
                        publishItems()
                    }
                }
                1, 2, 3, 4 -> if (Logger.level() > 0) Logger.debug(null, "messageChanged (ignored) : Type = $changeType")
                else -> {}
            }
        }
    }

    override fun onDeleted(message: ChunkRecord, messageID: MessageKey, changeTarget: ItemType) {
        // The log line is written before launching, so it appears even if the lookup later finds
        // no conversation.
        if (Logger.level() > 0) Logger.debug(null, "messageDeleted : Message ${message.messageID ?: messageID} removed from system")
        viewModelScope.launch {
            val conversationId = getConversationIdForMessageId(messageID)
            if (conversationId != null) {
                // The placeholder stands in for the stored item. removeAll in removeTransfers
                // matches it by equality, and removal is unforced.
                removeTransfers(mapToNormeBexForRemovalForMiviViaListener(conversationId, messageID.type))
            }
        }
    }

    /**
     * Runs the MessageManager lookup on the IO dispatcher, so callers on the main thread do not
     * block.
     */
    private suspend fun getConversationIdForMessageId(messageID: MessageKey): ConversationId? =
        withContext(Dispatchers.IO) {
            miviVia.ensureReady()
            MessageManager.findConversationId(messageID)
        }

    /**
     * Uses the message key's type as the originator of the placeholder used for matching.
     */
    private fun mapToNormeBexForRemovalForMiviViaListener(
        conversationId: ConversationId,
        originator: FederationID
    ): NormeBexPlaceholderItem {
        if (Logger.level() > 0) Logger.debug(null, "mapToNormeBexForRemovalForMiviViaListener: O : $originator C: $conversationId")
        return NormeBexPlaceholderItem(conversationId, originator)
    }

    /**
     * postValue makes this callable from IO threads. If several posts arrive before the main
     * thread runs, observers receive only the last snapshot.
     */
    fun publishItems() = itemsLiveData.postValue(transferItems.getRange(0, transferItems.size().toLong()))

    @JvmField
    val itemsLiveData = MutableLiveData<List<NormeBexTransferItem>>(emptyList())

    /**
     * Starts as true. loading exposes the same flow read-only.
     */
    val loadingFlow = MutableStateFlow(true)

    @JvmField
    val loading: StateFlow<Boolean> = loadingFlow

    @JvmField
    val transferItems = SortedList<NormeBexTransferItem>(0, SortMode.DEFAULT)

    @JvmField
    val uiState = EventLiveData<UiState>(UiState.Idle)

}

/*
 * Shows the details of one endpoint as a set of state flows, all derived from a single replaying
 * shared flow. The flow gets a new snapshot whenever the endpoint may have changed. Between
 * onViewStart and onViewStop the model registers itself as a conversation, session, endpoint and
 * navigation listener, and as a message listener for each message key of jumpGate conversations.
 * Endpoint callbacks either push the new snapshot or navigate away. Message and conversation
 * callbacks reload the endpoint through miviVia.findEndpoint. Every push is emitted from a
 * coroutine, so the states update asynchronously rather than inside the callback.
 */
package io.society.ui.devicelist.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.messaging.ConversationListener
import app.devicedetail.flow.DeviceTypeCodeFlow
import app.devicedetail.flow.EndpointIdStringFlow
import app.devicedetail.flow.MappedBooleanFlow
import app.devicedetail.flow.MappedStringFlow
import app.devicedetail.flow.RecordTagFlow
import app.devicedetail.flow.RecordFunctionStringFlow
import app.devicedetail.flow.RecordSecondFunctionStringFlow
import app.devicedetail.flow.SecondaryIdStringFlow
import app.devicedetail.flow.StatusCodeFlow
import app.dispatch.ConnectionRole
import app.dispatch.EventListener
import app.endpoint.EndpointID
import app.endpoint.EndpointListener
import app.endpoint.EndpointManager
import app.endpoint.NodeSettings
import app.listener2.asyncCoroutineWithDefaults
import io.society.R
import io.society.common.navigation.NavigationViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.model2.ActionType
import app.model2.ItemType
import app.navigation2.NavBackInstruction
import app.navigation2.NavPopInstruction
import app.transfer.ChangeListener
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.transfer.MessageManager
import androidx.lifecycle.viewModelScope

class DeviceDetailViewModel private constructor(
    val endpointID: EndpointID,
) : NavigationViewModel(),
    EndpointListener,
    EventListener,
    ConversationListener,
    ChangeListener {

    // Single source of truth for the endpoint. Every state flow derives from this.
    // It replays the last snapshot: the states start collecting after init's first one.
    private val endpointFlow = MutableSharedFlow<NodeSettings?>(replay = 1)

    /**
     * Each state starts as null and uses SharingStarted.Lazily. It begins collecting on its first
     * subscriber and then keeps running for as long as viewModelScope lives.
     */
    @JvmField
    val nameState = StatusCodeFlow(endpointFlow).stateIn(viewModelScope, SharingStarted.Lazily, null)
    @JvmField
    val typeState = RecordFunctionStringFlow(endpointFlow).stateIn(viewModelScope, SharingStarted.Lazily, null)
    @JvmField
    val addressState = RecordSecondFunctionStringFlow(endpointFlow).stateIn(viewModelScope, SharingStarted.Lazily, null)
    @JvmField
    val statusState = RecordTagFlow(endpointFlow).stateIn(viewModelScope, SharingStarted.Lazily, null)
    /**
     * batteryState and isOnlineState get this view model as well as the endpoint flow, unlike the
     * other states.
     */
    @JvmField
    val batteryState = DeviceTypeCodeFlow(endpointFlow, this).stateIn(viewModelScope, SharingStarted.Lazily, null)
    @JvmField
    val firmwareState = EndpointIdStringFlow(endpointFlow).stateIn(viewModelScope, SharingStarted.Lazily, null)
    @JvmField
    val modelState = SecondaryIdStringFlow(endpointFlow).stateIn(viewModelScope, SharingStarted.Lazily, null)
    @JvmField
    val locationState = MappedStringFlow(endpointFlow).stateIn(viewModelScope, SharingStarted.Lazily, null)
    @JvmField
    val isOnlineState = MappedBooleanFlow(endpointFlow, this).stateIn(viewModelScope, SharingStarted.Lazily, null)

    init {
        // Runs after all property initializers, so endpointFlow and the states already exist. The
        // replayed first snapshot reaches states that start collecting later.
        reloadEndpoint()
    }

    // ── Lifecycle ───────────────────────────────────────────────────

    override fun onViewStart() {
        miviVia.ensureInitialized()
        // addIfAbsent keeps a repeated onViewStart from registering the same listener twice.
        miviVia.conversationListeners.addIfAbsent(this)
        ConversationManager.listeners.addIfAbsent(this)
        miviVia.ensureInitialized()
        miviVia.sessionListeners.addIfAbsent(this)
        EndpointManager.listeners.addIfAbsent(this)
        miviVia.addNavigationListener(this)
        // Each message key is registered in two places, nodeMap and MessageManager. onViewStop
        // undoes both for the same keys.
        miviVia.getConversationsByType(ProductArea.jumpGate).forEach { convo ->
            convo.messageKeys.forEach { key ->
                miviVia.ensureInitialized()
                miviVia.nodeMap.put(this, key)
                MessageManager.addListener(this, key)
            }
        }
    }

    /**
     * Mirrors onViewStart step for step. Any registration added there must be removed here, or the
     * listener outlives the view.
     */
    override fun onViewStop() {
        miviVia.ensureInitialized()
        miviVia.conversationListeners.remove(this)
        ConversationManager.listeners.remove(this)
        miviVia.ensureInitialized()
        miviVia.sessionListeners.remove(this)
        EndpointManager.listeners.remove(this)
        miviVia.removeNavigationListener(this)
        miviVia.getConversationsByType(ProductArea.jumpGate).forEach { convo ->
            convo.messageKeys.forEach { key ->
                miviVia.ensureInitialized()
                miviVia.nodeMap.remove(this, key)
                MessageManager.removeListener(this, key)
            }
        }
    }

    // ── Endpoint loading ────────────────────────────────────────────

    private fun reloadEndpoint() {
        // findEndpoint may return null. The null is passed on unchanged, so every state can show a
        // missing endpoint.
        refresh(miviVia.findEndpoint(endpointID))
    }

    private fun refresh(endpoint: NodeSettings?) {
        // Emitting inside a coroutine lets listener callbacks and init return without suspending.
        viewModelScope.asyncCoroutineWithDefaults {
            endpointFlow.emit(endpoint)
        }
    }

    // ── Listeners ───────────────────────────────────────────────────

    override fun onEndpointChangeDetail(
        endpoint: NodeSettings,
        changeType: ActionType,
        changeTarget: ItemType,
    ) {
        // Non-transient endpoints are ignored completely.
        if (!endpoint.isTransient) return
        // A new snapshot is pushed only for this endpoint, and only for an update to the endpoint
        // itself or an added recovery item. For example, an update whose target is recovery
        // changes nothing here.
        when (changeType) {
            ActionType.update -> {
                if (changeTarget == ItemType.endpoint && endpoint.identity.endpointId == endpointID) {
                    refresh(endpoint)
                }
            }

            ActionType.add -> {
                if (changeTarget == ItemType.recovery && endpoint.identity.endpointId == endpointID) {
                    refresh(endpoint)
                }
            }

            else -> {}
        }
    }

    override fun onEndpointChanged(
        endpoint: NodeSettings,
        changeTarget: ItemType,
    ) {
        // Same transient-only rule as onEndpointChangeDetail.
        if (!endpoint.isTransient) return
        // A recovery change only steps back one screen. An endpoint change pops the whole device
        // list graph, inclusive, which leaves the device list as well.
        when (changeTarget) {
            ItemType.recovery -> {
                if (endpoint.identity.endpointId != endpointID) return
                viewModelScope.asyncCoroutineWithDefaults { events.emit(NavBackInstruction.Back) }
            }

            ItemType.endpoint -> {
                if (endpoint.identity.endpointId != endpointID) return
                viewModelScope.asyncCoroutineWithDefaults {
                    events.emit(
                        NavPopInstruction(R.id.device_list_nav_graph, inclusive = true)
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * Message changes matter only if the message references this endpoint.
     */
    override fun onChanged(
        message: ChunkRecord,
        changeType: ActionType,
        changeTarget: ItemType,
    ) {
        checkReference(message)
    }

    /**
     * Backlog changes need no action here.
     */
    override fun onBacklogChanged(endpoint: NodeSettings, change: Boolean, newEpoch: Double, connectionType: ConnectionRole) {}

    override fun onConnected(
        endpoint: NodeSettings,
        change: Boolean,
        connectionType: ConnectionRole,
    ) {
        // Unlike the endpoint callbacks above, this runs without the isTransient check and pushes
        // the snapshot on any connection event for this ID.
        if (endpoint.identity.endpointId == endpointID) refresh(endpoint)
    }

    /** Vault changes don't concern a device's details. */
    override fun onVaultChanged(
        nodePath: ConversationId,
        action: ItemType,
        updatedMessages: List<ChunkRecord>,
        updatedMessageFIs: List<MessageKey>,
    ) {}

    /**
     * A deleted message is checked the same way as a changed one, so this endpoint is reloaded if
     * the message pointed at it.
     */
    override fun onDeleted(
        message: ChunkRecord,
        messageID: MessageKey,
        changeTarget: ItemType,
    ) {
        checkReference(message)
    }

    override fun onConversationChanged(
        conversation: Conversation,
        changeType: ActionType,
        changeTarget: ItemType,
        messageKeys: List<MessageKey>,
    ) {
        // A change to a jumpGate conversation reloads the endpoint. It also registers the
        // conversation's message keys, so messages that arrive later are watched too.
        if (conversation.getType() == ProductArea.jumpGate && changeTarget == ItemType.conversation) {
            reloadEndpoint()
            conversation.messageKeys.forEach { key ->
                miviVia.ensureInitialized()
                miviVia.nodeMap.put(this, key)
                MessageManager.addListener(this, key)
            }
        }
    }

    override fun onConversationDeleted(
        conversation: Conversation,
        changeTarget: ItemType,
        message: List<ChunkRecord>,
        chunkKeys: List<MessageKey>,
    ) {
        // Reloads and removes the message listeners registered for the deleted conversation's keys.
        if (conversation.getType() == ProductArea.jumpGate && changeTarget == ItemType.conversation) {
            reloadEndpoint()
            conversation.messageKeys.forEach { key ->
                miviVia.ensureInitialized()
                miviVia.nodeMap.remove(this, key)
                MessageManager.removeListener(this, key)
            }
        }
    }

    // ── Navigation ──────────────────────────────────────────────────

    override fun reinitialize() {
        // Reinitializing closes the screen instead of reloading state.
        viewModelScope.asyncCoroutineWithDefaults {
            events.emit(NavBackInstruction.Back)
        }
    }

    // ── Helpers ─────────────────────────────────────────────────────

    // Reloads the endpoint if any body part of the message points at it.
    private fun checkReference(message: ChunkRecord) {
        // any stops at the first matching part. For parts [no container, container keyed to
        // another ID, container keyed to endpointID], it returns true on the third.
        val references = message.hyperContent.parts.any { part ->
            part.hasJumpgateContainer() &&
                part.jumpgateContainer.key == endpointID
        }
        if (references) {
            reloadEndpoint()
        }
    }

    // ── Factory ─────────────────────────────────────────────────────

    class DeviceDetailViewModelFactory(
        private val endpointID: EndpointID,
    ) : ViewModelProvider.Factory {
        /**
         * The factory always builds a DeviceDetailViewModel for its endpoint ID, whatever
         * modelClass asks for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return DeviceDetailViewModel(endpointID) as T
        }
    }
}

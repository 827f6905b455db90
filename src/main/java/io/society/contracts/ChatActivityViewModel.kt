/*
 * Keeps a chat screen's toolbar title and subscriber chips in step with conversation, participant
 * and endpoint events. onViewStart registers this instance with the interactor and with miviVia,
 * and onViewStop removes it. Each event callback first checks that the event is about this
 * conversation, or about a transient endpoint the interactor allows. It then logs when a logger
 * exists and refreshes the title, the chips or both inside viewModelScope. The nested factory
 * builds the view model and, when no interactor is passed, creates one from the conversation id.
 */
package io.society.contracts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.messaging.ConversationListener
import app.contract.ListView2
import app.dispatch.ConnectionRole
import app.dispatch.EventListener
import app.endpoint.EndpointListener
import app.endpoint.NodeSettings
import app.interactors.ChatInteractor
import app.messaging.Conversation
import app.messaging.ConversationId
import app.model2.ActionType
import app.model2.ItemType
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.wire.ValidationException
import app.conversation.ConversationMember.SubscriberState
import logging.Logger2
import app.format.FormatUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import io.society.miviVia.android.sdk.MiviViaViewModel
import society.conversation.SocietyConversation

/**
 * Implements the three listener interfaces so that one instance can be handed to the interactor's
 * change listeners and to miviVia in onViewStart.
 */
class ChatActivityViewModel(
    @JvmField val view: ListView2,
    @JvmField val conversationId: ConversationId,
    @JvmField val interactor: ChatInteractor
) : MiviViaViewModel(), ConversationListener, EventListener,
    EndpointListener {
    /** The interactor under the name that ChatActivity reads. */
    @JvmField val chatInteractor: ChatInteractor = interactor

    init {
        // If miviVia has no conversation for the interactor's id, the view is asked to finish.
        // Construction still completes, so the caller gets an instance either way.
        if (interactor.miviVia.getConversation(interactor.conversationID) == null) {
            view.finish()
        }
    }

    /**
     * Registers in this order: conversation changes, participant changes, then miviVia. A
     * ValidationException is caught and ignored, so any registrations after the failing call are
     * skipped.
     */
    override fun onViewStart() {
        try {
            interactor.addConversationChangeListener(this)
            interactor.addParticipantChangeListener(this)
            interactor.miviVia.addListener(this)
        } catch (e: ValidationException) {}
    }

    /**
     * Removes the listeners in the same order as onViewStart. After a ValidationException, the
     * remaining removals are skipped.
     */
    override fun onViewStop() {
        try {
            interactor.removeConversationChangeListener(this)
            interactor.removeParticipantChangeListener(this)
            interactor.miviVia.removeListener(this)
        } catch (e: ValidationException) {}
    }

    /**
     * An explicit title from the interactor is used; when it is null or blank, the participant
     * names are joined with ", ". For example, no title and the names x and y give "x, y". With no
     * conversation state, an empty title is set.
     */
    fun updateTitle() {
        var str = ""
        if (interactor.getConversationState() != null) {
            val namesList =
                interactor.getConversationState()?.conversation?.participantNames ?: listOf()
            val partcipants =
                if (interactor.getTitle().isNullOrBlank()) namesList.joinToString(", ")
                else interactor.getTitle()
            // The result passes through FormatUtils.concat with an empty second part before
            // reaching the toolbar.
            str = FormatUtils.concat(partcipants, "")
        }
        view.setToolbarTitle(str)
    }

    override fun onConversationChanged(
        conversation: Conversation,
        changeType: ActionType,
        changeTarget: ItemType,
        list: List<MessageKey>?
    ) {
        // Work is launched in viewModelScope, and events whose creator does not match this
        // conversation are dropped.
        viewModelScope.launch {
            if (interactor.isSameConversation(conversation.creator)) {
                if (Logger2.loggerCount() > 0) {
                    Logger2.log(
                        null,
                        "conversationChanged: ChangeTarget = $changeTarget " +
                                "ChangeType = $changeType Conversation Title = ${conversation.title}"
                    )
                }
                // Conversation and subscriber targets refresh both title and chips only for add,
                // update or outcast. Other actions on those targets are ignored without a log
                // line, while other targets are logged as unsupported.
                when (changeTarget) {
                    ItemType.conversation, ItemType.subscriber -> {
                        when (changeType) {
                            ActionType.add, ActionType.update, ActionType.outcast -> {
                                updateTitle()
                                updateToolbarChips()
                            }
                            else -> {}
                        }
                    }
                    else -> {
                        if (Logger2.loggerCount() > 0) {
                            Logger2.log(
                                null,
                                "conversationChanged: Unsupported ChangeTarget = $changeTarget"
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onEndpointChanged(endpoint: NodeSettings, changeTarget: ItemType) {
        viewModelScope.launch {
            // Reacts only to transient endpoints whose federation id the interactor allows.
            // Conversation and endpoint targets refresh the chips, a federation target refreshes
            // the title, and anything else is logged.
            if (endpoint.isTransient() && interactor.isAllowedFor(endpoint.identity.federationId)) {
                if (Logger2.loggerCount() > 0) {
                    Logger2.log(
                        null,
                        "endpointDeleted: ChangeTarget = $changeTarget Endpoint Name = ${endpoint.label}"
                    )
                }
                when (changeTarget) {
                    ItemType.conversation, ItemType.endpoint -> {
                        updateToolbarChips()
                    }
                    ItemType.federation -> {
                        updateTitle()
                    }
                    else -> {
                        if (Logger2.loggerCount() > 0) {
                            Logger2.log(
                                null,
                                "endpointDeleted: Unsupported ChangeTarget: = $changeTarget"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Only logs backlog progress and never touches the view. The endpoint may be null, in which
     * case its label logs as null.
     */
    override fun onBacklogChanged(
        endpoint: NodeSettings?,
        inSync: Boolean,
        percent: Double,
        connectionType: ConnectionRole?
    ) {
        if (Logger2.loggerCount() > 0) {
            Logger2.log(
                null, "endpointBacklogChanged: Endpoint = ${endpoint?.label}" +
                        " ConnectionType = $connectionType inSync = $inSync % = $percent"
            )
        }
    }

    override fun onEndpointChangeDetail(endpoint: NodeSettings, changeType: ActionType, changeTarget: ItemType) {
        viewModelScope.launch {
            // Uses the same filter as onEndpointChanged. Here an endpoint target refreshes the
            // chips only on add or update, and other actions are logged as unsupported.
            if (endpoint.isTransient() && interactor.isAllowedFor(endpoint.identity.federationId)) {
                if (Logger2.loggerCount() > 0) {
                    Logger2.log(
                        null,
                        "endpointChanged: ChangeTarget = $changeTarget ChangeType = $changeType Endpoint Name = ${endpoint.label}"
                    )
                }
                when (changeTarget) {
                    ItemType.endpoint -> {
                        when (changeType) {
                            ActionType.add, ActionType.update -> {
                                updateToolbarChips()
                            }
                            else -> {
                                if (Logger2.loggerCount() > 0) {
                                    Logger2.log(
                                        null,
                                        "endpointChanged: Unsupported ChangeTarget = $changeTarget ChangeType = $changeType "
                                    )
                                }
                            }
                        }
                    }
                    ItemType.federation -> {
                        updateTitle()
                    }
                    else -> {
                        if (Logger2.loggerCount() > 0) {
                            Logger2.log(
                                null,
                                "endpointChanged: Unsupported ChangeTarget = $changeTarget"
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onConversationDeleted(
        conversation: Conversation,
        changeTarget: ItemType,
        definedGroups: List<ChunkRecord>?,
        exclusiveMessaged: List<MessageKey>?
    ){
        // A deletion aimed at the conversation or a subscriber refreshes the title and chips.
        // Unlike onConversationChanged there is no action type to check, and the two lists passed
        // in are not read.
        viewModelScope.launch {
            if (interactor.isSameConversation(conversation.creator)) {
                if (Logger2.loggerCount() > 0) {
                    Logger2.log(
                        null,
                        "conversationDeleted: ChangeTarget = $changeTarget " +
                                "Conversation Title = ${conversation.title}"
                    )
                }
                when (changeTarget) {
                    ItemType.conversation, ItemType.subscriber -> {
                        updateTitle()
                        updateToolbarChips()
                    }
                    else -> {
                        if (Logger2.loggerCount() > 0) {
                            Logger2.log(
                                null,
                                "conversationDeleted: Unsupported ChangeTarget = $changeTarget"
                            )
                        }
                    }
                }
            }
        }
    }

    /** Vault changes leave the title and the chips as they are. */
    override fun onVaultChanged(
        nodePath: ConversationId,
        action: ItemType,
        updatedMessages: List<ChunkRecord>?,
        updatedMessageFIs: List<MessageKey>?
    ) {
    }

    /**
     * Launches an empty coroutine, so connection changes leave the view as it is.
     */
    override fun onConnected(endpoint: NodeSettings, connected: Boolean, connectionType: ConnectionRole) {
        viewModelScope.launch {
        }
    }

    /**
     * Returns the launched Job so that callers can wait for or cancel the refresh. Only entries in
     * the IS_NORMAL state are kept, and each entry's endpoint is wrapped in a SocietyConversation.
     * If runInScope returns null, the view's subscribers are not set.
     */
    fun updateToolbarChips(): Job {
        return viewModelScope.launch {
            val conversations = interactor.runInScope(getParent = true)?.filter {
                it.subscriberState == SubscriberState.IS_NORMAL
            }
            if (conversations != null) view.setSubscribers(conversations.map { SocietyConversation(it.endpoint) })
        }
    }

    /**
     * The default interactor is built once per factory from conversationId. Every view model this
     * factory creates receives that same interactor instance.
     */
    class ViewModelFactory(val view: ListView2, val conversationId: ConversationId,
                           val interactor: ChatInteractor = ChatInteractor(conversationID = conversationId))
        : ViewModelProvider.Factory{

            /**
             * modelClass is not consulted: a ChatActivityViewModel is always built and cast to T.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ChatActivityViewModel(view, conversationId, interactor) as T
            }
    }
}

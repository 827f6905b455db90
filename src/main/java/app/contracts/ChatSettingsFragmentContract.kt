/*
 * Drives a chat settings screen: it receives conversation and endpoint change callbacks and pushes
 * fresh data into profileView. Each callback logs first, then moves its work onto mScope through
 * asyncCoroutineWithDefaults, so the caller returns at once. Inside that coroutine it either
 * rebuilds the whole screen with initView or updates only the participant and message flags with
 * refreshState. The interactor, built from the conversation id, is the shared source of
 * conversation state and the link to the account. updateDescription and requestIntroductions are
 * the screen's write paths, and requestIntroductions goes through the BillingGate runIfAllowed
 * gate.
 */
package app.contracts

import android.view.View
import app.contract.ProfileView
import app.messaging.ConversationListener
import app.contracts2.BillingGate
import app.endpoint.EndpointListener
import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.endpoint.MembershipState
import app.endpoint.NodeSettings
import app.interactors.ChatInteractor
import app.interactors.ConversationScopedInteractor
import app.listener2.asyncCoroutineWithDefaults
import app.listener2.AppHelpersKt
import logging.Logger2
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.model2.ActionType
import app.model2.ItemType
import app.salutation.Navigator
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.ui.ContextUtils
import app.util3.MediaItemsKt.isSingleImage
import app.wire.OSAdapter
import app.wire.ValidationException
import io.society.R
import kotlinx.coroutines.Job

/**
 * The id is wrapped in a ConversationScopedInteractor and handed to BillingGate, so every later
 * interactor lookup here is tied to that one conversation.
 */
class ChatSettingsFragmentContract(
        @JvmField val profileView: ProfileView,
        id: ConversationId)
    : BillingGate<ConversationScopedInteractor>(ConversationScopedInteractor(id)),
        ConversationListener, EndpointListener {

    /**
     * Allows chat settings fragments to update their data as conversation changes arrive.
     * */
    override fun onConversationChanged(conversation: Conversation, changeType: ActionType,
                                     changeTarget: ItemType,
                                     messageIds: MutableList<MessageKey>?) {
        // The level check keeps the log string from being built at all when logging is off.
        if(Logger2.level() > 0) {
            Logger2.log(null, "conversationChanged: Conversation Name: ${conversation.title} " +
                    "ChangeTarget: $changeTarget  ChangeType: $changeType " +
                    "MessageIds: ${messageIds?.size ?: 0}")
        }

        // The callback only launches work and returns. Events for other conversations are dropped
        // because their creator does not match the interactor's conversation.
        asyncCoroutineWithDefaults(mScope) {
            if (interactor.isSameConversation(conversation.creator)) {
                // The owner, subscriber and conversation targets all cause a full rebuild.
                // initView starts its own coroutine, which this one does not wait for. Any other
                // target is only logged.
                when (changeTarget) {
                    ItemType.owner -> {
                        initView()
                    }
                    ItemType.subscriber,
                    ItemType.conversation -> {
                        initView()
                    }
                    else -> if (Logger2.level() > 0) {
                        Logger2.log(null, "conversationChanged : Unsupported ChangeTarget: $changeTarget  ChangeType: $changeType")
                    }

                }
            }
        }
    }

    /**
     * Unlike the conversation callbacks, this one does not filter by conversation, so any endpoint
     * change with target endpoint reaches the view.
     */
    override fun onEndpointChanged(endpoint: NodeSettings, changeTarget: ItemType) {
        if(Logger2.level() > 0) {
            Logger2.log(null, "endpointDeleted: EndpointName: ${endpoint.label} " +
                    "ChangeTarget: $changeTarget")
        }
        asyncCoroutineWithDefaults(mScope) {
            when (changeTarget) {
                ItemType.endpoint -> {
                    // A NodeSettings is rebuilt from only the federation id and passed to
                    // removeEndpoint. refreshState then recomputes the participant and message
                    // flags, since the set of endpoints has changed.
                    val id = NodeSettings.create(endpoint.identity.federationId)
                    profileView.removeEndpoint(id)
                    refreshState()
                }
                else -> if (Logger2.level() > 0) {
                    Logger2.log(null, "endpointDeleted: Unsupported ChangeTarget: $changeTarget")
                }
            }
        }
    }

    /**
     * Allows chat settings fragments to respond to conversation deletion
     * */
    override fun onConversationDeleted(conversation: Conversation, changeTarget: ItemType,
                                     chunks: MutableList<ChunkRecord>?,
                                     messageIds: MutableList<MessageKey>?) {
        if(Logger2.level() > 0) {
            Logger2.log(null, "conversationDeleted : ConversationID: ${conversation.creator} " +
                    "ChangeTarget: $changeTarget MessageIds: ${chunks?.size ?: 0}")
        }

        asyncCoroutineWithDefaults(mScope) {
            if (interactor.isSameConversation(conversation.creator)) {
                when (changeTarget) {
                    ItemType.subscriber -> {
                        // For a subscriber change, a user who is no longer a participant gets the
                        // empty view instead of a rebuild.
                        if (!interactor.isUserParticipant) {
                            if (Logger2.level() > 0) {
                                Logger2.log(null, "conversationDeleted: You are not in the conversation!")
                            }
                            profileView.showEmpty()
                        } else {
                            initView()
                        }
                    }
                    ItemType.conversation ->
                        initView()
                    else ->                              // Don't currently handle this
                        if (Logger2.level() > 0) {
                            Logger2.log(null, "conversationDeleted : Conversation: ${conversation.title} Unsupported ChangeTarget: $changeTarget")
                        }
                }
            }
        }
    }

    /**
     * Allows the chat settings fragment to react once
     * they know that endpoint state in the conversation has changed.
     * */
    override fun onEndpointChangeDetail(endpoint: NodeSettings,
                                 changeType: ActionType,
                                 changeTarget: ItemType) {
        if(Logger2.level() > 0) {
            Logger2.log(null, "endpointChanged: EndpointID: ${endpoint.identity.endpointId} " +
                    "ChangeTarget: $changeTarget ChangeType: $changeType")
        }

        asyncCoroutineWithDefaults(mScope) {
            when (changeTarget) {
                ItemType.endpoint ->
                    when (changeType) {
                        // Only an add whose endpoint is in the normal state updates the view. An
                        // add in any other state falls through the if with no log, while other
                        // change types are logged.
                        ActionType.add -> if (endpoint.state == MembershipState.normal) {
                            profileView.updateEndpoint(endpoint)
                            refreshState()
                        }
                        else -> {

                            if (Logger2.level() > 0) {
                                Logger2.log(null, "endpointChanged: Unsupported ChangeType: $changeType")
                            }
                        }
                    }
                else -> if (Logger2.level() > 0) {
                    Logger2.log(null, "endpointChanged: Unsupported ChangeTarget: $changeTarget")
                }
            }
        }
    }

    /**
     * Returns the Job so callers can join the rebuild. The change callbacks start it without
     * waiting.
     */
    fun initView(): Job {
        // Every value is read inside the coroutine, and then a single showConversation call hands
        // the whole snapshot to the view.
        return asyncCoroutineWithDefaults(mScope) {
            val message = this@ChatSettingsFragmentContract.interactor.draftMessage

            // Image bytes are passed only when isSingleImage accepts the draft. With no draft, or
            // any other draft, bytes is null.
            val bytes: ByteArray? = if (message != null && isSingleImage(message)) {
                message.bodyBytes
            } else {
                null
            }

            val self = this@ChatSettingsFragmentContract.interactor.isUserParticipant
            val conversationItem = this@ChatSettingsFragmentContract.interactor.getConversationState()
            // If there is no conversation state or no owner, owner is null and name becomes the
            // empty string.
            val owner = conversationItem?.owner?.let { AppHelpersKt.findLargestFile(it, this@ChatSettingsFragmentContract.interactor.miviVia) }
            val name: String = if (owner != null) {
                owner.label
            } else {
                ""
            }

            // The description text falls back to the empty string when there is no state or no
            // record.
            val text = conversationItem?.record?.contentAsString ?: ""
            // This cast throws ClassCastException if the interactor is not a ChatInteractor. The
            // result of runInScope(true) becomes the endpoint list for the view.
            val endpoints = (this@ChatSettingsFragmentContract.interactor as ChatInteractor).runInScope(true)

            this@ChatSettingsFragmentContract.profileView.showConversation(self, bytes, name, text, endpoints)
        }
    }

    /**
     * if necessary updates the conversation description
     * @param description what you want the description to be
     */
    fun updateDescription(description : String) {
        // This runs synchronously on the caller's thread, not in mScope. A ValidationException
        // from any step is swallowed, so the caller gets no signal that the write failed.
        try {
            val item = this.interactor.getConversationState()
            if (item != null) {
                val message = item.updateText(description)
                // When updateText returns null, nothing is written. The write happens only when it
                // produces a message.
                if (message != null) {
                    val osAdapter = this.interactor.miviVia
                    // The login check runs before the write. If it throws ValidationException,
                    // control jumps to the empty catch and setHyperContent is never called.
                    osAdapter.checkLoggedIn()
                    ConversationManager.setHyperContent(this.interactor.conversationId, message, OSAdapter.timestamp(), true)
                }
            }
        } catch (ex: ValidationException) {
            // nothing to do
        }
    }

    /**
     * This is synchronous and is called from the endpoint callbacks' coroutines after the view's
     * endpoint list changes.
     */
    fun refreshState() {
        try {
            // The second flag is true only when the conversation holds a message. A
            // ValidationException falls back to the empty view.
            this.profileView.showState(this.interactor.isUserParticipant, this.interactor.messages.size > 0)
        } catch (ex: ValidationException) {
            this.profileView.showEmpty()
        }
    }

    /**
     * Requests introductions to the given federation ids within this conversation.
     *
     * @param federationIdList A list of Federation Ids for which introductions have been requested
     */
    fun requestIntroductions(federationIdList: List<FederationID>, view:View ) {
        // The localized label is resolved up front and passed to runIfAllowed as its progress
        // label.
        val progressLabel = view.context.getString(R.string.requesting_introductions)

        // The body runs under the BillingGate runIfAllowed gate. Inside it, login is checked, the
        // conversation is fetched fresh from ConversationManager for Navigator, and the
        // confirmation message is shown last.
        runIfAllowed(view, progressLabel){
            this.interactor.miviVia.checkLoggedIn()
            Navigator.INSTANCE.requestIntroduction(ConversationManager.getConversation(this.interactor.conversationId), federationIdList )
            ContextUtils.showMessage(view.context, RequestingIntroductionsMessage(view))
        }
    }

    override fun onVaultChanged(conversationId: ConversationId, changeTarget: ItemType?, chunks: MutableList<ChunkRecord>?, messageIds: MutableList<MessageKey>?) {
        // Vault changes are not handled here. They are passed straight to validateConversationId
        // with the id and target.
        validateConversationId(conversationId, changeTarget)
    }

}

/*
 * Keeps a chat list screen in step with conversation events for one ProductArea. The view model
 * registers itself as a ConversationListener between onViewStart and onViewStop. Each callback
 * launches a coroutine in viewModelScope that drops events for other product areas and then tells
 * the view to add, update or remove a row. fillConversations loads the whole list on the
 * interactor's dispatcher and switches between the list and the empty state. Leaving or deleting
 * goes through a dialog whose negative answer launches DeleteOrLeaveJob, and the view, interactor
 * and state flow are shared with the job classes, which receive this view model.
 */
package io.society.contracts

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.messaging.ConversationListener
import app.contract.ChatListView
import app.connections.ConversationListAdapter
import app.contracts.AddChatItemJob
import app.contracts.ConversationState
import app.contracts.ShowInformationDialogJob
import app.contracts.DeleteOrLeaveJob
import app.interactors.ConversationInteractor
import app.interactors.ConversationItemsForType
import app.interactors.EmptyConversationsCheck
import app.intent.SharedPrefs
import logging.Logger2
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.model2.ActionType
import app.model2.ItemType
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.wire.ValidationException
import conversation.ConversationItem
import io.society.miviVia.android.sdk.MiviViaViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.signet.SignetDialogs

/**
 * Functional Responsibilities: This view model feeds the chat list shown to the user.
 */
class ChatListViewModel(
    var view: ChatListView,
    private val conversationType: ProductArea,
    @JvmField val interactor: ConversationInteractor,
    val prefUtils: SharedPrefs
) : MiviViaViewModel(), ConversationListener {

    /**
     * Starts at Idle and is public and mutable, so any holder of the view model can post a new
     * state to it.
     */
    val state : MutableStateFlow<ConversationState> = MutableStateFlow(ConversationState.Idle.INSTANCE)

    /**
     * Captures the constructor arguments once, so every view model it creates shares the same
     * view, interactor and prefs.
     */
    class Factory(private var view: ChatListView,
                  private val conversationType: ProductArea,
                  private val interactor: ConversationInteractor,
                  private val prefUtils: SharedPrefs): ViewModelProvider.Factory{
        // Ignores modelClass and always builds a ChatListViewModel; the cast is unchecked, so this
        // factory must only be asked for that class.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {

            return ChatListViewModel(view, conversationType, interactor, prefUtils) as T
        }
    }

    /** The screen under the name the fragment reads it by. */
    val contractView: ChatListView
        get() = view

    /** The interactor under the names the fragment and the clear action read it by. */
    val miviViaInteractor: ConversationInteractor
        get() = interactor
    val snnInteractor: ConversationInteractor
        get() = interactor

    /** Delete and leave go through the same leave-or-delete dialog. */
    fun removeConversation(context: Context?, conversationID: ConversationId) =
        showConversationOptions(context, conversationID)

    /** Outcasts the conversation: the engine hides it and its owner's later content. */
    fun outcastConversation(conversationID: ConversationId): Job = viewModelScope.launch {
        // The dismiss call runs on the interactor's dispatcher rather than the launching thread;
        // the returned Job lets the caller wait for it or cancel it.
        withContext(interactor.coroutineDispatcher) {
            interactor.miviVia.dismissConversation(conversationID)
        }
    }

    /** Adds the conversation to the adapter's list unless it shows it already. */
    suspend fun addChatItem(adapter: ConversationListAdapter, conversation: ConversationItem) =
        AddChatItemJob(this, adapter, conversation).run()

    /** Shows the information dialog of the key once, while the list is short. */
    suspend fun showInformationDialogIfNeeded(key: String) = ShowInformationDialogJob(this, key).run()

    /**
     * Shows the leave-or-delete dialog for the conversation and launches the
     * job once the listener reports the chosen action.
     */
    fun showConversationOptions(context: Context?, conversationID: ConversationId) {
        var localFederation = interactor.getMyFederationID()
        interactor.isReady()
        val conversation = ConversationManager.getConversation(conversationID)
        // The item is built only to give the dialog a title and an accessibility flag, and to
        // carry the id on to the job.
        val item = ConversationItem(localFederation, conversationID, conversation, true, true, 0)
        val dialog = SignetDialogs(context)
        dialog.showLeaveOrDeleteDialog(item.title, item.isAccessible(),

            object : SignetDialogs.DialogListener {


                // Only the negative answer acts; the job runs in viewModelScope, so it is
                // cancelled if the view model is cleared first.
                override fun onNegative() {
                    this@ChatListViewModel.viewModelScope.launch {
                        DeleteOrLeaveJob(this@ChatListViewModel, item.conversationId).run()
                    }
                }

                // Confirm and dismiss leave the conversation untouched.
                override fun onConfirm() {

                }

                override fun onDismiss() {

                }
            })
    }


    // CONVERSATION LISTENER CLASS INTERFACE ----------------------------------------------------
    override fun onConversationChanged(conversation: Conversation,
                                       changeType: ActionType,
                                       changeTarget: ItemType,
                                       messageKeys: List<MessageKey>?) {

        // viewModelScope runs on the main dispatcher, so the view calls below happen on the UI
        // thread; the model is built there too.
        viewModelScope.launch {
            // Events for another product area are dropped before any model is built.
            if( conversationType == conversation.getType()) {
                val conversationItem = this@ChatListViewModel.interactor.createConversationModel(conversation)

                if( Logger2.getLevel() > 0 )
                    Logger2.log(null, "conversationChanged: Title = " + conversation.title + ", Type = " + changeType + ", Target = " + changeTarget +  "  Messageids: " + (messageKeys?.size ?: -1) + " conversation has " + conversation.orphanMessages.size)
                // item types, by ordinal, that are handled as conversation changes
                when (changeTarget.ordinal) {
                    // For example, a message target with change ordinal 0 shows the list and
                    // refreshes that row, while a conversation target with ordinal 0 removes the
                    // row through deleteConversation.
                    1, 11, 3, 4 -> {
                        // change types by ordinal: 0 adds, 1 updates
                        when (changeType.ordinal) {
                            // An add can arrive while the list is empty, so the empty state is
                            // hidden before the item is shown; targets in the set other than
                            // message or conversation change nothing else.
                            0 -> {
                                view.showConversations()
                                if (changeTarget == ItemType.message) {
                                    view.updateConversation(conversationItem)
                                } else if (changeTarget == ItemType.conversation) {
                                    view.deleteConversation(conversationItem)
                                }
                            }
                        // An update refreshes the row for any of the four targets, without
                        // touching the empty state.
                        1 -> {
                            view.updateConversation(conversationItem)
                        }
                        else -> {
                                // Any other change type is only logged, and only when logging is
                                // enabled.
                                if( Logger2.getLevel() > 0 )
                                    Logger2.log(null, "conversationChanged: UNSUPPORTED CURRENTLY - Conversation Changed: $changeType $changeTarget")
                            }
                        }
                    }
                    else -> {
                // Targets outside the set are only logged; the list is not changed.
                if( Logger2.getLevel() > 0 )
                        Logger2.log(null, "conversationChanged: NOT A CONVERSATION - Conversation Changed: $changeType $changeTarget")
                    }
                }
            }

        }
    }

    /**
     * Same pattern as onConversationChanged: filter by product area on the main dispatcher, then
     * pick the action by target ordinal.
     */
    override fun onConversationDeleted(conversation: Conversation, changeTarget: ItemType, chunks: List<ChunkRecord?>?, messageKeys: List<MessageKey>?) {

        viewModelScope.launch {
            if(  conversationType == conversation.getType() ) {


            // item types by ordinal: 3 removes the conversation, 4 updates it
            when (changeTarget.ordinal) {
                3 -> {
                    val item = interactor.createSimpleConversationModel(conversation)

                    if( Logger2.getLevel() > 0 )
                    Logger2.log(null, "conversationDeleted: Conversation ${conversation.creator} : ${conversation.title} Deleted")
                    // The row is removed before the emptiness check, so the check sees the list
                    // after the deletion.
                    view.removeConversation(item)
                    // The check runs on the interactor's dispatcher; the empty state replaces the
                    // list only when it reports that no conversations of this type remain.
                    val deleted = withContext(interactor.coroutineDispatcher){
                        EmptyConversationsCheck(this@ChatListViewModel.interactor).isConversationsForTypeEmpty()
                    }
                    if (deleted) {
                        view.showEmptyState()
                    }
                }
                // Ordinal 4 rebuilds the full model and refreshes the row in place instead of
                // removing it.
                4 -> {

                    val conversationItem = interactor.createConversationModel(conversation)
                    view.updateConversation(conversationItem)
                }
                else -> {
                if( Logger2.getLevel() > 0 )
                        Logger2.log(null, "conversationDeleted: UNSUPPORTED CURRENTLY - Conversation Deleted: $changeTarget")
                }
            }

            }

        }
    }

    override fun onVaultChanged(conversationId: ConversationId, change: ItemType, chunks: List<ChunkRecord?>?, messageKeys: List<MessageKey>?) {
        // Vault changes go to validateConversationId together with the item type; this class makes
        // no change to the list for them.
        validateConversationId(conversationId,change)
    }


    override fun onViewStart() {

        try {
            // Live updates arrive only while registered; a ValidationException is swallowed, so
            // the list then gets no events until the next start.
            interactor.addListener(this)
        } catch( e: ValidationException){
            // registration failures are ignored
        }
    }

    override fun onViewStop() {

        try {

            // Pairs with onViewStart so that no callbacks reach the view after it has stopped.
            interactor.removeListener(this)
        } catch( e: ValidationException){
            // removal failures are ignored
        }
    }

    /**
     * Infix form allows the call to be written as viewModel fillConversations true. With false and
     * no conversations, the empty state is shown and hideRefreshing is still called.
     */
    infix fun fillConversations(withProgress: Boolean): Job {
        return this@ChatListViewModel.viewModelScope.launch {
         if( withProgress) {
            view.showRefreshing()
         }
            // The list is built on the interactor's dispatcher, and the coroutine resumes on the
            // main dispatcher before any view call is made.
            val conversations = withContext(interactor.coroutineDispatcher) {
                ConversationItemsForType(interactor = interactor)
            }


            if (conversations.isNotEmpty()) {
                view.showConversations()
                view.setConversations(conversations)
            } else {
                view.showEmptyState()
            }
            // Runs after either branch, so the refresh indicator is cleared whether or not
            // withProgress showed it.
            view.hideRefreshing()
        }
    }
}

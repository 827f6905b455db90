/*
 * Supplies the vault list screen with conversations of type ProductArea.scif. While the view is
 * started, the model is registered with ConversationManager. Every reported change except a change
 * to a messaging conversation triggers refreshVault, which reloads the whole list. A reload reads
 * all conversations on the IO dispatcher, keeps the scif ones, and maps them through the
 * interactor. It then sets the result as a Content/Loaded state on _vaultState. initialize must
 * run before any reload publishes.
 */
package io.society.viewmodels.vault

import android.content.Intent
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import app.messaging.ConversationListener
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import io.society.miviVia.android.sdk.MiviViaViewModel
import logging.Logger2
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ProductArea
import app.model2.ActionType
import app.model2.ItemType
import app.conversations.ChatListState
import app.conversations.ConversationState
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.interactors.ConversationInteractor
import app.messaging.ConversationManager
import io.society.ui.conversation.CreateConversationActivity

class VaultListViewModel : MiviViaViewModel(), ConversationListener {

    /**
     * Lateinit, so publishVaultList throws UninitializedPropertyAccessException if initialize has
     * not run yet.
     */
    lateinit var _vaultState: MutableLiveData<ChatListState<ConversationState>>

    /**
     * The list state that VaultListFragment observes; initialize makes it the one that
     * publishVaultList fills.
     */
    val vaultState = MutableLiveData<ChatListState<ConversationState>>()

    /**
     * Turns the vault conversations into list rows.
     */
    val interactor = ConversationInteractor(ProductArea.scif, null, null, 6)

    /**
     * Keeps this model registered for conversation changes while the list's view is started
     * (onViewStart/onViewStop through MiviViaViewModel's observer).
     */
    val vaultLifecycleObserver: DefaultLifecycleObserver
        get() = lifecycleObserver

    fun initialize() {
        _vaultState = vaultState
    }

    override fun onViewStart() {
        // addIfAbsent keeps repeated starts from registering this model more than once.
        ConversationManager.listeners.addIfAbsent(this)
        // Reloads on start, because changes made while stopped were not delivered to this model.
        refreshVault()
    }

    override fun onViewStop() {
        ConversationManager.listeners.remove(this)
    }

    override fun onConversationChanged(
        conversation: Conversation,
        changeType: ActionType,
        changeTarget: ItemType,
        changeKeys: List<MessageKey>?
    ) {
        // Only messaging changes are skipped; changes to any other type, scif or not, still cause
        // a full reload.
        if (conversation.getType() == ProductArea.messaging) {
            if (Logger2.treeCount() > 0) {
                Logger2.debug(null, "conversationChanged: conversation type [${conversation.type}] don't worry running any UI Updates")
            }
            return
        }
        refreshVault()
    }

    override fun onConversationDeleted(
        conversation: Conversation,
        changeTarget: ItemType,
        changedItems: List<ChunkRecord>?,
        deletedRecords: List<MessageKey>?
    ) {
        // A deletion reloads the entire list rather than removing single rows.
        refreshVault()
    }


    override fun onVaultChanged(
        nodePath: ConversationId,
        action: ItemType,
        updatedMessages: List<ChunkRecord>?,
        updatedMessageFIs: List<MessageKey>?
    ) {
        refreshVault()
    }

    fun publishVaultList(vaultList: List<Conversation>?) {
        // A null list becomes an empty Loaded state, so the screen shows no rows instead of
        // keeping stale ones; setting value requires the main thread.
        _vaultState.value = ChatListState.Content(ConversationState.Loaded((vaultList ?: emptyList()).map(interactor::createConversationModel)))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun refreshVault(): Job {
        // Each call launches a separate job without cancelling earlier ones, so whichever reload
        // finishes last sets the list.
        return viewModelScope.launch {
            // The lookups run on Dispatchers.IO, and the publish resumes on viewModelScope's main
            // dispatcher.
            publishVaultList(withContext(Dispatchers.IO) {
                // An id whose lookup returns null is dropped by mapNotNull.
                ConversationManager.getConversationIds().mapNotNull(ConversationManager::getConversation)
                    .filter { it.getType() == ProductArea.scif }
            })
        }
    }

    /**
     * Opens conversation creation for a new vault.
     */
    fun launchNewConversationPage(view: View) {
        val context = view.context
        val intent = Intent(context, CreateConversationActivity::class.java)
        // This extra tells the creation screen to create a scif conversation.
        intent.putExtra("io.society.ui.fragment.conversation.CreateConversationFragment_TYPE_KEY", ProductArea.scif)
        context.startActivity(intent)
    }


}

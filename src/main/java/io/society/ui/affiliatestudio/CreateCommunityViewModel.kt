/*
 * Holds the state behind the create or edit community screen: live data for title, name and a
 * saving flag that starts false, plus a UI event flow that starts at Dismissed. In edit mode, init
 * keeps a deep copy of the community, but only if the conversation manager already knows it. The
 * view model listens for conversation changes through miviVia and emits a success result when an
 * update matching the edited community arrives. The lifecycle observer registers and removes that
 * listener and reloads data on each start, and Factory passes both keys to the constructor.
 */
package io.society.ui.affiliatestudio

import app.action.Dismissed
import app.action.Outcome
import app.action.ResultEvent
import app.action.UiEvent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope
import app.messaging.ConversationListener
import app.createcommunity.updateCommunityData
import app.createcommunity.getParentCommunityTitle
import io.society.R
import io.society.miviVia.android.sdk.MiviViaViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.model2.ActionType
import app.model2.ItemType
import app.transfer.MessageKey
import app.transfer.ChunkRecord
import kotlinx.coroutines.Dispatchers

/**
 * A null editedCommunityKey means create mode, and a null parentCommunityKey means no parent.
 */
class CreateCommunityViewModel(val parentCommunityKey: ConversationId?, val editedCommunityKey: ConversationId?): MiviViaViewModel(), ConversationListener {

    @JvmField
    val titleLiveData = MutableLiveData<String>()
    @JvmField
    val nameLiveData = MutableLiveData<String>()
    @JvmField
    val savingLiveData = MutableLiveData<Boolean>(false)

    /** Private copy of the community being edited. */
    var editedConversation: Conversation? = null

    /**
     * Starts at Dismissed until a result is emitted.
     */
    val mutableUiState = MutableStateFlow<UiEvent>(Dismissed.INSTANCE)
    @JvmField
    val uiState: MutableStateFlow<UiEvent> = mutableUiState

    init {
        if(editedCommunityKey != null) {
            miviVia.checkLoggedIn()
            // If the community is unknown, editedConversation stays null and onConversationChanged
            // never emits.
            if(ConversationManager.isConversationKnown(editedCommunityKey)) {
                miviVia.checkLoggedIn()
                editedConversation = ConversationManager.getConversation(editedCommunityKey)?.deepCopy()
            }
        }
    }

    override fun onConversationChanged(
        conversation: Conversation,
        changeType: ActionType,
        changeTarget: ItemType,
        requestIds: List<MessageKey>?,
    ) {
        // emit suspends, so it is launched in viewModelScope.
        viewModelScope.launch {
            editedConversation?.let { editedConv ->
                if ((changeType == ActionType.update) && conversation.getType() == ProductArea.community && conversation.creator == editedConv.creator && conversation == editedConv) {
                    mutableUiState.emit(ResultEvent(Outcome.Success(R.string.publishing_issue)))
                }
            }
        }
    }

    /**
     * The conversation listener is added in onCreate and removed in onDestroy; the parent title is
     * reloaded on every start.
     */
    val viewLifecycleObserver = object : DefaultLifecycleObserver {

        override fun onStart(owner: LifecycleOwner) {
            // The parent title loads on the IO dispatcher, and community data loads on
            // viewModelScope's default main dispatcher; both run on every start.
            viewModelScope.launch(Dispatchers.IO) { getParentCommunityTitle() }
            viewModelScope.launch { updateCommunityData() }
        }

        override fun onDestroy(owner: LifecycleOwner) {
            // Pairs with onCreate, so the listener is registered only while the view exists.
            miviVia.removeListener(this@CreateCommunityViewModel)
        }

        override fun onCreate(owner: LifecycleOwner) {
            miviVia.addListener(this@CreateCommunityViewModel)
        }


    }

    /**
     * Deletions are ignored on this screen.
     */
    override fun onConversationDeleted(c: Conversation, target: ItemType, deletedMessages: List<ChunkRecord>?, deletedMessageFIs: List<MessageKey>?) {
    }

    /**
     * Vault changes are ignored too.
     */
    override fun onVaultChanged(nodePath: ConversationId, action: ItemType, updatedMessages: List<ChunkRecord>?, updatedMessageFIs: List<MessageKey>?) {
    }

    class Factory(val parentCommunityKey: ConversationId?, val editedCommunityKey: ConversationId?): ViewModelProvider.Factory {
        /**
         * modelClass is not checked, so a request for another class gets this view model and fails
         * at the unchecked cast's use site.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CreateCommunityViewModel(parentCommunityKey = parentCommunityKey, editedCommunityKey = editedCommunityKey) as T
        }
    }
}

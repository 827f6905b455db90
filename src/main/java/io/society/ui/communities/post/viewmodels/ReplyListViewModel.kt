/*
 * Backs the reply screen of one post. A Pager over PostReplyPagingSource yields threads; each
 * thread is flattened into its reply and nested replies, filtered against locally held replies and
 * blocked users, and exposed as LiveData. While the view is started, callbacks from miviVia,
 * ConversationManager and MessageManager do one of three things: schedule a reload of the current
 * paging source, update the flags behind the reply bar, or emit a ReplyListState for the screen.
 * Each reply that is shown gets a key listener, which is removed again on view stop, on deletion
 * or on clearing.
 */
package io.society.ui.communities.post.viewmodels

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import androidx.paging.flatMap
import androidx.paging.map
import billing.BillingEvents
import billing.BillingScreen
import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.fetch.MiviViaRepository
import io.society.R
import io.society.miviVia.android.sdk.common.ListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import app.messaging.ConversationListener
import events.EventLiveData
import logging.Logger2 as AppUtils
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import conversation.ConversationType
import app.model2.ActionType
import app.model2.ItemType
import app.post.reply.PostReplyPagingSource
import app.messaging.ProductArea
import app.reply.SubmitTextCoroutine
import kotlinx.coroutines.CoroutineScope
import app.subscription.SubscriptionClickListener
import app.transfer.ChangeListener
import app.transfer.ChunkRecord
import app.transfer.MessageManager
import app.transfer.MessageKey as Peer
import app.transfer.MessageKey
import app.ui.AndroidUtils
import kotlin.math.floor

/**
 * When currentUser is not null, it anchors the screen on one reply. Its deletion moves state to
 * PARENT_REPLY_REMOVED instead of reloading, and its chain length sets the starting scroll depth.
 */
class ReplyListViewModel(
    val postID: ConversationId, val communityID: ConversationId,
    val currentUser: MessageKey?
) : ListViewModel<BillingEvents>(), ConversationListener,
    ChangeListener, BillingScreen {

    /**
     * Passes the three constructor arguments through, since ReplyListViewModel has no no-argument
     * constructor for the default factory.
     */
    class ReplyListViewModelFactory(
        val postID: ConversationId,
        val communityID: ConversationId,
        val currentUser: MessageKey?
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val model = ReplyListViewModel(postID, communityID, currentUser)
            // The cast is unchecked because of type erasure, so this factory returns a
            // ReplyListViewModel whatever modelClass asks for.
            return model as T
        }
    }

    /**
     * This stays null until the Pager first builds a source. Each source the Pager builds after an
     * invalidation replaces it, so invalidate() calls reach the newest source.
     */
    var pagingSource: PagingSource<Int, MiviViaRepository.MessageNode>? = null

    /**
     * Records every key mapped into the list. onCleared walks these keys to drop the key listeners
     * it registered.
     */
    private val shownKeys = ConcurrentHashMap<MessageKey, Boolean>()

    val isRefreshing = MutableLiveData(false)

    val isLoading: LiveData<Boolean>
        get() {
            return isRefreshing
        }

    val emptyIcon = MutableLiveData(R.drawable.ic_cat_no_find)

    val emptyTitle = MutableLiveData(R.string.where_is_everyone)


    val emptyMessage = MutableLiveData(R.string.there_is_no_post)

    /**
     * A one-shot event carrying the reply just added under miviVia.me's type, posted from
     * onConversationChanged.
     */
    val newMessage = EventLiveData<ChunkRecord>(null)

    /**
     * Initializers and init blocks run in declaration order. Login is therefore ensured before
     * isOwnerOutcast and postStored below are computed, but after the fields above.
     */
    init {
        miviVia.ensureLoggedIn()
    }

    /**
     * Starts from whether ConversationManager knows the post. It is set true on a target-ordinal-3
     * change and false once the post is no longer published, and it drives the reply bar's
     * visibility through isVisible().
     */
    val isOwnerOutcast =
        MutableLiveData(ConversationManager.isConversationKnown(postID))

    val replyText = MutableLiveData<String>()

    val postStored = MutableLiveData(isConversationOnDevice(postID))

    val iconLiveData: LiveData<Int>
        get() {
            return emptyIcon
        }

    val titleLiveData: LiveData<Int>
        get() = emptyTitle

    val messageLiveData: LiveData<Int>
        get() = emptyMessage

    val ownerOutcastLiveData: MutableLiveData<Boolean>
        get() = isOwnerOutcast

    val postStoredLiveData: MutableLiveData<Boolean>
        get() = postStored

    enum class ReplyListState {

        OUTCAST_POST, POST_REMOVED, OUTCAST_POST_OWNER, DEFAULT, PARENT_REPLY_REMOVED

    }

    /**
     * Starts at DEFAULT. The callbacks below only emit the other four values. Because a StateFlow
     * skips values equal to its current one, a repeated emission does not notify collectors again.
     */
    val state = MutableStateFlow(ReplyListState.DEFAULT)

    val replies: MutableStateFlow<List<ChunkRecord>> =
        MutableStateFlow(ArrayList())

    val blockedUsers = MutableStateFlow<List<FederationID>>(
        ArrayList()
    )

    /**
     * Rebuilt whenever either list changes; both StateFlows hold a value from the start, so
     * combine emits at once. Example: with blockedUsers = [A], a reply whose key.type is A is
     * dropped, and so is any reply equal to one in replies.
     */
    val replyFilter: Flow<(ChunkRecord) -> Boolean> =
        replies.combine(blockedUsers) { replies, blocked ->
            val filter: (ChunkRecord) -> Boolean = {
                !replies.contains(it) && !blocked.contains(it.key.type)
            }
            return@combine filter
        }

    /**
     * Pages hold 20 items, and loading runs ahead while the list is within 40 items of its end.
     * cachedIn comes before combine, so a new filter re-filters the cached pages without reloading
     * them.
     */
    val pagingData = Pager(
        config = PagingConfig(pageSize = 20, prefetchDistance = 40),
        pagingSourceFactory = {
            PostReplyPagingSource(postID, currentUser).also { pagingSource = it }
        }
    ).flow.cachedIn(viewModelScope).combine(replyFilter) { data, predicate ->
        // each page item is a reply followed by its nested replies
        data.flatMap { thread ->
            val list = ArrayList<ChunkRecord>()
            // A thread with two nested replies becomes three list items: the thread's message
            // first, then its flattened children.
            list.add(thread.message)
            list.addAll(MiviViaRepository.flattenMessages(thread.children))
            list
        }.filter { predicate(it) }.map {
            // Registers a listener for every item that passes the filter. These are removed in
            // onViewStop, handleMessageDelete, removeListeners and onCleared.
            miviVia.keyListeners.put(this@ReplyListViewModel, it.key)
            // Records the key so that onCleared can unregister it even if the view was never
            // stopped.
            shownKeys[it.key] = true
            it
        }
    }.asLiveData()


    /**
     * The JVM accessor names are fixed to getScrollDepth and setScrollDepth. The start value is
     * the chain length divided by 5, rounded down: a length of 12 gives 2, and no currentUser
     * gives 0.
     */
    @get:JvmName("getScrollDepth")
    @set:JvmName("setScrollDepth")
    var scrollPosition = if (currentUser != null) {
        floor(
            miviVia.getChainLength(
                postID,
                currentUser
            )
                .toDouble() / 5.0
        ).toInt()
    } else 0

    /**
     * Runs on ON_RESUME only for a lifecycle that has this object registered as an observer. emit
     * is a suspend function, so it is launched in viewModelScope.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun checkIfOwnerIsOutcast() {
        miviVia.ensureLoggedIn()

        if (EndpointManager.isFederationKnown(postID.domain)) {
            viewModelScope.launch {
                state.emit(ReplyListState.OUTCAST_POST_OWNER)
            }
        }
    }

    /**
     * addIfAbsent keeps repeated starts from registering this listener twice.
     */
    override fun onViewStart() {
        miviVia.ensureLoggedIn()
        miviVia.conversationListeners.addIfAbsent(this)
        ConversationManager.listeners.addIfAbsent(this)
        addCoreListeners()
    }

    /**
     * Listeners are removed only for keys in the post's activeReferences, and only when the post
     * is still published. Any other shown keys keep their key listener until onCleared.
     */
    override fun onViewStop() {
        removeCoreListeners()

        miviVia.ensureLoggedIn()
        miviVia.conversationListeners.remove(this)
        ConversationManager.listeners.remove(this)
        if (miviVia.isPublished(postID)) {
            miviVia.getConversation(postID)?.messages?.activeReferences?.keys?.forEach {
                miviVia.ensureLoggedIn()
                miviVia.keyListeners.remove(
                    this,
                    it
                )
                MessageManager.removeListener(this, it)
            }
        }
    }

    /** The listeners registered for shown replies go with the view model. */
    override fun onCleared() {
        shownKeys.keys.forEach {
            miviVia.keyListeners.remove(this, it)
        }
        super.onCleared()
    }

    /**
     * Each key is unregistered from both managers. If the key is currentUser, the screen switches
     * to PARENT_REPLY_REMOVED instead of reloading. Every other key invalidates the source at
     * once, so passing three keys triggers up to three invalidations.
     */
    fun handleMessageDelete(vararg peers: Peer) {
        peers.forEach {
            miviVia.ensureLoggedIn()
            miviVia.keyListeners.remove(this, it)
            MessageManager.removeListener(this, it)
            if (it == currentUser) {
                viewModelScope.launch {
                    state.emit(ReplyListState.PARENT_REPLY_REMOVED)
                }
            } else
                pagingSource?.invalidate()
        }
    }

    /**
     * Each call schedules its own reload after 200 ms on the IO dispatcher. Two calls close
     * together therefore invalidate twice rather than once.
     */
    fun invalidateWithDelay() {
        viewModelScope.launch(Dispatchers.IO) {
            delay(200)
            pagingSource?.invalidate()
        }
    }

    /**
     * Unlike handleMessageDelete, this only unregisters the keys; it neither reloads nor changes
     * state.
     */
    fun removeListeners(peers: List<Peer>) {
        peers.forEach {

            if (AppUtils.level > 0) {
                AppUtils.log(null, "REMOVING LISTENERS For $it")
            }

            miviVia.ensureLoggedIn()
            miviVia.keyListeners.remove(this, it)
            MessageManager.removeListener(this, it)
        }
    }


    /**
     * Per-message changes need no handling here; list updates come through the conversation
     * callbacks.
     */
    override fun onChanged(chunk: ChunkRecord?, changeType: ActionType?, changeTarget: ItemType?) {

    }

    override fun onConversationChanged(
        conversation: Conversation, changeType: ActionType,
        changeTarget: ItemType,
        peers: List<Peer>?
    ) {

        viewModelScope.launch {
            // Events for other conversations, or for conversations not of the post type, are
            // ignored inside the coroutine.
            if (conversation.getType() != ProductArea.post || conversation.conversationID != postID) return@launch
            // Branches are chosen by enum ordinal, so reordering the constants of ActionType or
            // ItemType changes which branch runs.
            when (changeType.ordinal) {
                0 -> {
                    when (changeTarget.ordinal) {

                        // Shows the reply bar, re-reads whether the post is stored on the device,
                        // and schedules a reload.
                        3 -> {
                            isOwnerOutcast.value = true
                            postStored.value =
                                isConversationOnDevice(conversation.conversationID)
                            invalidateWithDelay()
                        }

                        4 -> {

                            invalidateWithDelay()

                            // Only the first peer is used. A null or empty list stops handling
                            // after the reload has already been scheduled.
                            val threadMessage = peers?.firstOrNull() ?: return@launch

                            miviVia.ensureLoggedIn()

                            // The message is fetched for every first peer, but the scroll event is
                            // posted only when the peer carries miviVia.me's type.
                            val message = MessageManager.getMessage(threadMessage, false)
                            if (threadMessage.hasType(miviVia.me)) {

                                if (AppUtils.level > 0) {
                                    AppUtils.log(null, "SCROLLING GOT MESSAGE ADD")
                                }
                                newMessage.postEvent(message)
                            }

                        }
                    }
                }


                // The stored flag is refreshed for every target, but only targets with ordinals 3,
                // 4 and 11 schedule a reload.
                1 -> {

                    postStored.value =
                        isConversationOnDevice(postID)

                    when (changeTarget.ordinal) {
                        3, 4, 11 -> {
                            invalidateWithDelay()
                        }
                    }
                }
            }
        }
    }

    /**
     * Both steps run here. handleMessageDelete may also invalidate immediately, so a single
     * deletion can reload both now and again after the delay.
     */
    override fun onDeleted(chunk: ChunkRecord?, peer: Peer?, changeTarget: ItemType?) {
        if (changeTarget == ItemType.message && peer != null) {
            invalidateWithDelay()
            handleMessageDelete(peer)
        }
    }

    /**
     * Cleared up in the same coroutine as onConversationChanged, after the same type and ID
     * checks.
     */
    override fun onConversationDeleted(
        conversation: Conversation, target: ItemType,
        messageChunks: List<ChunkRecord>?,
        peers: List<Peer>?
    ) {

        viewModelScope.launch {

            if (conversation.getType() != ProductArea.post) return@launch
            if (conversation.conversationID != postID) return@launch
            when (target.ordinal) {


                // The checks run in order and the first match ends the handling: a post in
                // deletedConversations gives OUTCAST_POST, a post owned by miviVia.me gives
                // POST_REMOVED, and otherwise the remote copy is checked.
                3 -> {

                    miviVia.ensureLoggedIn()
                    // The keys are copied into a list before the lookup.
                    if (ArrayList(ConversationManager.deletedConversations.entries.keys)
                            .contains(conversation.conversationID)
                    ) {
                        removeListeners(ArrayList(conversation.messages.activeReferences.keys))
                        // This emits from a separate coroutine; the return@launch that follows
                        // ends the outer coroutine.
                        viewModelScope.launch {
                            state.emit(ReplyListState.OUTCAST_POST)
                        }
                        return@launch
                    }

                    if (conversation.isOwner(miviVia.me)) {
                        removeListeners(ArrayList(conversation.messages.activeReferences.keys))
                        viewModelScope.launch {
                            state.emit(ReplyListState.POST_REMOVED)
                        }
                        return@launch
                    }

                    val isConversationStillExist =
                        miviVia.isPublished(conversation.conversationID)

                    if (AppUtils.level > 0) {
                        AppUtils.log(
                            null,
                            "Conversation still there: $isConversationStillExist"
                        )
                    }

                    // Hides the reply bar and clears the stored flag once the post is no longer
                    // published.
                    if (!isConversationStillExist) {
                        isOwnerOutcast.value = false
                        postStored.value = false
                    }


                    // The fetch runs on the IO dispatcher. A result without a postSummary, or any
                    // exception, gives POST_REMOVED, so only a post that still has a summary
                    // reaches the reload.
                    try {
                        val checkIfPostAvailable = async(Dispatchers.IO) {
                            MiviViaRepository.fetchPost(conversation.conversationID)
                        }
                        val remoteConversation = checkIfPostAvailable.await()

                        if (remoteConversation.postSummary == null) {
                            viewModelScope.launch {
                                state.emit(ReplyListState.POST_REMOVED)
                            }
                            return@launch
                        }
                    } catch (e: Exception) {
                        if (AppUtils.level > 0) AppUtils.log(e, "conversationDeleted")
                        viewModelScope.launch {
                            state.emit(ReplyListState.POST_REMOVED)
                        }
                        return@launch
                    }
                    invalidateWithDelay()
                }


                // The keys of the deleted chunks go through handleMessageDelete, which may switch
                // to PARENT_REPLY_REMOVED if one of them is currentUser.
                4 -> {

                    if (messageChunks.isNullOrEmpty()) return@launch

                    val peersDeleted = messageChunks.map {
                        it.key
                    }

                    handleMessageDelete(*peersDeleted.toTypedArray())

                }
            }
        }
    }

    val textLiveData: MutableLiveData<String>
        get() = replyText
    /**
     * Every read builds a new actions object around this view model.
     */
    val subscriptionActions: SubscriptionClickListener.SubscriptionActions
        get() = object : SubscriptionClickListener.SubscriptionActions {

            override fun onSubscribedClick(v: View) {
                // Sending runs inside talkToMCPWhenConnected's block. After the send is launched,
                // focus is cleared on the parent layout and the keyboard is hidden.
                talkToMCPWhenConnected(v) {
                    // submitText runs on the view model's (main) scope: it clears the reply bar's text (replyText).
                    viewModelScope.launch(block = SubmitTextCoroutine(this@ReplyListViewModel, null) as suspend CoroutineScope.() -> Unit)
                    (v.parent as? ConstraintLayout)?.clearFocus()
                    AndroidUtils.hideKeyboard(v)
                }
            }

            override fun onSubscribeRequested(v: View) {
                showSubscribeSnackbar(v, R.string.replies)
            }
        }

    /**
     * Any vault change for this post, whatever its target, switches the screen to OUTCAST_POST.
     */
    override fun onVaultChanged(
        conversationID: ConversationId,
        changeTarget: ItemType,
        chunks: List<ChunkRecord>?,
        peers: List<Peer>?
    ) {

        if (conversationID == postID) {
            viewModelScope.launch {
                state.emit(ReplyListState.OUTCAST_POST)
            }
        }
    }

    // The empty view (CounterBinding) reads its icon, title and message here, and shows while the
    // last load left no replies.
    override fun getCurrentPage(): LiveData<Int> = iconLiveData

    override fun getScrollPosition(): LiveData<Int> = titleLiveData

    override fun getPageCount(): LiveData<Int> = messageLiveData

    /**
     * Exposes the same flag as isLoading, which showLoading sets.
     */
    override fun isLoading5(): LiveData<Boolean> = isRefreshing

    /** A pull on the list asks for a refresh through the flag PostFragment observes as isLoading. */
    override fun showLoading() {
        isRefreshing.value = true
    }

    // The reply entry bar (ReplyEntryBarBinding): shown while the post is known and stored, with
    // the reply text and the subscription-aware send actions.
    override fun isVisible(): MutableLiveData<Boolean> = ownerOutcastLiveData

    /**
     * Feeds the reply bar whether the post is stored on the device.
     */
    override fun isLoading3(): MutableLiveData<Boolean> = postStoredLiveData

    override fun getStatusText(): MutableLiveData<String> = textLiveData

    override fun getBillingSource(): SubscriptionClickListener.SubscriptionActions = subscriptionActions

    /**
     * Calls the interface's default implementation explicitly to open billing from the clicked
     * view.
     */
    override fun onViewClicked(view: View) {
        BillingScreen.DefaultImpls.openBilling(this, view)
    }
}

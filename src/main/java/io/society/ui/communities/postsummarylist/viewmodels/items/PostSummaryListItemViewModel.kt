/*
 * Holds the display state of one row in a post list, built from a ConversationSummary and kept
 * current while the row is on screen. setPostSummaryItem is the single path that copies the
 * summary's fields into LiveData, and it runs at construction, on reinitialize and when a matching
 * conversation update arrives. Between onViewStart and onViewStop the object sits in four listener
 * lists, so endpoint changes, conversation updates and vote deltas reach it. The interface getters
 * and the @JvmField aliases only hand out those LiveData fields to the row layout. Up and down
 * votes are sent through osAdapter.addConversationProperty.
 */
package io.society.ui.communities.postsummarylist.viewmodels.items

import app.ui.getMediaParts
import app.ui.getPrimaryParts
import android.content.Intent
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.binding2.RecyclerItem
import app.message2.Rating
import app.messaging.ConversationListener
import app.endpoint.EndpointListener
import app.endpoint.EndpointManager
import app.endpoint.NodeSettings
import app.feed.CellItemProvider
import app.feed.CellSource
import io.society.R
import io.society.common.recyclerview.viewmodels.ReInitViewModel
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger2
import app.message.BodyPartItem
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ConversationSummary
import app.model2.ActionType
import app.model2.ItemType
import app.model2.Trend
import app.reply.ReplyListDetailState
import app.subscription.SubscriptionClickListener.SubscriptionActions
import app.util3.MediaItemsKt.getSnippet as getPreviewSnippet
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.ui.AndroidUtils
import app.ui.AppUtils
import app.ui.ContextUtils
import androidx.lifecycle.viewModelScope

class PostSummaryListItemViewModel(var postSummary: ConversationSummary, val listKey: String?) : ReInitViewModel(),
    CellItemProvider,
    CellSource,
    ReplyListDetailState, ConversationListener, EndpointListener {

    /**
     * Taken from the first summary and never reassigned, even when setPostSummaryItem replaces
     * postSummary; equals, hashCode and the log lines all key on it.
     */
    @JvmField
    val conversationId = postSummary.conversationKey
    /**
     * A getter, so miviVia is looked up again on every access rather than stored.
     */
    private val osAdapter get() = miviVia
    private val parentConversationId = postSummary.localPeer
    /**
     * Evaluated once at construction; findConversation keeps using this value even if a later
     * summary differs.
     */
    private val _isMine = conversationId.isInDomain(osAdapter.localOwner)
    val contentRating = MutableLiveData<Rating>()
    private val hasReplies = postSummary.flags != 0L

    init {
        AndroidUtils.formatSiUnits(postSummary.sentCount)
    }

    /**
     * True only when the summary has extra metadata whose partsByType map holds key "2" or "8";
     * with no metadata it is false. It is computed once and never recomputed.
     */
    private val isHyperContentFlagged = run {
        val extra = postSummary.extraMetadata
        extra?.let {
            it.partsByType.containsKey("2") || it.partsByType.containsKey("8")
        } ?: false
    }

    /** The post's community, its title as the list was given it, and whether the post carries media. */
    val communityID get() = parentConversationId
    val communityTitle get() = listKey
    val isRequestCard get() = isHyperContentFlagged

    val voteCount = MutableLiveData<Long>()
    val myVote = MutableLiveData(Trend.none)

    val isNotOwn = MutableLiveData<Boolean>()

    private val timeAgoText = MutableLiveData<String>()

    private val ratingText = MutableLiveData<String>()


    private var isEnabled = subscribedState


    private val timeText = MutableLiveData<String>()

    private val sortOrder = MutableLiveData<Long>(postSummary.version)

    private val summary = MutableLiveData<String>(postSummary.tag)

    private val currentConversation = MutableLiveData<NodeSettings?>(null)
    private val conversationLabel = MutableLiveData<String>()

    // 24-bit value derived from the conversation key and its owner key
    private val colorTint =
        ((conversationId.domain.numericKey() * conversationId.numericKey()) and 0x00FFFFFF).toInt()

    val authorName = MutableLiveData<String>()
    val preview = MutableLiveData<String>(previewText)
    val previewLive = MutableLiveData("")
    private val previewLiveData: LiveData<String> = previewLive
    val contentItems = MutableLiveData<List<BodyPartItem>>(loadHyperContentItems())


    /**
     * Must stay after every property initializer above, because setPostSummaryItem writes into
     * those LiveData fields and they would still be null if this block ran earlier.
     */
    init {
        setPostSummaryItem(postSummary)
    }


    /**
     * Takes the primary parts first and falls back to media parts only when there are none, so a
     * post never mixes the two. Each returned item has its category overwritten with the summary's
     * visibility. Missing metadata gives an empty list.
     */
    private fun loadHyperContentItems(): List<BodyPartItem> {
        val extra = postSummary.extraMetadata
        if (extra != null) {
            val contentItems = mutableListOf<BodyPartItem>()
            val items = getPrimaryParts(extra)
            contentItems.addAll(items)

            if (contentItems.isEmpty()) {
                val items2 = getMediaParts(extra, false)
                contentItems.addAll(items2)
            }

            for (bodyPart in contentItems) {
                bodyPart.category = postSummary.visibility
            }
            return contentItems
        }
        return emptyList()
    }

    /**
     * Ignores modelClass and always builds this class; the unchecked cast means a request for any
     * other ViewModel type fails only where the result is used.
     */
    class PostSummaryListItemViewModelFactory(
        val postSummary: ConversationSummary, val viewModelKey: String?
    ) : ViewModelProvider.NewInstanceFactory() {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PostSummaryListItemViewModel(postSummary, viewModelKey) as T
        }
    }


    /**
     * Any exception from getPreviewSnippet is swallowed and shows as an empty preview.
     */
    private val previewText: String
        get() {
            try {
                val md = postSummary.extraMetadata
                val preview = getPreviewSnippet(md, 0, 1)
                return preview
            } catch (_: Exception) {
            }
            return ""
        }

    /**
     * Combines the key's domain, the key, the local peer and the tag through AppUtils.resolveName;
     * the result becomes userName.
     */
    fun buildConversationKey(): String {
        val node = postSummary.conversationKey.domain
        val summaryCreator = postSummary.conversationKey
        val summaryParent = postSummary.localPeer
        val text = AppUtils.resolveName(
            node, summaryCreator, summaryParent, postSummary.tag
        )
        return text
    }

    /**
     * The local user for the owner's own posts, otherwise the endpoint for the key's domain; any
     * exception yields null, which leaves the avatar empty.
     */
    fun findConversation(): NodeSettings? {
        try {
            return if (_isMine) osAdapter.localUser else osAdapter.getEndpoint(conversationId.domain)
        } catch (_: Exception) {
        }
        return null
    }

    /**
     * The field is replaced first because buildConversationKey, findConversation, previewText and
     * loadHyperContentItems all read this.postSummary, not the parameter. The vote count prefers
     * the live conversation's unreadCount and uses the summary weight only when osAdapter has no
     * conversation for the key. viewModelScope dispatches to the main thread, so the .value writes
     * are legal even when this is called from a listener on another thread.
     */
    fun setPostSummaryItem(postSummary: ConversationSummary) = viewModelScope.launch {
        this@PostSummaryListItemViewModel.postSummary = postSummary
        conversationLabel.value = buildConversationKey()
        currentConversation.value = findConversation()
        timeText.value = AndroidUtils.formatRelativeTime(postSummary.startTime)
        authorName.value = postSummary.publisherId
        preview.value = previewText
        timeAgoText.value = AndroidUtils.formatSiUnits(postSummary.receivedCount)
        ratingText.value = AndroidUtils.formatSiUnits(postSummary.sentCount)
        val selectedConversation = osAdapter.getConversation(postSummary.conversationKey)
        voteCount.value = selectedConversation?.unreadCount ?: postSummary.weight
        myVote.value = osAdapter.getConversationStatus(postSummary.conversationKey)
        isNotOwn.value = !postSummary.conversationKey.isInDomain(osAdapter.localOwner)
        contentRating.value = postSummary.visibility
        contentItems.value = loadHyperContentItems()
        sortOrder.value = postSummary.version
        summary.value = postSummary.tag
    }

    /**
     * addIfAbsent keeps repeated starts from registering twice. onViewStop must mirror every list
     * here, or the manager-wide lists keep this object and keep pushing updates to a dead row.
     */
    override fun onViewStart() {
        if (Logger2.treeCount() > 0) {
            Logger2.debug(null, "Summary Title: $conversationId Added listener")
        }
        osAdapter.checkLoggedIn()
        osAdapter.conversationListeners.addIfAbsent(this)
        ConversationManager.listeners.addIfAbsent(this)
        osAdapter.checkLoggedIn()
        osAdapter.sessionListeners.addIfAbsent(this)
        EndpointManager.listeners.addIfAbsent(this)
    }

    override fun onViewStop() {
        if (Logger2.treeCount() > 0) {
            Logger2.debug(null, "Summary Title: $conversationId Removed listener")
        }
        osAdapter.checkLoggedIn()
        osAdapter.conversationListeners.remove(this)
        ConversationManager.listeners.remove(this)
        osAdapter.checkLoggedIn()
        osAdapter.sessionListeners.remove(this)
        EndpointManager.listeners.remove(this)
    }

    /**
     * A null endpoint or one from another federation is ignored. postValue is used because
     * endpoint callbacks are not tied to the main thread.
     */
    override fun onEndpointChanged(
        endpoint: NodeSettings?, targetType: ItemType?
    ) = if (endpoint?.identity?.federationId != postSummary.conversationKey.domain) Unit
    else when (targetType) {
        ItemType.endpoint -> {
            conversationLabel.postValue(buildConversationKey())
            currentConversation.postValue(findConversation())
        }

        else -> {}
    }

    /**
     * Only additions and updates of an endpoint refresh the owner's name and avatar; removals and
     * other targets are ignored.
     */
    override fun onEndpointChangeDetail(
        endpoint: NodeSettings?, changeType: ActionType?, changeTarget: ItemType?
    ) = if (endpoint?.identity?.federationId != postSummary.conversationKey.domain) Unit
    else when (changeType) {
        ActionType.add, ActionType.update -> when (changeTarget) {
            ItemType.endpoint -> {
                conversationLabel.postValue(buildConversationKey())
                currentConversation.postValue(findConversation())
            }

            else -> {}
        }

        else -> {}
    }


    /**
     * Only vote or conversation updates for this post's own key trigger a full rebuild from a
     * fresh summary of the conversation.
     */
    override fun onConversationChanged(
        conversation: Conversation, changeType: ActionType, changeTarget: ItemType,
        messageKeys: List<MessageKey>?
    ) {
        when (changeType) {
            ActionType.update -> when (changeTarget) {
                ItemType.vote, ItemType.conversation -> {
                    if (conversation.creator == postSummary.conversationKey) {
                        setPostSummaryItem(ConversationSummary(conversation, false))
                    }
                }

                else -> {}
            }

            else -> {}
        }
    }


    override fun onVaultChanged(
        conversationId: ConversationId?, changeType: ItemType?, items: List<ChunkRecord>?,
        messageKeys: List<MessageKey>?
    ) {
    }

    /**
     * Applies the change incrementally: with voteCount 10 and delta -1 the count becomes 9, and a
     * missing count counts as 0. The weight is written back so a later refresh without a live
     * conversation shows the same number.
     */
    override fun onVaultUpdated(messageKey: ConversationId?, trend: Trend?, delta: Long) {
        if (Logger2.treeCount() > 0) {
            Logger2.debug(null, "voteChanged")
        }
        when {
            messageKey == null || messageKey != postSummary.conversationKey -> Unit
            // The count is read and set on the main thread, where a refresh sets it too, so each
            // of two votes in quick succession adds its delta.
            else -> viewModelScope.launch(Dispatchers.Main) {
                val currentCount = voteCount.value
                val newCount = (currentCount ?: 0L) + delta
                // postValue defers this write to a later main-loop pass, so myVote can lag one
                // frame behind voteCount.
                myVote.postValue(trend)
                postSummary.weight = newCount
                voteCount.value = newCount
                if (Logger2.treeCount() > 0) {
                    Logger2.debug(
                        null,
                        StringBuilder().append("Summary Title: ").append(messageKey).append(" Vote: ").append(newCount)
                            .append(" My Vote value: ").append(trend?.name)
                            .append(" from voteChangedListener")
                            .toString()
                    )
                }
            }
        }
    }

    /**
     * Pairs this object with the row layout; the number is passed to RecyclerItem as given.
     */
    override fun getItem() = RecyclerItem(this, R.layout.item_post_summary_title_with_image, 55)

    /**
     * The interface getters below rename fields: myVote as load state, previewLive as title,
     * receivedCount text as footer, sentCount text as header, voteCount as timestamp and isNotOwn
     * as visibility.
     */
    override fun getLoadState() = myVote

    override fun isEnabled() = isEnabled

    override fun getTitle(): LiveData<String> = previewLiveData

    override fun getFooter() = timeAgoText

    override fun getHeader2() = ratingText

    override fun getCellsState() = contentItems
    override fun getCells(): LiveData<List<BodyPartItem>> = contentItems

    override fun isVisible() = isNotOwn

    override fun getTimestamp() = voteCount

    /**
     * Rebuilds every LiveData from the currently held summary, without fetching a new one.
     */
    override fun reinitialize() {
        setPostSummaryItem(postSummary)
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets the billing screen start from a view whose context may not be an
     * Activity. A click here records a down vote.
     */
    override fun getPagerCallbacks(): SubscriptionActions = object : SubscriptionActions {
        override fun onSubscribeRequested(view: View) {
            val context = view.context
            val intent = Intent(context, BillingActivity2::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true)
            context.startActivity(intent)
        }

        override fun onSubscribedClick(view: View) {
            if (Logger2.treeCount() > 0) {
                Logger2.debug(null, "Summary Title: $conversationId I voted down")
            }
            osAdapter.addConversationProperty(postSummary.conversationKey, Trend.down)
        }
    }

    /**
     * Same billing path as getPagerCallbacks; only the click differs, recording an up vote
     * instead.
     */
    override fun getPagingSource(): SubscriptionActions = object : SubscriptionActions {
        override fun onSubscribeRequested(view: View) {
            val context = view.context
            val intent = Intent(context, BillingActivity2::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true)
            context.startActivity(intent)
        }

        override fun onSubscribedClick(view: View) {
            if (Logger2.treeCount() > 0) {
                Logger2.debug(null, "Summary Title: $conversationId I voted up")
            }
            osAdapter.addConversationProperty(postSummary.conversationKey, Trend.up)
        }
    }

    override fun onConversationDeleted(
        conversation: Conversation, changeTarget: ItemType, items: List<ChunkRecord>?,
        messageKeys: List<MessageKey>?
    ) {
    }

    /**
     * Two rows are equal when they are the same class and show the same conversation, regardless
     * of how fresh their summaries are.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PostSummaryListItemViewModel

        return conversationId == other.conversationId
    }

    // Consistent with equals, which compares only the conversation id
    override fun hashCode() = conversationId.hashCode()

    /**
     * The row's binding (PostSummaryItemBinding, item_post_summary_title_with_image) reads the
     * values set above under these names: the owner's info for the avatar and its placeholder
     * colour, the icon id, the time line, the tag and the owner's display name.
     */
    @JvmField
    val avatar: LiveData<NodeSettings?> = currentConversation
    /**
     * Fixed at construction, unlike the LiveData aliases around it.
     */
    @JvmField
    val avatarColor: Int = colorTint
    /**
     * Backed by the summary's version, refreshed on each setPostSummaryItem.
     */
    @JvmField
    val publicIconId: LiveData<Long> = sortOrder
    @JvmField
    val postMeta: LiveData<String> = timeText
    @JvmField
    val label: LiveData<String> = summary
    @JvmField
    val userName: LiveData<String> = conversationLabel
}

/*
 * Drives one post row in a community list, combining the inherited post state with the upload
 * progress of the post's pending sends. At construction it reads the pending conversation, keeps
 * each send whose first acknowledged offset is still below its root's size, and counts them.
 * MessageManager then reports progress and completion through the listener methods, and each
 * report re-runs refreshPublishState to post the percentage, title, thumbnail, refresh count and a
 * loading flag. onViewStart and onRetry add the model to MessageManager.listeners, and onViewStop
 * and onBack remove it, so those callbacks arrive only between the two. Conversation, vote and
 * summary updates feed score, vote state and counts, which the row reads through the interface
 * getters.
 */
package io.society.ui.communities.post.viewmodels.items

import android.content.Intent
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.binding2.RecyclerItem
import app.endpoint.FederationID
import format.calculatePercentage
import app.ui.AndroidUtils.formatSiUnits as siUnits
import app.message2.ChunkId
import app.message2.Envelope
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationListener
import app.messaging.ConversationSummary
import app.messaging.ProductArea
import app.model2.ActionType
import app.model2.ItemType
import app.model2.Trend
import app.notifications3.SocietyNotificationType as NotificationType
import app.reply.ReplyListDetailState
import app.subscription.SubscriptionClickListener
import app.transfer.ChunkRecord
import app.transfer.ChunkSourceType
import app.transfer.MessageKey
import app.transfer.MessageManager
import app.transfer.SendTransfer
import app.transfer.TransferListener
import androidx.lifecycle.viewModelScope
import billing.BillingEvents
import io.society.R
import io.society.ui.communities.communitylist.viewmodels.ActivePostViewModel
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger2
import media.effects.MediaStateSource
import app.reply.ReplyMediaState

// Builds and logs the message only while a log tree is planted.
private inline fun logDebug(message: () -> String) {
    if (Logger2.treeCount() > 0) {
        Logger2.log(null, message())
    }
}

/**
 * The constructor hands postID to the superclass before communityID, and notificationType is not
 * passed on; the factory always supplies null for it.
 */
class PostListItemViewModel(
    val communityID: ConversationId,
    postID: ConversationId,
    initialIsCommunityJoined: Boolean,
    notificationType: NotificationType?
): ActivePostViewModel(
    postID,
    communityID,
    initialIsCommunityJoined,
    Int.MAX_VALUE
), ConversationListener, TransferListener, BillingEvents,
ReplyListDetailState, ReplyMediaState, MediaStateSource {

    var isPublishing = false

    /** Whether the post shows in the promoted (media) row; the adapter passes it through the factory. */
    val isPromoted = MutableLiveData(initialIsCommunityJoined)
    /**
     * Tracked sends keyed by root chunk id, filled only in init. An entry is removed and destroyed
     * when onTransferCreated reports its root, so each send is destroyed at most once through this
     * map.
     */
    private val itemsByRootChunk = LinkedHashMap<ChunkId, SendTransfer>()
    /**
     * Starts at 1 and goes up by one for each tracked send that completes; refreshPublishState
     * posts it to positionLive, so after the first completion the row sees 2.
     */
    private var refreshCount = 1

    val positionLive = MutableLiveData<Int>()
    val countLive = MutableLiveData<Int>()
    val titleLive = MutableLiveData<String>()
    val imageLive = MutableLiveData<ByteArray>()
    val voteCountLive = MutableLiveData<Int>()
    val loadingLive = MutableLiveData(false)
    val actionsVisibleLive = MutableLiveData(false)
    val iconLive = MutableLiveData(R.drawable.ic_cat_no_find)
    val hintLive = MutableLiveData(R.string.where_is_everyone)
    val replyHintLive = MutableLiveData(R.string.first_one_here_post_a_reply)
    /**
     * These getters give the row this model's own LiveData under the interface's names, for
     * example isLoading5 returns actionsVisibleLive and getCurrentPage returns iconLive, so a
     * binding on one name reads the field shown here.
     */
    override fun isLoading5(): LiveData<Boolean>
        = actionsVisibleLive
    override fun getCurrentPage(): LiveData<Int>
        = iconLive
    override fun getScrollPosition(): LiveData<Int>
        = hintLive

    override fun getPageCount(): LiveData<Int>
        = replyHintLive

    override fun onConversationChanged(
        conversation: Conversation,
        changeType: ActionType,
        changeTarget: ItemType,
        keys: List<MessageKey>?
    ) {
        super<ActivePostViewModel>.onConversationChanged(conversation, changeType, changeTarget, keys)
        // Only changes to a post conversation whose creator equals this postID are mirrored; every
        // other change is handled by the superclass alone.
        if (conversation.getType() == ProductArea.post && conversation.creator == this.postID) {
            when (changeType) {
                ActionType.add -> when (changeTarget) {
                    ItemType.message -> {
                        // The message count is formatted with siUnits into the string that
                        // getFooter exposes.
                        authorLive.postValue(siUnits(conversation.messageCount))
                    }
                    else -> {
                    }
                }
                ActionType.update -> {
                    when (changeTarget) {
                        ItemType.conversation -> {
                           // On a conversation update the unread count replaces the score, which
                           // getTimestamp exposes.
                           scoreLive.postValue(conversation.unreadCount)
                        }
                        else -> {
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Applies a vote for this post. When the community is not joined, the score is adjusted
     * locally by adj, so a score of 10 with adj of -1 becomes 9; the read and the write run
     * together on Main because LiveData.setValue must be called on the main thread. If scoreLive
     * has no value yet, nothing is added.
     */
    override fun onVaultUpdated(conversationID: ConversationId, currentVote: Trend, adj: Long) {
        if (postID == conversationID) {
            if (isJoined.value == false) {
                viewModelScope.launch(Dispatchers.Main) { scoreLive.value?.let { scoreLive.value = it + adj } }
            }
            voteStateLive.postValue(currentVote)
        }
    }

    /**
     * Mirrors onViewStop: stops the inherited view work and unregisters from MessageManager so no
     * further transfer callbacks reach this row.
     */
    override fun onBack() {
        super.onViewStop()
        miviVia.checkLoggedIn()
        MessageManager.listeners.remove(this)
    }

    /**
     * Mirrors onViewStart, re-registering the listener.
     */
    override fun onRetry() {
        super.onViewStart()
        miviVia.checkLoggedIn()
        MessageManager.listeners.addIfAbsent(this)
    }

    /**
     * Aliases the superclass subscribedState, so isEnabled and that field share one LiveData
     * object and a write through either is seen by both.
     */
    var bannerLive: MutableLiveData<Boolean> = subscribedState
    val enabledLive = MutableLiveData(false)
    val repliesEnabled = MutableLiveData(true)
    val scoreLive = MutableLiveData<Long>()
    val voteStateLive = MutableLiveData(Trend.none)
    val authorLive = MutableLiveData<String>()
    val timestampLive = MutableLiveData<String>()
    val visibleLive = MutableLiveData<Boolean>()
    override fun isVisible(): MutableLiveData<Boolean>
        = visibleLive

    override fun getTotalCount(): MutableLiveData<Int>
        {
            return voteCountLive
        }
    override fun getThumbnail(): MutableLiveData<ByteArray>
        {
            return imageLive
        }

    override fun getTimestamp(): MutableLiveData<Long>
        = scoreLive

    override fun getName(): MutableLiveData<String>
        = titleLive

     override fun getLoadState(): MutableLiveData<Trend>
        {
            return voteStateLive
        }

    override fun getProgress(): MutableLiveData<Int>
        {
            return countLive
        }

    /**
     * When subscribed, a tap records Trend.down on the post; otherwise it shows the subscribe
     * snackbar.
     */
    override fun getPagerCallbacks(): SubscriptionClickListener.SubscriptionActions
        = object: SubscriptionClickListener.SubscriptionActions {
            override fun onSubscribedClick(view: View) {
                miviVia.addConversationProperty(postID, Trend.down)
            }

            override fun onSubscribeRequested(view: View) {
                showSubscribeSnackbar(view, R.string.replies)
            }
        }

    /**
     * The Trend.up counterpart; when not subscribed it opens BillingActivity2 instead of a
     * snackbar.
     */
    override fun getPagingSource(): SubscriptionClickListener.SubscriptionActions
        = object: SubscriptionClickListener.SubscriptionActions {
            override fun onSubscribedClick(view: View) {
                miviVia.addConversationProperty(postID, Trend.up)
            }

            override fun onSubscribeRequested(view: View) {
                val context = view.context
                context.startActivity(Intent(
                    context,
                    BillingActivity2::class.java
                ).apply {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the view's context may not be an
                    // Activity, and starting an activity from a non-Activity context requires it.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra(
                        "io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true
                    )
                })
            }
        }
    override fun isEnabled(): MutableLiveData<Boolean>
        = bannerLive

    override fun onTransferCreated(
        locator: ConversationId,
        descriptor: MessageKey?,
        chunk: Envelope?,
        proxy: ChunkSourceType?,
        data: ByteArray,
        p: String?
    ) {
        // viewModelScope runs on the main dispatcher, which keeps every change to itemsByRootChunk
        // after construction on the main thread.
        viewModelScope.launch {
            chunk?.let {
                // Only a root that is still tracked counts as completed; a repeated or unknown
                // report finds no entry and changes nothing.
                itemsByRootChunk.remove(it.rootChunkID)?.let { transfer ->
                    transfer.destroy()
                    refreshCount++
                    refreshPublishState(it.rootChunkID)
                }
            }
        }
    }

    /**
     * Publishes the upload state for one root chunk. An empty map means no send is left, so
     * loading turns false. Otherwise the refresh count is posted and, if the key is still tracked,
     * its progress, title and thumbnail are posted too. After a completion the key has just been
     * removed, so only the count and the loading flag change; with two sends tracked, finishing
     * one leaves loading true.
     */
    private fun refreshPublishState(key: ChunkId) {
        val isRefreshing = if (itemsByRootChunk.isEmpty()) {
            logDebug { "updatePublishViewData Map is Empty" }
            false
        } else {
            positionLive.postValue(refreshCount)
            itemsByRootChunk[key]?.apply {
                ackOffsets.entries.firstOrNull()?.also {
                    // The first acknowledged offset is measured against the root's size, read
                    // through the rating extension below.
                    voteCountLive.postValue(calculatePercentage(it.value, descriptor.rating))
                }
                titleLive.postValue(descriptor.name)
                val thumbnailUri = descriptor.thumbnailUri
                logDebug { "updatePublishViewData Thumbnail URI: $thumbnailUri" }
                logDebug { "updatePublishViewData PostID $postID" }
                // The thumbnail comes from the content part whose primary root chunk matches the
                // key; a missing list, no matching part or null preview bytes all fall through to
                // the log.
                contentParts.value?.firstOrNull{
                    it.primaryInfo?.rootChunkID == key
                }?.previewBytes?.also {
                    imageLive.postValue(it)
                }?:logDebug { "updatePublishViewData Thumbnail is null" }
            }
            logDebug { "updatePublishViewData Map is of size ${itemsByRootChunk.size}" }
            true
        }
        loadingLive.postValue(isRefreshing)
    }

    override fun onTransferDeleted(
        conversation1: ConversationId,
        descriptor1: MessageKey,
        chunk1: Envelope?
    )  = Unit

    override fun onChunkReceived(
        id: ConversationId,
        rootChunk: MessageKey,
        chunk: Envelope?,
        owner: FederationID
    ) {

    }

    /**
     * bytesSent and bytesTotal go unused; progress is read again from the tracked send's
     * acknowledged offsets.
     */
    override fun onChunkProgress(
        id: ConversationId,
        rootChunk: MessageKey?,
        chunk: Envelope?,
        owner: FederationID,
        bytesSent: Long,
        bytesTotal: Long
    ) {
        viewModelScope.launch {

                chunk?.let {
                    logDebug { "updatePublishViewData transfer update" }
                    refreshPublishState(it.rootChunkID)
                } ?: logDebug { "updatePublishViewData transfer update is null" }

        }
    }

    /**
     * Waits for the superclass to apply the summary, then overwrites the row fields on Main, so
     * these values win over any the superclass set.
     */
    override fun setPostFromPostSummary(summary: ConversationSummary): Job = viewModelScope.launch(Dispatchers.Main) {
        super.setPostFromPostSummary(summary).join()

        // The row is marked visible only when the post's key lies outside the local domain.
        visibleLive.value = !summary.conversationKey.isInDomain(miviVia.local)

        scoreLive.value = summary.weight
        voteStateLive.value = miviVia.getConversationStatus(summary.conversationKey)
        // The received count feeds the footer and the sent count the header, both formatted with
        // siUnits.
        authorLive.value = siUnits(summary.receivedCount)
        timestampLive.value = siUnits(summary.sentCount)
        iconLive.value = when {
            repliesEnabled.value == true -> R.drawable.ic_cat_no_find
            else -> R.drawable.ic_cat_no_find
        }
        hintLive.value = when {
            repliesEnabled.value == true -> R.string.where_is_everyone
            else -> R.string.replies_are_disabled
        }
        // With replies disabled the reply hint becomes 0 rather than a string resource id.
        replyHintLive.value = when {
            repliesEnabled.value == true -> R.string.first_one_here_post_a_reply
            else -> 0
        }
    }

    /**
     * secondaryId becomes the post id. The unchecked cast assumes the provider asks for this
     * class.
     */
    class Factory(private val communityID: ConversationId, private val secondaryId: ConversationId, private val initialIsCommunityJoined: Boolean) :
        ViewModelProvider.NewInstanceFactory() {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return PostListItemViewModel(communityID, secondaryId, initialIsCommunityJoined, null) as T
        }
    }

    /**
     * checkLoggedIn runs before registering, and addIfAbsent keeps a repeated start from adding
     * the listener twice.
     */
    override fun onViewStart() {
        super.onViewStart()
        miviVia.checkLoggedIn()
        MessageManager.listeners.addIfAbsent(this)
    }

    override fun onViewStop() {
        super.onViewStop()
        miviVia.checkLoggedIn()
        MessageManager.listeners.remove(this)
    }

    override fun onConversationDeleted(
        conversation: Conversation,
        changeTarget: ItemType,
        chunk: List<ChunkRecord>?,
        messageParts: List<MessageKey>?
    ) {
        super<ActivePostViewModel>.onConversationDeleted(conversation, changeTarget, chunk, messageParts)
    }

    /**
     * Binds this model to the title-and-image row layout.
     */
    override fun getNavigator(): RecyclerItem
        = RecyclerItem(this, R.layout.item_post_title_and_image, 54)
    override fun getHeader2(): MutableLiveData<String>
        = timestampLive
    override fun getFooter(): MutableLiveData<String>
        = authorLive
    override fun getIndex(): MutableLiveData<Int>
        = positionLive

    /**
     * Runs after every property above is set, so the map and LiveData exist. The pending
     * conversation may be null, in which case nothing is tracked and the count is 0.
     */
    init {
        logDebug { "updatePublishViewData handlePostPublishState called" }
        val summary = miviVia.readPendingConversation(postID)
        summary?.also { convo ->
            convo.extraMetadata.getPartsByType("13")
                .map { part -> part.rootChunk }
                .forEach { chunk ->
                    chunk.rootChunkID.apply {
                        miviVia.checkLoggedIn()
                        MessageManager.transferStatuses[this]?.also { transfer ->
                            transfer.ackOffsets.values.firstOrNull()?.also { offset ->
                                if (offset < chunk.timestamp) {
                                    // A send is tracked only while its acknowledged offset is
                                    // below the root's timestamp, which holds the content size: an
                                    // offset of 400 against 1000 is tracked, while 1000 against
                                    // 1000 is not.
                                    itemsByRootChunk[this] = transfer
                                }
                            }
                        }
                    }
                }
        }
        // The number of sends tracked at construction; later completions do not change it.
        countLive.postValue(itemsByRootChunk.size)
    }
}

/**
 * The size in bytes of the content a root chunk stands for (MessageManager.writeRootChunk keeps it
 * in the root's timestamp field), against which a send's acknowledged offset is counted.
 */
private val Envelope.rating: Long
    get() = timestamp

/** The name of the part that holds the content's thumbnail ("tn-" and the root chunk's id). */
private val Envelope.thumbnailUri: String
    get() = encoding

/*
 * Holds one post's display state in LiveData fields and refreshes it from whichever source has the
 * post. launchRefreshPost tries a pending copy, then a stored conversation, then
 * ConversationManager.getPost, then MiviViaRepository.fetchPost, and hands the first summary found
 * to setPostFromPostSummary. That method fills the fields on the main dispatcher and then posts
 * ALL_GOOD to state. Listeners registered in onViewStart and removed in onViewStop redo this work
 * when the post's conversation or an endpoint in its domain changes. The contract getters return
 * these same LiveData objects under the contract's names, and a nested factory builds instances.
 */
package io.society.ui.communities.communitylist.viewmodels

import app.ui.getMediaParts
import app.ui.getPrimaryParts
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.community.CommunityListContract
import ui.signet.AppConfig.DEBUG_UI
import app.message2.Rating
import app.messaging.ConversationListener
import app.endpoint.EndpointListener
import app.endpoint.EndpointManager
import app.endpoint.NodeSettings
import events.EventLiveData
import events.UiEvent
import app.fetch.MiviViaRepository
import io.society.R
import io.society.common.customviews.expandabletextview.ExpandableTextView
import io.society.common.recyclerview.viewmodels.ReInitViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import logging.Logger2
import app.message.BodyPartItem
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ConversationSummary
import app.messaging.ProductArea
import app.model2.ActionType
import app.model2.ItemType
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.ui.AppUtils
import app.ui.ContextUtils

/**
 * postID is matched against changed conversations and endpoint domains, and communityID is passed
 * to name resolution. A maxLines of Int.MAX_VALUE marks the description as not collapsible, and
 * expanded seeds isExpanded.
 */
open class ActivePostViewModel(
    val postID: ConversationId,
    private val communityID: ConversationId,
    expanded: Boolean,
    private val maxLines: Int
) : ReInitViewModel() , ConversationListener, EndpointListener, CommunityListContract {


    /**
     * ERROR_TRY_AGAIN is set only when the network fetch throws TimeoutCancellationException. A
     * null summary or any other exception gives ERROR_DO_NOT_TRY_AGAIN.
     */
    enum class LoadState { DEFAULT, ALL_GOOD, ERROR_TRY_AGAIN, ERROR_DO_NOT_TRY_AGAIN }
    val state = EventLiveData(LoadState.DEFAULT)

    /**
     * The initial value comes from isConversationOnDevice at construction. setPostFromPostSummary
     * overwrites it, and onConversationDeleted clears it.
     */
    val isJoined = MutableLiveData(isConversationOnDevice(postID))
    val isHidden = MutableLiveData<Boolean>()
    private val hasRating = MutableLiveData<Boolean>()
    private val title = MutableLiveData<String>()
    val contentRating = MutableLiveData<Rating>()
    val dateText = MutableLiveData<String>()
    val body = MutableLiveData<String>()

    private val timestamp = MutableLiveData<Long>()

    /**
     * maxLines = 3 gives true, while Int.MAX_VALUE gives false.
     */
    private val isCollapsible = MutableLiveData(maxLines != Int.MAX_VALUE)
    private val description = MutableLiveData("")
    private val isExpanded = MutableLiveData(expanded)
    private val searchText = MutableLiveData("")
    /**
     * This is the same object as searchText, exposed read-only through getTitle. setSearchText
     * posts into it.
     */
    private val searchTextSource = searchText as LiveData<String>

    private val footer = MutableLiveData<String>("")
    val contentParts = MutableLiveData<List<BodyPartItem>>(emptyList())

    /** The post's title, its community's title and its owner's name, as the post screen's menu reads them. */
    @JvmField
    val postTitleLive: LiveData<String> = title
    /**
     * This is the description field, which holds the title of the conversation for post.localPeer,
     * or "" when there is none.
     */
    @JvmField
    val communityTitleLive: LiveData<String> = description
    /**
     * This is dateText, which holds the result of AppUtils.resolveName rather than a date.
     */
    @JvmField
    val ownerNameLive: LiveData<String> = dateText

    override fun onConversationChanged(
        conversation: Conversation, changeType: ActionType, changeTarget: ItemType, messageKeys: List<MessageKey>?
    ) {
        // Only post-type conversations whose creator equals postID are handled, and every other
        // change is ignored.
        if(conversation.getType() == ProductArea.post && conversation.creator == postID) {
            when(changeType) {
                ActionType.add -> {
                    when(changeTarget) {
                        ItemType.conversation -> {
                            setPostFromPostSummary(ConversationSummary(conversation, false))
                        }
                        else -> {}
                    }

                }
                // For updates, vote changes rebuild the summary as well as conversation changes.
                // The summary is built from the changed conversation with false.
                ActionType.update -> {
                    when(changeTarget) {
                        ItemType.conversation, ItemType.vote -> {
                            setPostFromPostSummary(ConversationSummary(conversation, false))
                        }
                        else -> return
                    }
                }
                else -> {}
            }
        }
    }


    /**
     * An endpoint change in the post's federation domain reruns the whole lookup chain. A null
     * node or any other target is ignored.
     */
    override fun onEndpointChanged(node: NodeSettings?, changeTarget: ItemType) {
        if (node != null && changeTarget == ItemType.endpoint && postID.isInDomain(node.identity.federationId)) {
            launchRefreshPost()
        }
    }

    override fun onConversationDeleted(
        conversation: Conversation, changeTarget: ItemType, chunks: List<ChunkRecord>?, messageKeys: List<MessageKey>?
    ) {
        // The flags are cleared only if the post is no longer on the device after the deletion.
        if(conversation.creator == postID) {
            if(!isConversationOnDevice(conversation.creator)) {
                this.isJoined.postValue(false)
                this.isHidden.postValue(false)
            }
        }
    }


    override fun getCells(): LiveData<List<BodyPartItem>> {
        return this.contentParts
    }

    /**
     * addIfAbsent keeps a repeated start from registering twice. onViewStop removes from the same
     * four lists, so calls should come in start/stop pairs.
     */
    override fun onViewStart() {
        //Watch for conversation changed
        miviVia.checkLoggedIn()
        miviVia.conversationListeners.addIfAbsent(this)
        ConversationManager.listeners.addIfAbsent(this)

        //Watch for endpoints changed
        miviVia.checkLoggedIn()
        miviVia.sessionListeners.addIfAbsent(this)
        EndpointManager.listeners.addIfAbsent(this)
    }

    /**
     * Only an added or updated endpoint in the post's domain re-resolves the owner name. It passes
     * null as the last argument instead of the post's tag.
     */
    override fun onEndpointChangeDetail(node: NodeSettings?, changeType: ActionType, changeTarget: ItemType) {
        if (node != null && changeTarget == ItemType.endpoint && (changeType == ActionType.add || changeType == ActionType.update)) {
            if (postID.isInDomain(node.identity.federationId)) {
                dateText.postValue(AppUtils.resolveName(postID.domain, postID, communityID, null))
            }
        }
    }

    override fun onViewStop() {
        //Watch for conversation changed
        miviVia.checkLoggedIn()
        miviVia.conversationListeners.remove(this)
        ConversationManager.listeners.remove(this)

        //Watch for endpoints changed
        miviVia.checkLoggedIn()
        miviVia.sessionListeners.remove(this)
        EndpointManager.listeners.remove(this)
    }

    /**
     * Sources are tried in order, and the first non-null result returns from the coroutine, so
     * later sources are not consulted. Only the network fetch is wrapped in try, so only it can
     * produce an error state.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun launchRefreshPost() : Job = viewModelScope.launch(Dispatchers.IO) {
        miviVia.readPendingConversation(postID)?.also { pending_post ->
            setPostFromPostSummary(pending_post)
            return@launch
        }

        miviVia.getConversation(postID)?.also { found ->
            setPostFromPostSummary(ConversationSummary(found, false))
            return@launch
        }


        miviVia.checkLoggedIn()
        ConversationManager.getPost(postID)?.also { post_summary ->
            setPostFromPostSummary(post_summary)
            return@launch
        }


        // A null postSummary from the fetch counts as a permanent failure.
        try {
            MiviViaRepository.fetchPost(postID).postSummary?.let { posted_summary ->
                setPostFromPostSummary(posted_summary)
            }?: run {
                state.postValue(UiEvent(LoadState.ERROR_DO_NOT_TRY_AGAIN))
            }
        } catch (xxc: Exception) {
            Logger2.logError(xxc)
            state.postValue(UiEvent(if(xxc is TimeoutCancellationException) LoadState.ERROR_TRY_AGAIN else LoadState.ERROR_DO_NOT_TRY_AGAIN))
        }
    }

    /**
     * This runs on Main because every field is written with .value, which LiveData allows only on
     * the main thread. Callers on IO therefore get a separate Job back.
     */
    open fun setPostFromPostSummary(post: ConversationSummary) : Job = viewModelScope.launch(Dispatchers.Main){
        miviVia.getConversation(post.localPeer)?.title?.also { title ->
            description.value = title
        }?: run {
            description.value = ""
        }

        // isJoined depends on whether a conversation exists for conversationKey. isHidden is the
        // negation of isPublished.
        isJoined.value = miviVia.getConversation(post.conversationKey) != null
        isHidden.value = !miviVia.isPublished(post.conversationKey)

       dateText.value = AppUtils.resolveName(postID.domain, postID, communityID, post.tag)

        timestamp.value = post.startTime

        var post_body: String? = ""
        var rating : Rating? = null
        try {
            // The first part of type "0" supplies the body. Plain-text parts and type "1" parts
            // decode their bytes, using an empty array when content is null. Any other part uses
            // its caption. A null result leaves the previous body in place. An
            // IndexOutOfBoundsException only nulls post_body, which then affects just the log.
            val text_part = post.extraMetadata.getPartsByType("0").firstOrNull()
            post_body = if(text_part?.isPlainText() == true || text_part?.type == "1") String(text_part.content ?: byteArrayOf()) else text_part?.caption
            rating = text_part?.rating
            if (post_body != null){
                body.value = post_body

            }
        } catch (indEx: IndexOutOfBoundsException) {
            post_body = null
        }

        // Primary parts are used when there are any; otherwise getMediaParts is called with false.
        val contentRatings = arrayListOf<BodyPartItem>()
        contentRatings.addAll(getPrimaryParts(post.extraMetadata))

        // Fall back to the full part list when no content parts were found
        if(contentRatings.isEmpty()) {
            contentRatings.addAll(getMediaParts(post.extraMetadata, false))
        }

        this@ActivePostViewModel.contentParts.value = contentRatings
        // publisherId becomes the title that postTitleLive and getCommunityName expose. hasRating
        // is true for any nonzero flags, so 0 gives false and 4 gives true.
        title.value = post.publisherId
        this@ActivePostViewModel.contentRating.value = post.visibility
        this@ActivePostViewModel.hasRating.value = post.flags != 0L

        try {
            // The message is built only above level 0. Any failure while logging is caught, so it
            // cannot stop ALL_GOOD from being posted.
            if (Logger2.logLevel() > 0) {

                val pubIDto = post.publisherId
                val headerData = post_body
                Logger2.log(null, "\nUpdating post from PostSummary: \n" +
                        "Title: $pubIDto \n" +
                        "Body: $headerData (Rating)[${rating}] \n" +
                        "Parts(ContentRatings): ${contentRatings.map {
                            "[${it.category}]"
                        }} \n" +
                        "ContentRating: ${post.visibility}"
                )

            }
        } catch (xc: Exception) {
            if (Logger2.logLevel() > 0) {
                Logger2.log(xc, "Logging Issues when attempting to log the Post Summary Update.")
            }

        }

        // This is posted after every field above is set, so observers reacting to ALL_GOOD read
        // the new values.
        state.postValue(UiEvent(LoadState.ALL_GOOD))

        try {
            if (DEBUG_UI) {
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Each contract getter returns a field under a different name. getCommunityName returns title,
     * getCommunities returns contentRating, isLoading returns isExpanded, isEmpty returns
     * isCollapsible, isRefreshing returns hasRating, getDescription returns dateText and getHeader
     * returns body.
     */
    override fun getCommunityName(): MutableLiveData<String> {
        return title
    }

    override fun getCommunities(): MutableLiveData<Rating> {
        return contentRating
    }

    override fun getCellsState(): MutableLiveData<List<BodyPartItem>> {
        return contentParts
    }

    override fun getSubtitle(): MutableLiveData<String> {
        return footer
    }

    override fun isLoading(): MutableLiveData<Boolean> {
        return isExpanded
    }

    /**
     * The click toggles only when the description is collapsible. The clicked view must contain
     * R.id.tvPostDescription.
     */
    override fun onItemClick(view: View) {
        if(maxLines != Int.MAX_VALUE)
            view.findViewById<ExpandableTextView>(R.id.tvPostDescription).toggle()
    }

    /**
     * The span count is maxLines itself, so it is Int.MAX_VALUE when the description is not
     * collapsible.
     */
    final override fun getSpanCount(): Int {
        return maxLines
    }

    override fun isEmpty(): MutableLiveData<Boolean> {
        return isCollapsible
    }

    override fun isRefreshing(): MutableLiveData<Boolean> {
        return hasRating
    }

    override fun getTitle(): LiveData<String> {
        return searchTextSource
    }

    /**
     * This reruns the lookup chain and drops the returned Job.
     */
    override fun reinitialize() {
        launchRefreshPost()
    }

    override fun getDescription(): MutableLiveData<String> {
        return dateText
    }

    /**
     * postValue lets any thread set the value, which observers of getTitle receive later on the
     * main thread.
     */
    fun setSearchText(newValue: String) {
        searchText.postValue(newValue)
    }

    /**
     * The factory takes maxLines before expanded, and create passes them in the constructor's
     * order. It ignores modelClass and casts unchecked.
     */
    class ActivePostViewModelFactory(
        private val postID: ConversationId,
        private val communityID: ConversationId,
        private val maxLines: Int,
        private val expanded: Boolean,
    ) : ViewModelProvider.NewInstanceFactory(){
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ActivePostViewModel(postID, communityID, expanded, maxLines) as T
        }


    }

    /**
     * Vault changes leave this model's state unchanged.
     */
    override fun onVaultChanged(
        conversationId: ConversationId,
        changeTarget: ItemType,
        chunks: List<ChunkRecord>?,
        messageKeys: List<MessageKey>?
    ) {
    }

    override fun getHeader(): MutableLiveData<String> {
        return body
    }

    /**
     * This exposes timestamp, which holds post.startTime.
     */
    override fun getLastUpdated(): MutableLiveData<Long> {
        return timestamp
    }

}

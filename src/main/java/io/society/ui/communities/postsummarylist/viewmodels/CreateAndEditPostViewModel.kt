/*
 * Backs a screen that writes a new community post or edits an existing one. It gathers the title,
 * body, content rating, reply permission and media items in LiveData fields. finishPost checks
 * that input and builds a Message on the IO dispatcher. It then calls updatePost when currentPost
 * is set, or createPost when miviVia already has the community. Otherwise it follows the community
 * first and resumes from onConversationChanged once that community is added. Results come back as
 * PostEvent values on events or as an id on createdPostId, and media upload progress reaches
 * uiEvents through the listener that createChunkListener builds.
 */
package io.society.ui.communities.postsummarylist.viewmodels

import app.postsummary.coroutines.PostMediaAdapter
import app.feed.PostImageItem
import android.content.ContentResolver
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.model2.ActionType
import app.model2.ItemType
import app.messaging.ForumPolicy as ConversationFlag
import app.messaging.ConversationId
import app.messaging.Conversation as ConversationItem
import app.messaging.ConversationManager
import app.messaging.ProductArea as ConversationType
import app.wire.ValidationException
import app.wire.OSAdapter as WhiteStarCoreConnection
import app.format.FormatUtils
import format.calculatePercentage
import io.society.R
import io.society.miviVia.android.sdk.MiviViaCoreConnectionAwareViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.messaging.ConversationListener
import logging.Logger2
import app.message2.BodyPart
import app.message.BodyPartItem
import app.message2.Headers as BodyPartId
import app.message2.Listener as ChunkCreationListener
import app.message2.ChunkId
import app.message2.ContentBuilder
import app.message2.Message
import app.message2.Rating
import app.message2.ErrorCode as UpdateFailureReason
import observer.ConversationChangedObserver
import app.transfer.ChunkRecord as CollectionItem
import app.transfer.MessageKey as Peer
import app.community.postsummary.VideoControllerListener as ChunkListener
import app.community.postsummary.MappedBooleanFlow
import app.community.postsummary.PostEditState
import app.community.postsummary.AddVideoCoroutine
import app.community.postsummary.ImportVideoCoroutine
import app.community.postsummary.addImageToPostCoroutine
import app.community.postsummary.importAudioCoroutine
import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import app.subscription3.SubscriptionManager
import app.content.ModEntry
import app.content.VideoCompressionResult
import app.content.VideoCompressor
import app.content.prepareAllMODContentDescriptors
import upload.mapBodyParts
import util.checkIfContentIsDifferent
import java.util.regex.Pattern

/**
 * Built only through ViewModelFactory, because the constructor is private. communityId is where a
 * new post is created, and replyToId is what editedPostId returns.
 */
class CreateAndEditPostViewModel private constructor(
    private val communityId: ConversationId?,
    val communityTitle: String,
    private val replyToId: ConversationId?,
    miviVia: WhiteStarCoreConnection,
    private val contentResolver: ContentResolver?
) : MiviViaCoreConnectionAwareViewModel(miviVia, null, null, null, 14), ConversationListener,
    PostImageItem.OnDeleteListener {

    val maxBodyLength = 512

    val maxTitleLength = 60

    /**
     * newDrawableFabPressed checks this before new media is requested. With six items already in
     * mediaItems it posts ERROR_MAX_MEDIA instead of ADD_MEDIA. addMediaItem itself appends
     * without this check.
     */
    @JvmField
    val maxMediaCount = 6

    /**
     * finishPost sets this to true when miviVia lacks the target community and it asks to follow
     * it. onConversationChanged only resumes posting while this is true, and finishPost sets it
     * back to false at the start of every run.
     */
    var joiningCommunity = false

    // Observables
    val draftTitle = MutableLiveData<String>()
    /**
     * finishPost trims this and sends it as the title text to createPost or updatePost.
     */
    val titleText = MutableLiveData<String>()
    val bodyText = MutableLiveData<String>()
    /**
     * Also the guard in finishPost, which only goes on while the value is exactly false. It is set
     * true before the IO work, and back to false on the failure paths and when a joined community
     * arrives.
     */
    private val isLoading = MutableLiveData<Boolean>(false)
    val isLoadingState: LiveData<Boolean> = isLoading
    val isError = MutableLiveData<Boolean>(false)
    val allowReplies = MutableLiveData<Boolean>(true)
    private val isPosting = MutableLiveData(false)
    /**
     * Starts as Rating.U, which finishPost rejects with ERROR_CONTENT_RATING. The user must
     * therefore pick another rating before anything is sent.
     */
    val contentRating = MutableLiveData(Rating.U)
    /**
     * Receives the id of a created post or a successfully updated one. events follows it through
     * the ConversationChangedObserver source added in init.
     */
    private val createdPost = MutableLiveData<ConversationId>()
    /**
     * Starts true. addMediaItem posts mediaItems.isEmpty(), which is false after any add.
     */
    val isMediaEmpty = MutableLiveData(true)

    /** The post this screen edits (null while creating one). */
    val editedPostId: ConversationId?
        get() = replyToId

    /** The id of the post this screen created, once the engine reports it. */
    val createdPostId: LiveData<ConversationId>
        get() = createdPost

    /**
     * The post as it was when editing began. A non-null value makes finishPost edit instead of
     * create, and onConversationChanged compares later updates of that post against it.
     * updatePost, the change callback and the delete callback set it back to null.
     */
    var currentPost: ConversationItem? = null

    enum class PostEvent {
        ERROR_POST_DELETED_FROM_ELSE_WHERE,
        ERROR_POST_CREATE_EXCEPTION,
        ERROR_NEEDS_TITLE,
        ERROR_TITLE_CONTAINS_ILLEGAL_CHARS,
        ERROR_CONTENT_RATING,
        ADD_MEDIA,
        ERROR_MAX_MEDIA,
        UPDATE_MEDIA_LIST,
        PROCESSING_CREATE,
        FINISH,
        FINISH_CANT_UPDATE_POST,
        none
    }

    // Multi select Content Support
    @JvmField
    val mediaItems: MutableList<BodyPartItem> = mutableListOf()
    /**
     * Holds mediaItems.size after each addMediaItem. It is posted, so it may be set from a
     * background thread.
     */
    val mediaCount = MutableLiveData(0)

    val mediaUpdates: MutableStateFlow<VideoCompressionResult> =
        MutableStateFlow(VideoCompressionResult.Idle.INSTANCE)

    /**
     * Upload state fed by the listener from createChunkListener. The order is Loaded when a
     * listener is made, Progress per chunk, Updated when a root chunk is marked done, and Failed
     * or UpdateFailed each followed by Idle.
     */
    val uiEvents = MutableStateFlow<PostEditState>(PostEditState.Idle.INSTANCE)
    val isBusy = MappedBooleanFlow(uiEvents).asLiveData()

    // Events
    val events = MediatorLiveData<PostEvent>()

    /**
     * Assigned in init. The chunk listener calls its deleteFile on an entry's local path when that
     * root chunk fails or is marked done.
     */
    var uploader: VideoCompressor

    /**
     * clearState launches a coroutine that posts PostEvent.none. events starts with no value, and
     * null differs from none, so the reset is always posted here.
     */
    init {
        // Clear state
        clearState()

        if (Logger2.level() > 0) {
            Logger2.log(
                null,
                "Content Rating:(Should always be U) == ${
                    contentRating.value?.let { rating ->
                        "${rating.name}"
                    }
                }"
            )
        }

        viewModelScope.launch {
            miviVia.ensureInitialized()
        }

        // Each new value of createdPost is handed to a ConversationChangedObserver that holds this
        // view model.
        events.addSource(createdPost, ConversationChangedObserver(this))
        val cListener = ChunkListener(this)
        uploader = VideoCompressor(cListener)

        miviVia.ensureInitialized()
        SubscriptionManager.getInstance().refresh()
    }

    /**
     * 24 * 60 * 60 = 86400 seconds, one day.
     */
    val ttlSeconds: Int = 24 * 60 * 60

    /**
     * finishPost calls this only when miviVia already has communityId, after it has checked the
     * title and built the Message. contentResolver must be non-null here, since the !! below
     * throws a NullPointerException otherwise.
     */
    suspend fun createPost(
        bodyText: String,
        message: Message,
        allowReplies: Boolean
    ) {
        if (Logger2.level() > 0) {
            Logger2.log(
                null, "Actually creating a the post Title:$bodyText, in Community: $communityId"
            )
        }

        // Descriptors for the current mediaItems, keyed by ChunkId. The upload listener later uses
        // those keys to match the root chunk ids it is told about.
        val modifierMap = prepareAllMODContentDescriptors(mediaItems, contentResolver!!, Dispatchers.IO)

        val contentDescriptorsToAdd = HashMap<ChunkId, ModEntry>()
        contentDescriptorsToAdd.putAll(modifierMap)

        try {
            val resources = contentDescriptorsToAdd.values.map { it.contentDescriptor }
            val listener = createChunkListener(contentDescriptorsToAdd)
            val flags = _mapWsFlagsFrom(
                allowReplies = allowReplies
            )
            miviVia.ensureInitialized()
            val conversationItem = ConversationManager.createConversation(
                bodyText,
                communityId,
                null,
                ConversationType.post,
                null,
                null,
                flags,
                message,
                ArrayList(),
                resources,
                listener
            )

            // On success only createdPost changes. isLoading stays true, so later finishPost calls
            // stop at their isLoading check.
            if (conversationItem != null) {
                createdPost.postValue(conversationItem.id)
            } else {
                events.postValue(PostEvent.ERROR_POST_CREATE_EXCEPTION)
                isLoading.postValue(false)
            }
        } catch (e: ValidationException) {
            // Only a ValidationException is turned into ERROR_POST_CREATE_EXCEPTION here. Any
            // other exception leaves this method.
            Logger2.error(e)
            events.postValue(PostEvent.ERROR_POST_CREATE_EXCEPTION)
            isLoading.postValue(false)
        }
    }


    /**
     * Saves the edited post; success is posted to [createdPost], failure as [PostEvent.FINISH_CANT_UPDATE_POST].
     */
    suspend fun updatePost(
        previousPost: ConversationItem,
        newTitleBodyText: String,
        message: Message,
        allowReplies: Boolean
    ) {
        if (Logger2.level() > 0) {
            Logger2.log(
                null,
                "Updating (Edit) the post Title:$newTitleBodyText, in Community: $communityId"
            )
        }

        val conversationID = previousPost.id
        val clusterID = previousPost.clusterId
        // A post carrying the acceptsPayments flag is passed to updateConversation as an escrow
        // community.
        val isEscrowCommunity = previousPost.flags.contains(ConversationFlag.acceptsPayments)

        val modifierMap = prepareAllMODContentDescriptors(mediaItems, contentResolver!!, Dispatchers.IO)

        val contentDescriptorsToAdd = HashMap<ChunkId, ModEntry>()
        contentDescriptorsToAdd.putAll(modifierMap)

        val transactionOptions = previousPost.hyperContent

        // mapBodyParts combines the post's existing hyperContent with the current mediaItems on
        // the IO dispatcher. The result is the body-part list sent with the update.
        val items = withContext(Dispatchers.IO) {
            mapBodyParts(transactionOptions, mediaItems)
        }
        // Cleared before the engine call, so onConversationChanged no longer compares incoming
        // updates of this post against the old copy. The update sent here therefore does not raise
        // FINISH_CANT_UPDATE_POST there.
        currentPost = null

        try {
            val resources = contentDescriptorsToAdd.values.map { it.contentDescriptor }
            miviVia.updateConversation(
                conversationID,
                clusterID,
                newTitleBodyText,
                allowReplies,
                false,
                isEscrowCommunity,
                message,
                items,
                resources,
                createChunkListener(contentDescriptorsToAdd)
            )
                .apply {
                    // updateConversation returns a Boolean. true posts the unchanged
                    // conversationID to createdPost, the same channel a new post uses; false ends
                    // editing with FINISH_CANT_UPDATE_POST.
                    if (this) {
                        createdPost.postValue(conversationID)
                    } else {
                        events.postValue(PostEvent.FINISH_CANT_UPDATE_POST)
                        isLoading.postValue(false)
                    }
                }
        } catch (e: ValidationException) {
            Logger2.error(e)
            events.postValue(PostEvent.FINISH_CANT_UPDATE_POST)
            isLoading.postValue(false)
        }
    }

    /** The screen started: the core connection is followed (talkToMCPWhenConnected waits on it). */
    fun onSaveRequested() = addCoreListeners()

    /** The screen stopped: the core connection is no longer followed. */
    fun onRefreshRequested() = removeCoreListeners()

    /** Adds the (cropped) picture at [imageUri] to the post's media. */
    fun addImageToPost(imageUri: Uri, context: Context) =
        viewModelScope.launch { addImageToPostCoroutine(imageUri, context, this@CreateAndEditPostViewModel) }

    /**
     * Adds the video at [uri] to the post's media: one picked from another app (a content URI) is
     * imported and left where it is (ImportVideoCoroutine); the camera's own recording (a file) is
     * compressed in place of it (AddVideoCoroutine).
     */
    fun addVideoToPost(context: Context, uri: Uri?) =
        if (uri?.scheme == ContentResolver.SCHEME_CONTENT)
            /**
             * A null uri also takes the else branch, since null?.scheme is null and so not
             * SCHEME_CONTENT.
             */
            viewModelScope.launch(block = ImportVideoCoroutine(this, context, uri, null) as suspend CoroutineScope.() -> Unit)
        else
            viewModelScope.launch(block = AddVideoCoroutine(this, context, uri, null) as suspend CoroutineScope.() -> Unit)

    /** Adds the audio file at [uri] to the post's media. */
    fun addAudioToPost(context: Context, uri: Uri?) =
        viewModelScope.launch { importAudioCoroutine(this, uri, context) }

    /**
     * Passes its stored arguments straight to the private constructor. miviVia defaults to the
     * shared WhiteStarCoreConnection instance.
     */
    class ViewModelFactory(
        private val communityId: ConversationId?,
        private val communityTitle: String,
        private var replyToId: ConversationId? = null,
        private var miviVia: WhiteStarCoreConnection = WhiteStarCoreConnection.getInstance(),
        private val contentResolver: ContentResolver?
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is not inspected. A CreateAndEditPostViewModel is returned for any class
         * asked for, cast unchecked to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CreateAndEditPostViewModel(
                communityId, communityTitle, replyToId, miviVia, contentResolver
            ) as T
        }
    }

    // ConversationListener methods

    override fun onViewStart() {
        var instance: ConversationListener
        if (Logger2.level() > 0) {
            Logger2.log(null, "Listeners Added")
        }

        instance = this
        with(miviVia) {
            ensureInitialized()
            // addIfAbsent keeps repeated calls from registering this listener twice. It is
            // registered with both miviVia and ConversationManager, and removeListeners must
            // undo both.
            conversationListeners.addIfAbsent(instance)
        }

        ConversationManager.listeners.addIfAbsent(instance)
    }

    /**
     * Reverses onViewStart: this view model is taken out of miviVia's conversationListeners and
     * ConversationManager's listeners, in that order.
     */
    override fun onViewStop() {
        var instance: ConversationListener
        if (Logger2.level() > 0) {
            Logger2.log(null, "Listeners Removed")
        }

        instance = this
        with(miviVia) {
            ensureInitialized()
            conversationListeners.remove(instance)
        }

        ConversationManager.listeners.remove(instance)
    }

    override fun onConversationChanged(
        conversation: ConversationItem, changeType: ActionType, changeTarget: ItemType, peers: List<Peer>?
    ) {
        if (Logger2.level() > 0) {
            val convoTitle: String = conversation.title ?: "No Title"
            val type = conversation.conversationType()
            val format = FormatUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS")
            Logger2.log(
                null,
                "Conversation @changeType ${changeType} : $convoTitle $type $format "
            )
        }
        // Resumes a post that was waiting on a join. Only an add of the conversation whose id
        // equals communityId counts, and only while joiningCommunity is true.
        if (changeType == ActionType.add && joiningCommunity) {
            if (changeTarget == ItemType.conversation) {
                // Is it the correct community?
                if (conversation.id == communityId) {
                    // Newly joined community for the post to be added in
                    if (Logger2.level() > 0) {
                        Logger2.log(
                            null,
                            "Joined the community: $communityId so now we are finishing the post."
                        )
                    }
                    // Runs on Main because LiveData.value may only be set on the main thread.
                    // isLoading must be false before finishPost runs: finishPost set it to true
                    // before the join and skips all work while it is true.
                    viewModelScope.launch(Dispatchers.Main) {
                        isLoading.value = false
                        finishPost()
                    }
                }
            }

        }

        // Listen to changes to see if the current post exists after an edit
        currentPost?.let { current ->
            if (changeType == ActionType.update) {
                // Only an update to a post with currentPost's id is compared. If its content now
                // differs from the copy taken when editing began, currentPost is cleared and
                // FINISH_CANT_UPDATE_POST is posted, so this fires at most once per edit.
                if (conversation.conversationType() == ConversationType.post) {
                    if (conversation.id == current.id) {
                        if (conversation.checkIfContentIsDifferent(current)) {
                            currentPost = null
                            events.postValue(PostEvent.FINISH_CANT_UPDATE_POST)
                        }
                    }
                }
            }
        }
            ?: run {
                if (Logger2.level() > 0) {
                    Logger2.log(
                        null,
                        "conversationChanged: cloned post is null ignoring checkIfContentIsDifferent step"
                    )
                }
            }
    }

    // Vault changes don't touch the post being written.
    override fun onVaultChanged(
        conversationId: ConversationId,
        changeTarget: ItemType,
        updatedMessages: List<CollectionItem>?,
        updatedMessageIds: List<Peer>?
    ) {
    }

    override fun onConversationDeleted(
        conversation: ConversationItem,
        changeTarget: ItemType,
        removedPeers: List<CollectionItem>?,
        items: List<Peer>?
    ) {
        // Only deletions of a whole conversation are acted on; any other target is only logged.
        when (changeTarget) {
            ItemType.conversation -> {
                // Deletion is only reported when the conversation is also gone from miviVia, not
                // merely removed from a listener's view.
                if (conversation.id == currentPost?.id) {
                    // currentPost is cleared whenever the deleted id matches, even when miviVia
                    // still has the conversation and no event is posted.
                    currentPost = null
                    if (!miviVia.hasConversation(conversation.id)) {
                        events.postValue(PostEvent.ERROR_POST_DELETED_FROM_ELSE_WHERE)
                    }
                }
            }
            else -> {
                if (Logger2.level() > 0) {
                    Logger2.log(null, "ChangeTarget: $changeTarget")
                }
            }
        }
    }

    fun newDrawableFabPressed(view: View) {
        if (mediaItems.size >= maxMediaCount) {
            // Setting events.value dispatches at once to active observers. clearState then posts
            // none afterwards, so the same event can fire again on the next press.
            events.value = PostEvent.ERROR_MAX_MEDIA
        } else {
            events.value = PostEvent.ADD_MEDIA
            clearState()
        }
    }

    /**
     * Runs on Main.immediate, so the LiveData reads and the isLoading write happen on the main
     * thread. Building the message and calling the engine then move to Dispatchers.IO.
     */
    fun finishPost(): Job = viewModelScope.launch(Dispatchers.Main.immediate) {
        if (Logger2.level() > 0) {
            Logger2.log(null, "Calling FinishPost")
        }
        joiningCommunity = false
        // A null or true value both stop here, so a call made while a post is in progress does
        // nothing.
        if (isLoading.value == false) {
            // Title must be present and must not contain line breaks
            val t = titleText.value?.trim()
            // The title is trimmed first. "  Hello\n" passes as "Hello", while "Hello\nWorld"
            // keeps its inner line break and is rejected below. A null or all-whitespace title
            // gives ERROR_NEEDS_TITLE.
            if (t.isNullOrBlank()) {
                events.postValue(PostEvent.ERROR_NEEDS_TITLE)
                return@launch
            } else {
                // Pattern.LITERAL makes the newline character match as plain text rather than as
                // regex syntax.
                val pattern = Pattern.compile("\n", Pattern.LITERAL)
                val matcher = pattern.matcher(t)
                if (matcher.find()) {
                    events.postValue(PostEvent.ERROR_TITLE_CONTAINS_ILLEGAL_CHARS)
                    return@launch
                }
            }

            if (contentRating.value == Rating.U) {
                events.postValue(PostEvent.ERROR_CONTENT_RATING)
                return@launch
            }

            // PROCESSING_CREATE is posted and isLoading is set before switching to IO. Any
            // finishPost call during the work therefore stops at the isLoading check.
            events.postValue(PostEvent.PROCESSING_CREATE)
            isLoading.value = true
            withContext(Dispatchers.IO) {

            // The rating checked above on Main is read again here and used for every part of the
            // message.
            val ratingToSave = contentRating.value

            val message = Message()

            // A null body adds no body part, while an empty string still adds one.
            bodyText.value?.let {
                val mBodyContent =
                    BodyPart(
                        it,
                        ratingToSave
                    )
                message.addPart(mBodyContent)
            }

            // A second part with an empty byte array is always added after any body part, and it
            // carries the same rating.
            val header =
                BodyPart(
                    "17", ByteArray(0), ratingToSave
                )
            message.addPart(header)


            try {
                // A null allowReplies counts as replies not allowed.
                val postReplies = allowReplies.value ?: false
                // For an edit, the live copy is fetched from miviVia and compared with the copy
                // kept in currentPost. If it changed elsewhere since editing began, the edit stops
                // with FINISH_CANT_UPDATE_POST and is not sent. Inside this block the local val
                // shadows the property of the same name.
                currentPost?.let { post ->
                    // Editing existing post
                    val currentPost = miviVia.getConversation(post.id)
                    // Check if the post is different from the original
                    if (currentPost.checkIfContentIsDifferent(post)) {
                        events.postValue(PostEvent.FINISH_CANT_UPDATE_POST)
                        return@withContext
                    }
                    updatePost(
                        previousPost = post,
                        newTitleBodyText = t,
                        message = message,
                        allowReplies = postReplies
                    )
                } ?: run {
                    // A known community gets the post at once. Otherwise the community is
                    // followed, and onConversationChanged calls finishPost again once it is added,
                    // which rebuilds the message from the fields as they are then.
                    if (miviVia.hasConversation(communityId)) {
                        createPost(t, message, postReplies)
                    } else {
                        if (Logger2.level() > 0) {
                            Logger2.log(
                                null,
                                "Creating a new post but we need to join the community: $communityId"
                            )
                        }
                        joiningCommunity = true
                        miviVia.followCommunity(communityId)
                    }
                }
            } catch (e: ValidationException) {
                // Reached by a ValidationException from this try block that createPost or
                // updatePost did not catch themselves. Creating and editing both report it as
                // ERROR_POST_CREATE_EXCEPTION.
                events.postValue(PostEvent.ERROR_POST_CREATE_EXCEPTION)
                isLoading.postValue(false)
            }
            }
        }
    }

    /**
     * Posts none only when events holds something else, including its first null value. postValue
     * makes the reset arrive after any value set directly on the main thread.
     */
    private fun clearState(): Job = viewModelScope.launch {
        if (events.value != PostEvent.none) {
            if (Logger2.level() > 0) {
                Logger2.log(null, "Clearing state")
            }
            events.postValue(PostEvent.none)
        } else {
            if (Logger2.level() > 0) {
                Logger2.log(null, "Already none")
            }
        }
    }

    /**
     * Posts rather than sets, so it can be called off the main thread. UPDATE_MEDIA_LIST is posted
     * after the count and the empty flag.
     */
    fun addMediaItem(item: BodyPartItem) {
        mediaItems.add(item)
        isMediaEmpty.postValue(mediaItems.isEmpty())
        mediaCount.postValue(mediaItems.size)
        events.postValue(PostEvent.UPDATE_MEDIA_LIST)
    }

    /**
     * Builds the upload listener given to the engine for one create or update. Every callback
     * except onEnd reacts only to root chunk ids that are keys of modMap.
     */
    private fun createChunkListener(modMap: HashMap<ChunkId, ModEntry>): ChunkCreationListener {
        // Tracks which root chunks have finished uploading
        val processedMap: HashMap<ChunkId, Boolean> = HashMap()
        // Every root chunk starts as not done, and onSkip flips its entry to true. For two media
        // items, the first state emitted is Loaded with both entries false.
        modMap.keys.map { processedMap[it] = false }

        viewModelScope.launch {
            uiEvents.emit(PostEditState.Loaded(processedMap))
        }

        // Create listener
        return object : ChunkCreationListener {

            override fun onChunk(
                rootChunkID: ChunkId?,
                chunkNumber: Long,
                offset: Long,
                total: Long
            ) {
                // Get _modEntry based on ChunkId
                val ids: MutableList<ChunkId> = ArrayList(
                    modMap.size
                )
                // ids is rebuilt from modMap's keys on every call, so a null or unknown
                // rootChunkID is ignored.
                modMap.entries.forEach {
                    ids.add(it.key)
                }
                if (ids.contains(rootChunkID)) {
                    val modEntry = modMap[rootChunkID]
                    // Progress is measured as offset against the entry's full size, not against
                    // the total passed in. Each chunk launches its own emission of a Progress
                    // state.
                    if (modEntry != null) {
                        if (Logger2.level() > 0) {
                            Logger2.log(
                                null,
                                "ChunkCreationListener:(EDIT MESSAGE) RootChuck $rootChunkID chunkCreated Created :fullSizeOfUpload : ${modEntry.size} Chunk Number: $chunkNumber Offset: $offset, Size: $total"
                            )
                        }
                        // Fire UI updates
                        val percentComplete = calculatePercentage(offset, modEntry.size)
                        if (Logger2.level() > 0) {
                            Logger2.log(
                                null, "ChunkCreationListener:(EDIT MESSAGE) : Percent: $percentComplete"
                            )
                        }
                        viewModelScope.launch {
                            uiEvents.emit(
                                PostEditState.Progress(
                                    percentComplete
                                )
                            )
                        }
                    }
                }
            }

            /**
             * Treated as the failure of one root chunk. Its local file, when it has a path, is
             * deleted through uploader; then Failed with R.string.error is emitted and the state
             * returns to Idle.
             */
            override fun onBegin(rootChunkID: ChunkId?) {
                // Get _modEntry based on ChunkId
                val ids: MutableList<ChunkId> = ArrayList(
                    modMap.size
                )
                modMap.entries.forEach {
                    ids.add(it.key)
                }
                if (ids.contains(rootChunkID)) {
                    modMap[rootChunkID]?.let { mod ->
                        mod.path?.let { path ->
                            uploader.deleteFile(path)
                        }
                    }
                    if (Logger2.level() > 0) {
                        Logger2.log(
                            null, "ChunkCreationListener:(EDIT MESSAGE)RootChuck $rootChunkID failed"
                        )
                    }
                    viewModelScope.launch {
                        uiEvents.emit(
                            PostEditState.Failed(R.string.error)
                        )
                        uiEvents.emit(
                            PostEditState.Idle.INSTANCE
                        )
                    }
                }
            }

            /**
             * Marks a root chunk as done. Its processedMap entry becomes true, its local file is
             * deleted, and Updated carries the map with that change.
             */
            override fun onSkip(rootChunkID: ChunkId, total: Long) {
                // Get _modEntry based on ChunkId
                val ids: MutableList<ChunkId> = ArrayList(
                    modMap.size
                )
                modMap.entries.forEach {
                    ids.add(it.key)
                }
                if (ids.contains(rootChunkID)) {
                    processedMap[rootChunkID] = true
                    modMap[rootChunkID]?.let { mod ->
                        mod.path?.let { path ->
                            uploader.deleteFile(path)
                        }
                    }
                    viewModelScope.launch {
                        uiEvents.emit(PostEditState.Updated(processedMap))
                    }
                    if (Logger2.level() > 0) {
                        Logger2.log(
                            null,
                            "ChunkCreationListener:(EDIT MESSAGE) RootChuck $rootChunkID chunkCreationComplete Total: $total"
                        )
                    }
                }
            }

            /**
             * Not tied to any chunk id, so any failure reason ends the whole upload. UpdateFailed
             * and then Idle are emitted in one coroutine, so Idle always comes after the failure
             * state.
             */
            override fun onEnd(updateFailureReason: UpdateFailureReason) {
                if (Logger2.level() > 0) {
                    Logger2.log(
                        null,
                        "ChunkCreationListener:(EDIT MESSAGE) updateFailed Reason: $updateFailureReason"
                    )
                }
                viewModelScope.launch {
                    uiEvents.emit(PostEditState.UpdateFailed(updateFailureReason))
                    uiEvents.emit(PostEditState.Idle.INSTANCE)
                }
            }
        }
    }

    /**
     * allowReplies true gives an empty list, and false gives [noRepliesAllowed]. No other flag is
     * set here.
     */
    private fun _mapWsFlagsFrom(
        allowReplies: Boolean
    ): List<ConversationFlag> {
        val mutableSet = mutableListOf<ConversationFlag>()
        if (!allowReplies) {
            mutableSet.add(ConversationFlag.noRepliesAllowed)
        }

        return mutableSet
    }

    /**
     * Nothing is removed from mediaItems. The first item whose partInfo equals bodyPartID has its
     * primary info's visible set to isPublic, and no match changes nothing.
     */
    override fun onDelete(bodyPartID: BodyPartId, isPublic: Boolean) {
        mediaItems.find {
            it.partInfo == bodyPartID
        }?.let {
            it.getPrimaryInfo()?.let { md ->
                md.visible = isPublic
            }
        }
    }
}

/** The community a post stands in (its parent), under the name this view model's code reads it by. */
private val ConversationItem.clusterId: ConversationId?
    get() = vault

/** A post's flags (its ForumPolicy permissions), under the name this view model's code reads them by. */
private val ConversationItem.flags: List<ConversationFlag>
    get() = permissions

/** The post's kind (ProductArea) under the name this view model's code reads it by. */
private fun ConversationItem.conversationType(): ConversationType = getType()

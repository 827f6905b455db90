/*
 * Backs one conversation's chat screen. Messages reach the screen through a paged list read from
 * an in-memory Room table, which the model empties on creation and again when cleared. The table
 * is filled as messaging-layer callbacks report added, changed or deleted messages. Those
 * callbacks are registered in onViewStart and removed in onViewStop, and each is filtered through
 * the interactor to this conversation or its messages before being handled in viewModelScope,
 * where it updates the table or calls the attached MainView. Outgoing work flows the other way:
 * picked images, compressed videos and text become attachments held by the interactor and are
 * posted by sendMessage, with busyState raised around the post. lastMessage holds the message
 * being edited, so that a change or deletion of it can reach the view.
 */
package io.society.viewmodels.chat

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.ExperimentalPagingApi
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.recyclerview.widget.RecyclerView
import androidx.room.withTransaction
import app.camera.CacheCleaner
import app.model2.ItemType as ChangeTarget
import app.model2.ActionType as ChangeType
import app.chat.ChatChunkListener
import app.chat.SetChunkCompletedCoroutine
import app.chat.ReplaceDbCoroutine
import app.chat.CommitGifCoroutine
import app.chat.SetImagesCoroutine
import app.chat.AddModAudioCoroutine
import kotlinx.coroutines.CoroutineScope
import app.chat.ScrollToBottomListener
import app.content.CompressionCallback
import app.content.VideoCompressor
import io.society.BuildConfig
import app.contract.MainView
import app.endpoint.EndpointListener
import app.endpoint.NodeSettings
import app.util3.MediaItemsKt.getPreview
import extensions.getText
import extensions.toBytes
import app.message2.BodyPart
import app.message2.ChunkId
import app.message2.Listener as ChunkListener
import app.content.ModEntry
import app.interactors.ChatInteractor
import app.intent.KronosState
import intent.loadPickupBitmap
import io.society.R
import io.society.ui.conversation.db.ChatMessageDatabase
import io.society.miviVia.android.sdk.MiviViaViewModel
import io.society.miviVia.android.sdk.MiviViaCoreConnectionAwareViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.messaging.ConversationListener
import logging.Logger2
import app.media.ImagePicker
import app.media.ImagePicker2
import app.message.BodyPartItem
import app.message.Resolution
import app.messaging.Conversation
import app.messaging.ConversationId
import app.chat2.ChatMessageRow
import app.chat2.ChatMessageIDRemoteMediator
import app.wire.ValidationException
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.transfer.ChangeListener
import app.transfer.MessageManager
import util.formatTimestamp
import app.util3.MediaItemsKt.getImageItems
import util.getVideoItems
import java.util.HashMap

/**
 * The database is the in-memory table behind the paged list. The interactor answers membership and
 * lookup questions, holds the pending attachments and posts messages. imageGetter reads picked
 * content URIs.
 */
class ChatViewModel(
    _chatMessageDatabase: ChatMessageDatabase,
    conversationID: ConversationId,
    @JvmField val interactor: ChatInteractor,
    @JvmField val imageGetter: ImagePicker2
) : MiviViaCoreConnectionAwareViewModel(), ConversationListener, ChangeListener, EndpointListener {

    /**
     * Every read and write of rows goes through this reference, including each paging source that
     * pagingSourceFactory creates.
     */
    @JvmField var database: ChatMessageDatabase = _chatMessageDatabase
    /**
     * True only while sendMessage is posting. sendMessage writes it from viewModelScope, which
     * runs on the main thread.
     */
    @JvmField val busyState = MutableLiveData(false)
    /**
     * 24 * 60 * 60 = 86400 seconds.
     */
    val SECONDS_PER_DAY = 24 * 60 * 60
    @JvmField var needsRefresh = false
    /**
     * The attached screen. Every view call goes through ?., so calls are dropped while it is null.
     */
    @JvmField var chatView: MainView? = null
    /**
     * The message being edited. onChanged and onDeleted compare incoming IDs with it and clear it
     * once that message changes or is removed.
     */
    var lastMessage: ChunkRecord? = null
    /**
     * Assigned in init. Its callbacks relay to chatView from viewModelScope, so compression output
     * reaches the screen on the main thread.
     */
    @JvmField var videoCompressor: VideoCompressor
    /** The emptying of the in-memory tables at creation: rows are inserted only after it has run. */
    private lateinit var tablesCleared: Job

    /**
     * Calling invalidate() marks every source this factory made as invalid, so the Pager asks it
     * for a fresh DAO paging source; reloadMessages depends on this.
     */
    val pagingSourceFactory = InvalidatingPagingSourceFactory {
        database.chatMessageDao().pagingSource()
    }

    /**
     * Pages of 10 rows are read from the in-memory table, and Paging calls the remote mediator,
     * built with the same database and conversation, when the loaded data runs out. cachedIn keeps
     * the loaded pages in viewModelScope, so a new collector, such as a recreated screen, reuses
     * them.
     */
    @OptIn(ExperimentalPagingApi::class)
    val messagesFlow: Flow<PagingData<ChatMessageRow>> = Pager(
        config = PagingConfig(pageSize = 10),
        remoteMediator = ChatMessageIDRemoteMediator(viewModelScope, db = database, conversation = conversationID),
        pagingSourceFactory = pagingSourceFactory
    ).flow.cachedIn(viewModelScope)

    /**
     * Must be added to a lifecycle to take effect. Both callbacks need the Kronos clock to be
     * initialized and throw IllegalStateException otherwise.
     */
    val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            if (!KronosState.initialized) {
                throw IllegalStateException("Must call Kronos.initialize(application) before getting time")
            }
            // The marker is stamped with the Kronos clock's time, not the device clock.
            val now = KronosState.kronosClock.currentTimeMillis()
            if (Logger2.level() > 0) {
                Logger2.log(null, "Setting currentMarker to " + formatTimestamp(now))
            }
            // Opening the screen moves only the current marker of this conversation to now.
            miviVia.setCurrentMarker(conversationID, now)
        }

        override fun onDestroy(owner: LifecycleOwner) {
            if (!KronosState.initialized) {
                throw IllegalStateException("Must call Kronos.initialize(application) before getting time")
            }
            val now = KronosState.kronosClock.currentTimeMillis()
            if (Logger2.level() > 0) {
                Logger2.log(null, "Setting currentMarker to " + formatTimestamp(now))
            }
            if (Logger2.level() > 0) {
                Logger2.log(null, "Setting previousMarker to " + formatTimestamp(now))
            }
            // On destroy both markers are set to the same now, unlike onStart, which moves only
            // the current one.
            miviVia.conversationManager().setMarkers(conversationID, now, now, true)
        }
    }

    init {
        videoCompressor = VideoCompressor(object : CompressionCallback {
            override fun showMessage(message: String) {
                viewModelScope.launch { chatView?.showMessage(message) }
            }
            override fun showError(message: String) {
                viewModelScope.launch { chatView?.showError(message) }
            }
            override fun showMessageRes(message: Int) {
                viewModelScope.launch { chatView?.showMessageRes(message) }
            }
            override fun setProgress(progress: Int) {
                viewModelScope.launch { chatView?.setProgress(progress) }
            }
            override fun onVideoReady(tempItem: BodyPartItem) {
                viewModelScope.launch { chatView?.onVideoReady(tempItem) }
            }
        })

        // Kept in tablesCleared so inserts can wait for it. It runs on Dispatchers.IO because Room
        // refuses clearAllTables on the main thread.
        tablesCleared = viewModelScope.launch {
            withContext(Dispatchers.IO) {
                database.clearAllTables()
            }
        }
    }

    /**
     * Callbacks for other conversations are dropped. The rest are handled in viewModelScope, which
     * runs on the main thread.
     */
    override fun onConversationChanged(
        conversation: Conversation,
        changeType: ChangeType,
        changeTarget: ChangeTarget,
        list: List<MessageKey>?
    ) {
        if (interactor.isSameConversation(conversation.conversationID)) {
            viewModelScope.launch {
                handleConversationChanged(conversation, changeType, changeTarget, list)
            }
        }
    }

    /** A chat follows no vault: a vault change is only checked against the listener's conversation. */
    override fun onVaultChanged(
        nodePath: ConversationId,
        action: ChangeTarget,
        updatedMessages: List<ChunkRecord>?,
        updatedMessageFIs: List<MessageKey>?
    ) = validateConversationId(nodePath, action)

    /**
     * Uses the same filter as onConversationChanged. Only the deleted records are passed on, not
     * the key list.
     */
    override fun onConversationDeleted(
        conversation: Conversation,
        changeTarget: ChangeTarget,
        list: List<ChunkRecord>?,
        list1: List<MessageKey>?
    ) {
        if (interactor.isSameConversation(conversation.conversationID)) {
            if (Logger2.level() > 0) {
                Logger2.log(null, "conversationDeleted: ChangeTarget = $changeTarget")
            }
            viewModelScope.launch {
                handleConversationDeleted(changeTarget, list)
            }
        }
    }

    /**
     * Returns the Job so callers can wait for it. The batch runs on IO inside one transaction, so
     * its rows are committed together.
     */
    fun insertMessageModelsToMemoryDatabase(messages: List<ChatMessageRow>) = viewModelScope.launch(Dispatchers.IO) {
        // Without this wait, rows inserted before the creation-time clear finished would be erased
        // by it.
        tablesCleared.join()
        database.withTransaction {
            database.chatMessageDao().insertAll(messages)
        }
    }

    /**
     * For example, a record with key k and a type whose ordinal is 2 becomes the row (createdTime,
     * modifiedTime, k as text, 2). The whole batch then goes through a single insert.
     */
    fun insertMessagesIntoMemory(messages: List<ChunkRecord>) {
        val messagesDB = ArrayList<ChatMessageRow>()
        for (message in messages) {
            val messageID = message.messageID.toString()
            val chatMessageModel = ChatMessageRow(
                message.createdTime,
                message.modifiedTime,
                messageID,
                message.getType().ordinal
            )
            messagesDB.add(chatMessageModel)
        }
        insertMessageModelsToMemoryDatabase(messagesDB)
    }

    /**
     * Deletes by the key's string form, which is the same form insertMessagesIntoMemory stores, so
     * the two match. Unlike inserts, it does not wait for tablesCleared.
     */
    fun removeMessageFromMemoryDataBase(messageID: MessageKey) = viewModelScope.launch(Dispatchers.IO) {
        database.withTransaction {
            database.chatMessageDao().deleteById(messageID.toString())
        }
    }

    /** Scrolls the list to its newest message once its item animations have finished. */
    fun scrollToBottom(recyclerView: RecyclerView) = runAfterItemAnimations(recyclerView)

    /** Loads the paged messages again from the in-memory table. */
    fun reloadMessages() = pagingSourceFactory.invalidate()

    /** Rows handed over by the screen go into the in-memory table that feeds the paged list. */
    fun submitMessages(messages: List<ChatMessageRow>) = insertMessageModelsToMemoryDatabase(messages)

    fun removeMessageFromMemoryDatabase(messageID: MessageKey) = removeMessageFromMemoryDataBase(messageID)

    /**
     * A swiped message leaves the list at once; it is deleted from the conversation only when the
     * undo time has passed (deleteMessage), and an undo puts its row back (replaceInMemoryDataBase).
     */
    fun markMessageForDeletion(messageID: MessageKey) = removeMessageFromMemoryDataBase(messageID)

    /**
     * Deletes from the conversation itself. The row leaves the table later, through
     * handleConversationDeleted, when the conversation reports the deletion.
     */
    fun deleteMessage(messageID: MessageKey) = deleteMessageFromConversationMiviVia(messageID)

    /** Puts the stored message's row back into the list, or drops the row when it is gone. */
    fun replaceInMemoryDataBase(messageID: MessageKey): Job =
        viewModelScope.launch(block = ReplaceDbCoroutine(this, messageID, null) as suspend CoroutineScope.() -> Unit)

    /** A keyboard image or GIF, while fewer than ten attachments are waiting to be sent. */
    fun addCommittedImage(context: Context, uri: Uri): Job =
        viewModelScope.launch(block = CommitGifCoroutine(this, context, uri, null) as suspend CoroutineScope.() -> Unit)

    /**
     * Unlike the other media helpers, this launches nothing itself. It returns what
     * AddModAudioCoroutine builds from the URI and context.
     */
    suspend fun addAudioToMessage(context: Context, audioUri: Uri?) = AddModAudioCoroutine(audioUri, context)

    /** The attachments of a message taken back for editing replace the waiting ones. */
    fun setForwardMessage(images: List<BodyPartItem>): Job =
        viewModelScope.launch(block = SetImagesCoroutine(this, images, null) as suspend CoroutineScope.() -> Unit)

    /** Temporary images of an earlier pick are removed and the screen is no longer busy with media. */
    fun resetMediaState(context: Context) {
        cleanUpTempImages(context)
        busyState.value = false
    }

    /** Each message is put to the members of its conversations again, for a send that did not reach them. */
    fun resendMessages(messages: List<ChunkRecord>): Job = viewModelScope.launch(Dispatchers.IO) {
        for (message in messages) {
            // Each record is sent under its own key, wrapped as a put message.
            MessageManager.sendMessageToPeers(message.key, app.dispatch.Message.newPutMessage(message))
        }
    }

    /**
     * Passes null as the second argument of the two-argument form.
     */
    fun showSubscribeSnackbar(view: View) = showSubscribeSnackbar(view, null)

    /** Watches the soft keyboard while the screen is started, so the list can follow it. */
    val keyboardListener = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            chatView?.registerKeyboardListener()
        }

        override fun onStop(owner: LifecycleOwner) {
            chatView?.unregisterKeyboardListener()
        }
    }

    /**
     * When the list has no item animator, nothing is scheduled and the list does not scroll.
     */
    fun runAfterItemAnimations(recyclerView: RecyclerView) {
        val animator = recyclerView.itemAnimator
        if (animator != null) {
            val listener = ScrollToBottomListener(this, recyclerView)
            // Runs the listener now when idle, otherwise once the running animations finish
            animator.isRunning(listener)
        }
    }

    fun updateMessageCounts() = viewModelScope.launch(Dispatchers.Main) {
        if (BuildConfig.DEBUG_UI) {
            // Nothing is refreshed outside UI debug builds.
        }
    }

    /**
     * Unlike the conversation callbacks, the membership check runs inside the coroutine on the
     * main thread, and it is keyed on the message ID rather than the conversation.
     */
    override fun onChanged(message: ChunkRecord, changeType: ChangeType, changeTarget: ChangeTarget) {
        viewModelScope.launch {
            if (interactor.containsMessage(message.messageID)) {
                if (Logger2.level() > 0) {
                    Logger2.log(
                        null,
                        "messageChanged: Message = \n" + messageToLog(this@ChatViewModel, message) +
                            "\nChangeTarget = " + changeTarget + " ChangeType = " + changeType
                    )
                }
                // An add inserts a row. An update reaches the view only for content or message
                // targets. Every other change type is only logged.
                when (changeType) {
                    ChangeType.add -> insertMessagesIntoMemory(listOf(message))
                    ChangeType.update -> when (changeTarget) {
                        ChangeTarget.content,
                        ChangeTarget.message -> {
                            for (changedMessage in listOf(message)) {
                                chatView?.updateMessage(changedMessage)
                            }
                            // The message being edited was changed: tell the view if its content differs
                            val prevMessage = lastMessage
                            // Messages are matched by ID only. lastMessage is cleared on a match
                            // whether or not the content differs, so a later change to the same
                            // message is not compared again.
                            if (prevMessage != null && message.messageID == prevMessage.messageID) {
                                lastMessage = null
                                var isDifferent = false
                                // Text is checked first, and only equal text leads to comparing
                                // the parts of type "13" as sets, where order and repeats do not
                                // count. For example, the same text with parts {a, b} before and
                                // {b, a} after counts as unchanged, while {a} before and {a, c}
                                // after counts as different.
                                if (getText(prevMessage.hyperContent) != getText(message.hyperContent)) {
                                    if (Logger2.level() > 0) {
                                        Logger2.log(
                                            null,
                                            "checkIfMessageContentIsDifferent Text is different prev[" +
                                                getText(prevMessage.hyperContent) + "],new[" +
                                                getText(message.hyperContent) + "] "
                                        )
                                    }
                                    isDifferent = true
                                } else if (prevMessage.hyperContent.getPartsByType("13").toSet() ==
                                    message.hyperContent.getPartsByType("13").toSet()
                                ) {
                                    if (Logger2.level() > 0) {
                                        Logger2.log(null, "checkIfMessageContentIsDifferent every thing is the same")
                                    }
                                } else {
                                    if (Logger2.level() > 0) {
                                        Logger2.log(
                                            null,
                                            "checkIfMessageContentIsDifferent Media is different prev[" +
                                                prevMessage.hyperContent + "],new[" + message.hyperContent + "] "
                                        )
                                    }
                                    isDifferent = true
                                }
                                if (isDifferent) {
                                    chatView?.onEditedMessageChanged()
                                }
                            }
                        }
                        else -> {}
                    }
                    else -> if (Logger2.level() > 0) {
                        Logger2.log(null, "messageChanged: Unsupported ChangeType = $changeType")
                    }
                }
                updateMessageCounts()
            }
        }
    }

    /**
     * Only logs; nothing on screen changes for this callback.
     */
    override fun onEndpointChanged(endpoint: NodeSettings, changeTarget: ChangeTarget) {
        if (Logger2.level() > 0) {
            val label = endpoint.getLabel()
            Logger2.log(null, "endpointDeleted: Unsupported ChangeTarget = $changeTarget for Endpoint = $label ")
        }
    }

    /**
     * message may be null, so matching against the edited message falls back to the messageID
     * argument.
     */
    override fun onDeleted(message: ChunkRecord?, messageID: MessageKey, changeTarget: ChangeTarget?) {
        viewModelScope.launch {
            if (Logger2.level() > 0) {
                val description = messageToLog(this@ChatViewModel, message)
                Logger2.log(
                    null,
                    "messageDeleted: MessageID = $messageID \nMessage: $description\nChangeTarget = $changeTarget"
                )
            }
            if (interactor.containsMessage(messageID)) {
                if (Logger2.level() > 0) {
                    Logger2.log(null, "messageDeleted: messageID = $messageID in the conversation")
                }
                when (changeTarget) {
                    ChangeTarget.message -> {
                        // The view row is removed only when a record came with the callback. The
                        // edited-message check below runs either way.
                        if (message != null) {
                            if (Logger2.level() > 0) {
                                Logger2.log(null, "messageDeleted: messageID = $messageID being removed")
                            }
                            chatView?.removeMessage(message.messageID)
                        }
                        if ((message?.messageID ?: messageID) == lastMessage?.messageID) {
                            lastMessage = null
                            chatView?.stopEditing()
                        }
                    }
                    else -> if (Logger2.level() > 0) {
                        Logger2.log(null, "messageDeleted: Unsupported messageID = $messageID ChangeTarget = $changeTarget")
                    }
                }
                updateMessageCounts()
            } else {
                if (Logger2.level() > 0) {
                    Logger2.log(null, "messageDeleted: messageID = $messageID not in conversation")
                }
                // Even when the message is not in this conversation, it may be the one being
                // edited, so editing still stops when the IDs match.
                if ((message?.messageID ?: messageID) == lastMessage?.messageID) {
                    lastMessage = null
                    chatView?.stopEditing()
                }
            }
        }
    }

    /**
     * viewModelScope is already cancelled when onCleared runs, so the table is cleared in a scope
     * of its own on IO. Nothing waits for this to finish.
     */
    override fun onCleared() {
        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.IO) {
                database.clearAllTables()
            }
        }
    }

    /**
     * Registers this model for conversation, participant and message callbacks. A
     * ValidationException from any registration shows an error, and the registrations after the
     * failing one are skipped.
     */
    override fun onViewStart() {
        if (Logger2.level() > 0) {
            Logger2.log(null, "Adding Listeners")
        }
        try {
            interactor.addConversationChangeListener(this)
            interactor.addParticipantChangeListener(this)
            interactor.addMessageChangedListeners(this)
        } catch (e: ValidationException) {
            chatView?.showMiviViaError()
        }
    }

    override fun onEndpointChangeDetail(
        endpoint: NodeSettings,
        changeType: ChangeType,
        changeTarget: ChangeTarget
    ) {
        if (Logger2.level() > 0) {
            Logger2.log(
                null,
                "endpointChanged: ChangeTarget = $changeTarget ChangeType = $changeType for Endpoint = ${endpoint.getLabel()} "
            )
        }
        // Only updates reach the view; other change types are only logged above.
        viewModelScope.launch {
            if (changeType == ChangeType.update) {
                chatView?.handleEndpointChanged(changeTarget, endpoint)
            }
        }
    }

    /**
     * Listeners are removed in the same order they were added in onViewStart. saveMessageCount is
     * reached only when all three removals succeed, and a ValidationException is logged and
     * ignored.
     */
    override fun onViewStop() {
        if (Logger2.level() > 0) {
            Logger2.log(null, "Removing Listeners")
        }
        try {
            interactor.removeConversationChangeListener(this)
            interactor.removeParticipantChangeListener(this)
            interactor.removeMessageChangedListeners(this)
            interactor.saveMessageCount()
        } catch (e: ValidationException) {
            if (Logger2.level() > 0) {
                Logger2.log(null, "removeListeners: There was an ignored MiviVia exception thrown")
            }
        }
    }

    /**
     * Returns the launched Job. The temporary image cache is cleared before the picked image is
     * read.
     */
    fun addModImageToMessage(context: Context, fullSizeImage: Uri, mediaResolution: Resolution): Job {
        return viewModelScope.launch {
            val partType: String
            val inputStream: ByteArray?
            cleanUpTempImages(context)
            // Content URIs are read as raw bytes under part type "8". Any other URI is decoded by
            // loadPickupBitmap, passing 1024, and re-encoded through toBytes under part type "2".
            if (fullSizeImage.scheme == ContentResolver.SCHEME_CONTENT) {
                partType = "8"
                inputStream = imageGetter.openStream(context, fullSizeImage)
            } else {
                partType = "2"
                val contentResolver = context.contentResolver
                val bitmap = loadPickupBitmap(fullSizeImage, 1024, contentResolver)
                inputStream = bitmap?.toBytes()
            }

            // Null bytes, from a failed read or decode, add nothing and show a message instead.
            if (inputStream != null) {
                var fullSizeImageSource: String?
                if (fullSizeImage.scheme == ContentResolver.SCHEME_CONTENT) {
                    fullSizeImageSource = fullSizeImage.toString()
                } else {
                    fullSizeImageSource = fullSizeImage.path
                }
                // The attachment holds two parts: the image bytes with their type, then the
                // source. The source is the URI string for content URIs and the path for any other
                // URI.
                val part = BodyPartItem(
                    mutableListOf(
                        BodyPart(partType, inputStream),
                        BodyPart(fullSizeImageSource)
                    )
                )
                part.resolution = mediaResolution

                // Added to the interactor's pending parts, which sendMessage posts and showParts
                // displays.
                interactor.addBodyPartItem(part)
                chatView?.let { cv ->
                    cv.showParts(interactor.parts)
                }
            } else {
                chatView?.showMessageRes(R.string.billing_feature_not_supported)
            }
        }
    }

    /** The quality chosen for sending media goes to every attachment; the strip shows them again. */
    fun applySendOptions(resolution: Resolution) {
        interactor.parts.forEach { it.resolution = resolution }
        chatView?.showParts(interactor.parts)
    }

    /**
     * A new CacheCleaner is made on each call.
     */
    fun cleanUpTempImages(context: Context) {
        val bitmapCleaner = CacheCleaner(context)
        bitmapCleaner.clearCache()
    }

    /**
     * Runs the interactor's delete in viewModelScope and returns its Job.
     */
    fun deleteMessageFromConversationMiviVia(messageID: MessageKey): Job {
        return viewModelScope.launch {
            interactor.deleteMessage(messageID)
        }
    }

    /**
     * Runs in viewModelScope on the main thread, so busyState is written where LiveData allows it.
     */
    fun sendMessage(
        text: String,
        contentView: View,
        parentMessage: ChunkRecord?,
        hashTagsChecked: Boolean,
        camChecked: Boolean,
        callReset: () -> Unit
    ) = viewModelScope.launch {
        // Attached videos not yet compressed leave this send and come back compressed (onVideoReady).
        if (camChecked) {
            videoCompressor.compress(interactor.parts, contentView.context)
        }
        // Blank text with no attachment is refused as invalid input: nothing is stored.
        if (parentMessage == null && text.isBlank() && interactor.parts.isEmpty()) {
            val context = contentView.context
            chatView?.showError(context.getString(R.string.error_with_arg, context.getString(R.string.invalid_input)))
            return@launch
        }
        // busyState stays true only while postMessage runs. callReset follows a completed post and
        // is never reached for a refused send.
        busyState.value = true
        interactor.postMessage(contentView.context, text, parentMessage, hashTagsChecked)
        busyState.value = false
        callReset()
    }

    /**
     * Keys the interactor does not contain, or whose lookup returns null, are skipped. A null or
     * empty list inserts nothing, yet the view is still told about the conversation.
     */
    private fun handleConversationChanged(
        conversation: Conversation,
        changeType: ChangeType,
        changeTarget: ChangeTarget,
        added: List<MessageKey>?
    ) {
        if (Logger2.level() > 0) {
            Logger2.log(null, "conversationChanged: ChangeTarget = $changeTarget ChangeType = $changeType")
        }
        if (!added.isNullOrEmpty()) {
            val messagesAdded = ArrayList<ChunkRecord>()
            added.forEach { a ->
                if (interactor.containsMessage(a)) {
                    val message = interactor.getMessage(a)
                    if (message != null) {
                        messagesAdded.add(message)
                    }
                }
            }
            insertMessagesIntoMemory(messagesAdded)
        }
        chatView?.handleConversationChange(conversation)
        updateMessageCounts()
    }

    private fun handleConversationDeleted(
        changeTarget: ChangeTarget,
        deletedMessages: List<ChunkRecord>?,
    ) {
        // Only message deletions remove rows; every other target is ignored.
        if (changeTarget == ChangeTarget.message) {
            deletedMessages?.forEach { message ->
                val messageRev = message.messageID
                // Rows are removed only for messages the interactor still reports as part of this
                // conversation.
                if (interactor.containsMessage(messageRev)) {
                    removeMessageFromMemoryDataBase(messageRev)
                }
            }
            updateMessageCounts()
        }
    }

    companion object {
        /**
         * Returns null for an empty map. Otherwise each chunk starts as not completed; for
         * example, keys a and b give {a=false, b=false}. That same map instance is passed both to
         * SetChunkCompletedCoroutine and to the returned listener.
         */
        fun createModerationHandler(
            model: ChatViewModel,
            context: Context?,
            modMap: HashMap<ChunkId, ModEntry>
        ): ChunkListener? {
            var handler: ChunkListener? = null
            if (!modMap.isEmpty()) {
                val newSet = HashMap<ChunkId, Boolean>()
                for (chunk in modMap.keys) {
                    newSet.put(chunk, false)
                }
                model.viewModelScope.launch(block = SetChunkCompletedCoroutine(model, newSet, null) as suspend CoroutineScope.() -> Unit)
                handler = ChatChunkListener(modMap, model, newSet, context)
            }
            return handler
        }

        /**
         * Builds a log description. A null message gives "Message is null", and a message with
         * video reports that in place of an image count. Any exception during the build becomes
         * its message text instead of being thrown.
         */
        private fun messageToLog(model: ChatViewModel, message: ChunkRecord?): String {
            var rev = "Message is null"
            try {
                if (message != null) {
                    rev = "Message Created: " + message.createdTime + " LastChanged: " + message.modifiedTime
                    val text = getPreview(message.hyperContent, 50)
                    if (getVideoItems(message.hyperContent).size == 0) {
                        rev += ("\nText: " + text
                                + " \nHas " + getImageItems(message.hyperContent, true).size + " images")
                    } else {
                        rev += "\nText: " + text + " \nVideo is in the message"
                    }
                }
            } catch (e: Exception) {
                rev = "messageToLog: An Exception happened " + e.message
            }

            return rev
        }
    }

    /**
     * The default interactor is built once per factory, so every model this factory creates shares
     * that instance.
     */
    class ChatViewModelFactory(
        private var database: ChatMessageDatabase,
        private var conversationID: ConversationId,
        private val interactor: ChatInteractor = ChatInteractor(conversationID),
        private val imageGetter: ImagePicker2 = ImagePicker2())
        : ViewModelProvider.Factory {

            /**
             * modelClass is not checked; whatever class is asked for receives a ChatViewModel.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return ChatViewModel(
                    database,
                    conversationID,
                    interactor,
                    imageGetter
                ) as T
            }
        }
}

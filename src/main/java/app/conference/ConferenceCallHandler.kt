/*
 * Runs one conference call over a single conversation as a ViewModel that both publishes local
 * media and collects remote media. Local camera and audio packets arrive through onAudioPacket and
 * onVideoPacket and are written as RTP_AUDIO or RTP_VIDEO parts into the handler's own message.
 * Changes to other owners' messages arrive through onChanged, which moves their media parts into
 * the two blocking deques. Message subscriptions are added by addMessageData when the conversation
 * gains messages, and onCleared removes them and deletes the handler's message. The surface
 * callbacks size, rotate and start the camera streamer's GL pipeline.
 */
package app.conference

import android.content.Context
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Build
import android.view.Display
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.concurrent.ExecutorHolder
import app.messaging.ConversationListener
import app.dispatch.ConnectionRole
import app.dispatch.EventListener
import app.endpoint.NodeSettings
import app.filter.CameraFilter
import logging.Logger2
import app.message2.Message
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.model2.ActionType
import app.model2.ItemType
import app.streaming.CameraStreamer
import app.streaming.PacketListener
import io.society.research.societycamera.permissions.CameraFacing
import app.transfer.ChangeListener
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.transfer.MessageManager
import app.util.Strings
import app.wire.OSAdapter
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import java.nio.ByteBuffer
import java.util.concurrent.BlockingDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque

class ConferenceCallHandler(
        @JvmField
        val conversation: ConversationId,
        @JvmField
        val conversationStore: OSAdapter = OSAdapter.getInstance()
) : ViewModel(),
        ConversationListener,
        ChangeListener,
        EventListener,
        SurfaceHolder.Callback,
        PacketListener {

    /**
     * Each flow is built with no replay and no extra buffer, so emit suspends until every active
     * collector takes the value, and a value emitted while nothing collects is lost.
     */
    val inputChannel =
            MutableSharedFlow<View>()

    val inputFlow = inputChannel.asSharedFlow()

    val eventChannel =
            MutableSharedFlow<View>()
    val eventFlow = eventChannel.asSharedFlow()
    val messageChannel =
            MutableSharedFlow<CallStats>()
    val messageFlow = messageChannel.asSharedFlow()
    val conversationChannel =
            MutableSharedFlow<ConversationId>()
    val conversationFlow = conversationChannel.asSharedFlow()
    val nameChannel =
            MutableSharedFlow<String>()
    val nameFlow = nameChannel.asSharedFlow()
    val bytesChannel =
            MutableSharedFlow<ByteArray>()
    val bytesFlow: Flow<ByteArray> = bytesChannel.asSharedFlow()

    /**
     * Both flags start true and toggleFlag flips them; surfaceChanged also overwrites videoEnabled
     * with the streamer's streaming state.
     */
    var videoEnabled = MutableLiveData(true)
    var audioEnabled = MutableLiveData(true)

    /**
     * Initializers run in declaration order, so the login check and conversation lookup happen
     * before the executor, threadPool and deques below exist.
     */
    init {
        conversationStore.checkLoggedIn()
        ConversationManager.getConversation(conversation)
    }

    /**
     * A single thread runs all of onChanged's work, so media parts are offered to the deques in
     * the order the changes were handled.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * onCleared shuts down this holder's executor together with the one above.
     */
    var threadPool =
            ExecutorHolder(ConferenceSessionListener(this))
    var cameraManager: CameraStreamer? = null
    var cameraReady = MutableLiveData(true)

    @JvmField
    var videoCodec: MediaCodec? = null
    @JvmField
    var audioCodec: MediaCodec? = null
    var mediaFormat: MediaFormat? = null
    @JvmField
    var audioTrack: AudioTrack? = null

    /**
     * Set asynchronously by the init block below, so it can still be null when packets arrive;
     * runIfMessage and the let calls then drop the work.
     */
    var currentMessage: ChunkRecord? = null
    @JvmField
    var frameCount = 0

    init {
        viewModelScope.launch {
            currentMessage = conversationStore.createMessage(conversation, Message())
        }
    }

    /**
     * Unbounded deques filled by onChanged: offer always succeeds and nothing here limits their
     * size, so consumers must drain them.
     */
    @JvmField
    val videoBuffers: BlockingDeque<ByteBuffer> = LinkedBlockingDeque()
    @JvmField
    val audioBuffers: BlockingDeque<ByteArray> = LinkedBlockingDeque()

    /**
     * Ignores changes to messages whose key type equals the local owner, so only other
     * participants' media is queued; only updates that target a message are handled.
     */
    override fun onChanged(message: ChunkRecord, changeType: ActionType, changeTarget: ItemType) {
        if (message.key.type != conversationStore.getLocalOwner()) {
            viewModelScope.launch(executor.asCoroutineDispatcher()) {
                when (changeType) {
                    ActionType.update -> {
                        when (changeTarget) {
                            ItemType.message -> {
                                if(Logger2.getLevel() > 0) {
                                    Logger2.log(null, "Update message " + message.key + " changed at " + message.lastUsedTime)
                                }
                                // Only the first RTP_AUDIO part is taken; a part with null content
                                // is skipped.
                                val audioPart = message.hyperContent
                                    .parts
                                    .filter { part -> part.type == "RTP_AUDIO" }
                                    .firstOrNull()
                                if (audioPart != null) {
                                    val content = audioPart
                                        .content
                                    if(content != null) {
                                        audioBuffers.offer(content)
                                    }
                                }
                                // The wrapped buffer shares the part's byte array rather than
                                // copying it.
                                val videoPart = message.hyperContent.parts.filter { part -> part.type == "RTP_VIDEO" }.firstOrNull()
                                if (videoPart != null) {
                                    val buffer = ByteBuffer.wrap(videoPart.content)
                                    videoBuffers.offer(buffer)
                                    buffer.clear()
                                }
                            }

                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onConversationChanged(
        conversation: Conversation,
        changeType: ActionType,
        changeTarget: ItemType,
        messageIds: List<MessageKey>?
    ) {
        // Only message additions in this call's conversation matter; each new key is handed to
        // addMessageData to start listening for its updates.
        if (conversation.id == this.conversation) {
            when (changeTarget) {
                ItemType.message -> {
                    when (changeType) {
                        ActionType.add -> {
                            addMessageData(messageIds)
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
        }
    }

    override fun onConversationDeleted(
        conversation: Conversation,
        changeTarget: ItemType,
        data: List<ChunkRecord>?,
        messages: List<MessageKey>?
    ) {
        // When this call's conversation is removed, its id is emitted on conversationChannel so
        // collectors can end the call.
        when (changeTarget) {
            ItemType.conversation -> {
                if (conversation.id == this.conversation) {
                    viewModelScope.launch { conversationChannel.emit(this@ConferenceCallHandler.conversation) }
                }
            }
            else -> {}
        }
    }

    /**
     * Stops both executors first so no queued onChanged work runs during teardown, then the
     * camera, then every listener, and deletes the handler's own message last; a
     * NullPointerException at any step skips all later steps.
     */
    public override fun onCleared() {
        try {
            threadPool.executor.shutdownNow()
            executor.shutdownNow()
            // A streaming streamer has its preview restarted before recording stops, the same
            // order surfaceDestroyed uses.
            if (cameraManager?.streaming == true) cameraManager?.restartPreview()
            cameraManager?.stopRecording()
            cameraManager?.packetListener = null
            val conversationData = conversationStore.getConversation(
                conversation
            )
            currentMessage?.let {
                runIfMessage(it) { m: ChunkRecord ->
                    MessageManager.removeListener(this, m.key)
                }
            }
            // Undoes addMessageData for every message key of the conversation: the nodeMap entry
            // and the MessageManager listener.
            for (messageId in conversationData.messageKeys) {
                conversationStore.checkLoggedIn()
                conversationStore.nodeMap.remove(this, messageId)
                MessageManager.removeListener(this, messageId)
            }
            conversationStore.checkLoggedIn()
            conversationStore.conversationListeners.remove(this)
            ConversationManager.listeners.remove(this)
            runIfMessage(
                currentMessage
            ) { m: ChunkRecord ->
                conversationStore.deleteMessageFrom(conversation, m.key)
            }
        } catch (ignored: NullPointerException) {

        }
    }

    /**
     * A null list logs a size of -1 and registers nothing; keys owned by the local owner are
     * skipped, and every other key is put into nodeMap and listened to, which later routes its
     * updates to onChanged.
     */
    fun addMessageData(messageIds: List<MessageKey>?) {
        if(Logger2.getLevel() > 0) {
            Logger2.log(null, Strings.format("Adding data for message :", messageIds?.size ?: -1))
        }
        messageIds?.filter {  it.type != conversationStore.getLocalOwner()}?.forEach { messageId ->
            if(Logger2.getLevel() > 0) {
                Logger2.log(null, "Adding data for message : ${messageId.uuid} Owner: ${messageId.type}")
            }
            conversationStore.checkLoggedIn()
            conversationStore.nodeMap.put(this, messageId)
            MessageManager.addListener(this, messageId)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int,
    ) {
        // Requires cameraManager and its videoSettings to be set before the surface changes, since
        // both are unwrapped with !!.
        val streamer = cameraManager!!
        val facing = CameraFacing.FRONT
        val preferredWidth = streamer.videoSettings!!.width
        val preferredHeight = streamer.videoSettings!!.height
        val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            streamer.context.display
        } else {
            (streamer.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        }
        // Camera orientation derived from the current display rotation
        val angleRequired = when (display?.rotation) {
            // Example: ROTATION_0 gives 90, which setRotation below turns into 0; ROTATION_90
            // gives 0, which becomes 270; ROTATION_180 gives 270, then 180; ROTATION_270 gives
            // 180, then 90; a null display also ends at 270.
            Surface.ROTATION_0 -> 90
            Surface.ROTATION_90 -> 0
            Surface.ROTATION_180 -> 270
            Surface.ROTATION_270 -> 180
            else -> 0
        }
        // Setup runs only while the streamer is not recording and sets recording true at the end,
        // so later surface changes skip it.
        if (!streamer.recording) {
            // The streamer's frameCount and byteCount receive the preferred width and height.
            streamer.frameCount = preferredWidth
            streamer.byteCount = preferredHeight
            if (streamer.glInterface != null) {
                val currentDisplay: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    streamer.context.display
                } else {
                    (streamer.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                }
                val rotation = when (currentDisplay?.rotation) {
                    Surface.ROTATION_0 -> 90
                    Surface.ROTATION_90 -> 0
                    Surface.ROTATION_180 -> 270
                    Surface.ROTATION_270 -> 180
                    else -> 0
                }
                // Portrait rotations swap the GL size: preferred 1280x720 at ROTATION_0 gives
                // setSize(720, 1280), while the texture buffer below keeps 1280x720.
                if (rotation == 90 || rotation == 270) {
                    streamer.glInterface!!.setSize(
                         preferredHeight, preferredWidth)

                } else {
                    streamer.glInterface!!.setSize(
                        preferredWidth, preferredHeight,
                    )
                }
                streamer.glInterface!!.setRotation(
                    if (angleRequired == 0) {
                        270
                    } else {
                        angleRequired - 90
                    },
                )
                // The GL interface is started before its surface texture is read and wrapped for
                // the camera.
                streamer.glInterface!!.start()
                val camera = streamer.camera!!
                val surfaceTexture = streamer.glInterface!!.surfaceTexture
                val cameraFormat = streamer.videoSettings!!.format
                surfaceTexture.setDefaultBufferSize(preferredWidth, preferredHeight)
                // The camera renders into a Surface over the GL texture; ready is set only after
                // surface and format are assigned.
                camera.surface = Surface(surfaceTexture)
                camera.format = cameraFormat
                camera.ready = true
            }
            // Facing is always the front camera, whether or not a GL interface exists.
            streamer.camera!!.setFacing(facing)
            streamer.recording = true
        }
        // videoEnabled follows the streamer, overriding any earlier toggle.
        videoEnabled.value = cameraManager!!.streaming
        // The filter is set again on every surfaceChanged, even when recording has already
        // started, and is skipped when glInterface is null.
        cameraManager!!.glInterface?.setFilter(CameraFilter())
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {

        // Repeats the camera part of onCleared: preview restart while streaming, then stop
        // recording.
        if (cameraManager?.streaming!!) cameraManager?.restartPreview()
        cameraManager?.stopRecording()
    }

    /**
     * Copies the remaining bytes out of the buffer, advancing its position to its limit, and
     * writes them as an RTP_AUDIO part of this handler's message; a buffer at position 0 with
     * limit 320 yields a 320-byte part, and other participants see it in their onChanged.
     */
    override fun onAudioPacket(buffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        currentMessage?.let {
            runIfMessage(it) { m: ChunkRecord ->
               conversationStore.editMessage(
                    conversation,
                    m.key,
                    Message("RTP_AUDIO", buffer.remaining().let { ByteArray(it) }.also { buffer.get(it) }),
                    null,
                    null,
                    null,
                   )
            }
        }
    }

    /**
     * Same as onAudioPacket, but the part is typed RTP_VIDEO so receivers queue it in
     * videoBuffers.
     */
    override fun onVideoPacket(buffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        currentMessage?.let {
            runIfMessage(it) { m: ChunkRecord ->
                conversationStore.editMessage(
                    conversation,
                    m.key,
                    Message("RTP_VIDEO", buffer.remaining().let { ByteArray(it) }.also { buffer.get(it) }),
                    null,
                    null,
                    null
                )
            }
        }
    }

    override fun onVaultChanged(
        conversation: ConversationId?,
        type: ItemType?,
        data: List<ChunkRecord>?,
        messageIds: List<MessageKey>?
    ) {
        // Vault changes only matter when they remove this conversation, which
        // validateConversationId decides.
        validateConversationId(conversation, type)
    }

    /**
     * A change that takes this call's conversation away is handed to conversationChannel, as
     * onConversationDeleted does; changes of other conversations are ignored.
     */
    override fun validateConversationId(conversationId: ConversationId?, type: ItemType?) {
        if (conversationId == conversation && type == ItemType.conversation) {
            viewModelScope.launch { conversationChannel.emit(conversation) }
        }
    }

    override fun onDeleted(
        d: ChunkRecord?,
        messageID: MessageKey,
        changeTarget: ItemType
    ) {

    }

    override fun onConnected(c: NodeSettings?, success: Boolean, direction: ConnectionRole?) {}

    override fun onBacklogChanged(
        c: NodeSettings?,
        isRoot: Boolean,
        backlog: Double,
        direction: ConnectionRole?
    ) {
    }

    fun toggleFlag(flag: MutableLiveData<Boolean>) {
        // A null value becomes false; true and false are swapped.
        flag.value = flag.value?.not() ?: false
    }

    /**
     * A null message is only logged, when logging is enabled, and the block is not run.
     */
    fun runIfMessage(m: ChunkRecord?, l: (msg: ChunkRecord) -> kotlin.Unit) {
        if (m == null) {
            if(Logger2.getLevel() > 0) {
                Logger2.log(null, "Message null not doing work")
            }
        } else {
            l(m)
        }
    }

    /**
     * Ignores modelClass and always builds a handler with the default OSAdapter instance, so the
     * cast holds only when a ConferenceCallHandler is requested.
     */
    class ViewModelFactory(
    val conversation: ConversationId
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ConferenceCallHandler (
                conversation,
            ) as T
        }
    }

    class CallStats {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CallStats) return false
            if (null != null) return false
            if (null != null) return false
            return true
        }

        override fun hashCode(): Int {
            throw NullPointerException()
        }

        /**
         * The local name comes from the OSAdapter singleton rather than the handler's
         * conversationStore; every other field prints a fixed null or 0.
         */
        override fun toString(): String {
            return "" +
                    "${null}\n" +
                    "My name:${OSAdapter.getInstance().getLocalUser().identity.federationId.uuid}\n" +
                    "Other name:${null}\n" +
                    "rx: ${0}\n" +
                    "tx: ${0}\n" +
                    "backlog: ${0}\n" +
                    "image quality(px): ${0}\n" +
                    "fps: ${0}\n"
        }
    }


}

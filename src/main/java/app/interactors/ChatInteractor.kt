package app.interactors

import app.conversation.Subscriber
import app.endpoint.EndpointListener
import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.interactors2.MiviViaInteractor2
import logging.Logger2
import app.message.BodyPartItem
import app.message2.ContentBuilder
import app.message2.BodyPart
import app.content.prepareAllMODContentDescriptors
import android.content.Context
import app.message2.Listener
import app.message2.Message
import app.messaging.ConversationId
import app.messaging.ConversationListener
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.model2.ActionType
import app.model2.ItemType
import app.transfer.ChangeEvent
import app.transfer.ChangeListener
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.transfer.MessageManager
import app.transfer.PacketType
import app.ui.StringConcat
import app.wire.OSAdapter
import app.wire.ValidationException
import conversation.ConversationItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.logging.Level

open class ChatInteractor(
  conversationID: ConversationId,
  miviVia: OSAdapter = OSAdapter.getInstance(),
  dispatcher: CoroutineDispatcher = Dispatchers.Default
) :
  MiviViaInteractor2(
    miviVia,
    dispatcher
  ) {
  private val status: ProductArea
  val bodyPartItems: ArrayList<BodyPartItem> = ArrayList<BodyPartItem>()

  /** The attachments waiting to be sent with the next message (the chat view model's name). */
  @JvmField val attachments: ArrayList<BodyPartItem> = bodyPartItems

  /** The waiting attachments under the name the send path reads them by. */
  val parts: ArrayList<BodyPartItem>
    get() = bodyPartItems
  var conversationID: ConversationId
  var savedMessageCount = 0

  init {
    this.conversationID = conversationID
    val mItem = getConversationState()
    var type: ProductArea? = null
    if (mItem != null) {
      if (mItem.conversation != null) type = mItem.conversation!!.getType()
    }
    // Fixed at construction; unknown when there is no state or conversation. Later changes are not
    // reflected.
    status = type ?: ProductArea.unknown
  }

  /** The kind of the conversation, the engine and its id as chat's screens read them. */
  @JvmField val conversationType: ProductArea = status
  @JvmField val repository: OSAdapter = miviVia
  @JvmField val conversationId: ConversationId = conversationID

  /** The constructor as its Java subclasses call it: bit 2 of mask defaults miviVia, bit 4 the dispatcher. */
  constructor(conversationID: ConversationId, miviVia: OSAdapter?, dispatcher: CoroutineDispatcher?, mask: Int) : this(
    conversationID,
    if (mask and 2 != 0) OSAdapter.getInstance() else miviVia!!,
    if (mask and 4 != 0) Dispatchers.Default else dispatcher!!
  )

  suspend fun runInScope(
    getParent: Boolean = true,
    getChildren: Boolean = false
  ): List<Subscriber> {
    return withContext(dispatcher) {
      SubscribersFetcher(this@ChatInteractor, getParent, getChildren).fetch()
    }
  }

  /**
   * Whether the conversation's kind has a settings screen besides a plain chat's (ChatActivity's menu
   * opens it for these and for messaging): a vault (scif), made by the same form with members, a
   * title and a description.
   */
  fun hasSettings(): Boolean = conversationType == ProductArea.scif

  val isReadOnly: Boolean
    get() = miviVia.isEnabled(conversationID)

  fun isAllowedFor(id: FederationID): Boolean {
    return miviVia.canUserAccess(conversationID, id)
  }

  fun removeConversationChangeListener(listener: ConversationListener) {
    try {
      // The check comes first, so a failure leaves both lists untouched. It is logged, not
      // rethrown.
      miviVia.checkLoggedIn()
      miviVia.conversationListeners.remove(listener)
      ConversationManager.listeners.remove(listener)
    } catch (e: ValidationException) {
      if (Logger2.level() > 0) Logger2.log(
        null,
        " removeConversationChangeListener EXCEPTION "
      )
    }
  }

  fun removeParticipantChangeListener(listener: EndpointListener) {
    try {
      miviVia.checkLoggedIn()
      miviVia.sessionListeners.remove(listener)
      EndpointManager.listeners.remove(listener)
    } catch (e: ValidationException) {
      if (Logger2.level() > 0) Logger2.log(
        null,
        " addConversationChangeListener EXCEPTION "
      )
    }
  }

  fun removeMessageChangedListeners(listener: ChangeListener) {
    try {
      // A failure while building this log line is swallowed so it never blocks the removal.
      if (Logger2.level() > 0) Logger2.log(
        null,
        "removeMessageChangedListeners to " + messages!!.size + " messages "
      )
    } catch (e2: Exception) {
    }
    try {
      // The login check runs per message. If it fails midway, earlier messages keep their changes
      // and the rest are skipped; the failure is logged. With no messages it never runs.
      for (i in messages!!) {
        miviVia.checkLoggedIn()
        miviVia.nodeMap.remove(listener, i)
        MessageManager.removeListener(listener, i)
      }
    } catch (e: ValidationException) {
      if (Logger2.level() > 0) Logger2.log(
        null,
        " removeMessageChangedListeners EXCEPTION "
      )
    }
  }

  suspend fun sendAddMessageToMiviViaMod(
    m: Message?, contentBuilder: List<ContentBuilder?>?,
    listener: Listener?
  ): ChunkRecord {
    // The block yields null for an unknown conversation or a failed root chunk, so the !! after it
    // throws NullPointerException there; a normal return always carries a saved record.
    return withContext<ChunkRecord?>(dispatcher) {
      miviVia.checkLoggedIn()

      val log = MessageManager.logger
      var message = m
      val mConversation =
        ConversationManager.getConversation(conversationID)
      var mRecord: ChunkRecord?
      if (mConversation != null) {
        // Replies are refused before any record is built, so nothing is saved in that case.
        if (!mConversation.isReplyAllowed()) {
          throw ValidationException("You are not allowed to reply to this conversation")
        }
        if (message == null) {
          message = Message()
        }
        mRecord = ChunkRecord(
          mConversation, EndpointManager.getSelf(), message, PacketType.normal, true
        )
        // A null or empty builder list still saves a record with no root chunks; the log then
        // shows "n/a" or 0.
        if (contentBuilder != null) {
          for (i in contentBuilder) {
            val root = MessageManager.createRootChunk(mRecord, i, listener, mConversation, message)

            if (root == null) {
              // A null root stops everything before the record is saved, queued or attached. Roots
              // made for earlier builders are not rolled back here.
              return@withContext null
            }
          }
        }

        log.log(
          Level.FINE, "Message {0} created with {1} total root chunks",
          arrayOf<Any?>(
            mRecord.key,
            if (contentBuilder != null) contentBuilder.size else "n/a"
          )
        )
        // The order is save, then queue the add event, then attach the message to the
        // conversation.
        MessageManager.saveMessage(mRecord)
        MessageManager.queueEvent(
          ChangeEvent.forChange(
            mRecord,
            ActionType.add,
            ItemType.message
          )
        )
        ConversationManager.addChildMessage(
          conversationID, null,
          mRecord, OSAdapter.getTimestamp()
        )
      } else {
        // An unknown conversation only logs a warning; the !! below turns this into an exception.
        mRecord=null
        log.log(
          Level.WARNING,
          "Attempt to create a message in an unknown conversation {0}",
          conversationID
        )
      }
      mRecord
    }!!
  }

  fun addConversationChangeListener(listener: ConversationListener) {
    try {
      miviVia.checkLoggedIn()
      // addIfAbsent keeps a listener from being registered twice.
      miviVia.conversationListeners.addIfAbsent(listener)
      ConversationManager.listeners.addIfAbsent(listener)
    } catch (e: ValidationException) {
      if (Logger2.level() > 0) Logger2.log(
        null,
        " addConversationChangeListener EXCEPTION "
      )
    }
  }

  fun addParticipantChangeListener(listener: EndpointListener) {
    try {
      miviVia.checkLoggedIn()
      miviVia.sessionListeners.addIfAbsent(listener)
      EndpointManager.listeners.addIfAbsent(listener)
    } catch (e: ValidationException) {
      if (Logger2.level() > 0) Logger2.log(
        null,
        " addConversationChangeListener EXCEPTION "
      )
    }
  }

  fun addMessageChangedListeners(listener: ChangeListener) {
    try {
      if (Logger2.level() > 0) Logger2.log(
        null,
        "addMessageChangedListeners to " + messages!!.size + " messages "
      )
    } catch (e2: Exception) {
    }
    try {
      // Like removal, a failed login check stops the loop partway, but here it is logged.
      for (i in messages!!) {
        miviVia.checkLoggedIn()
        miviVia.nodeMap.put(listener, i)
        MessageManager.addListener(listener, i)
      }
    } catch (e: ValidationException) {
      if (Logger2.level() > 0) Logger2.log(
        null,
        " addMessageChangedListeners EXCEPTION "
      )
    }
  }

  val isUserParticipant: Boolean
    get() {
      val id = getMyFederationID()
      return miviVia.canUserAccess(conversationID, id)
    }

  val participants: List<FederationID?>
    get() {
      val mItem = getConversationState()
      var list: List<FederationID?>? = null
      if (mItem != null) {
        if (mItem.conversation != null) list = mItem.conversation!!.getParticipants()
      }
      return list ?: ArrayList()
    }

  val lastUpdated: Long
    get() {
      val mItem = getConversationState()
      // Stays -1 when there is no state or no stats.
      var mLong = -1L
      if (mItem != null) {
        val meta = mItem.stats
        if (meta != null) mLong = meta.lastModified
      }
      return mLong
    }

  val draftMessage: Message?
    get() {
      var m: Message? = null
      val mItem = getConversationState()
      if (mItem != null) {
        if (mItem.conversation != null) m = mItem.conversation!!.sourceRef
      }
      return m
    }

  /**
   * Builds a new item on every call, and each getter below calls it again. Returns null when
   * miviVia has no such conversation.
   */
  fun getConversationState(): ConversationItem? {
    val mConversation = miviVia.getConversation(conversationID)
    if (mConversation != null) {
      val id = getMyFederationID()
      val author = mConversation.conversationID
      val canAccess = miviVia.canUserAccess(conversationID, id)
      val domainOwned = miviVia.isFederated(author.domain)

      // falls back to the creation time when no update time is set
      val update = mConversation.getOwnerProfile().activityStamp
      val sortTime = if (update == 0L) mConversation.createdTime else update
      return ConversationItem(
        id,
        author,
        mConversation,
        canAccess,
        domainOwned,
        sortTime
      )
    }
    return null
  }

  val messages: List<MessageKey>
    get() {
      val mItem = getConversationState()
      var mKeys: List<MessageKey>? = null
      if (mItem != null) {
        if (mItem.conversation != null) mKeys = mItem.conversation!!.orphanMessages
      }
      // An unknown conversation gives an empty list, never null.
      return mKeys ?: emptyList()
    }

  fun getMessage(messageID: MessageKey): ChunkRecord? {
    miviVia.checkLoggedIn()
    return MessageManager.getMessage(messageID, false)
  }

  /** Whether the user muted the conversation, as the settings screen's switch shows it. */
  fun isMuted(): Boolean = miviVia.isMuted(conversationID)

  /** The settings screen's contract follows the conversation's changes between its onStart and onStop. */
  fun addListener(listener: ConversationListener) = addConversationChangeListener(listener)

  fun removeListener(listener: ConversationListener) = removeConversationChangeListener(listener)

  fun isInitialized(): Boolean {
    val mItem = getConversationState() ?: return false
    return mItem.isAccessible()
  }

  fun isSameConversation(conversationId: ConversationId?): Boolean {
    return conversationID == conversationId
  }

  fun saveMessageCount() {
    val count = messages.size
    // Only this snapshot is kept; later reads of messages may differ from it.
    savedMessageCount = count
    if (Logger2.level() > 0) Logger2.log(
      null, (("Amount of messages prev: " + "saving " + savedMessageCount) + " | now : ")
          + count
    )
  }

  fun addAttachment(bodyPartItem: BodyPartItem) = addBodyPartItem(bodyPartItem)

  /**
   * Sends the typed text and the waiting attachments as a new message of this conversation, or,
   * when [parentMessage] is given (the user's own message taken back for editing), as that
   * message's new content. The text becomes the message's text part; each attachment is uploaded
   * as a root chunk of its own (prepareAllMODContentDescriptors), but those taken back from the
   * edited message (they hold their root chunk already) keep their parts. The waiting attachments are
   * cleared once the message is out. [sharable] is the chat's share switch: no attachment holds a
   * sharing setting to put it in, so it is not applied.
   */
  suspend fun postMessage(context: Context, text: String, parentMessage: ChunkRecord?, sharable: Boolean) {
    val message = Message()
    if (text.isNotBlank()) {
      message.addPart(BodyPart(text))
    }
    val uploads = prepareAllMODContentDescriptors(ArrayList(bodyPartItems), context.contentResolver, dispatcher)
    withContext(dispatcher) {
      when {
        parentMessage != null -> {
          bodyPartItems.filter { it.primaryInfo != null }.forEach { item -> item.listOfParts.forEach { message.addPart(it) } }
          uploads.values.forEach { MessageManager.createRootChunk(parentMessage, it.contentDescriptor, null, ConversationManager.getConversation(conversationID), message) }
          miviVia.editMessage(conversationID, parentMessage.messageID, message, null, null, null)
        }
        uploads.isEmpty() -> miviVia.createMessage(conversationID, message)
        else -> sendAddMessageToMiviViaMod(message, uploads.values.map { it.contentDescriptor }, null)
      }
    }
    bodyPartItems.clear()
  }

  /** Deletes the message from this conversation (for every member when it is the user's own). */
  suspend fun deleteMessage(messageID: MessageKey) = withContext(dispatcher) {
    miviVia.deleteMessageFrom(conversationID, messageID)
  }

  fun addBodyPartItem(bodyPartItem: BodyPartItem) {
    // Keeps bodyPartItems free of duplicates by equals, using a linear scan.
    if (!bodyPartItems.contains(bodyPartItem)) bodyPartItems.add(bodyPartItem)
  }

  fun containsMessage(reference: MessageKey?): Boolean {
    val found = messages.contains(reference)
    if (Logger2.level() > 0) Logger2.log(
      null,
      StringConcat.concatWithBool(" containsMessages : ", found)
    )
    return found
  }

  fun getTitle(): String? {
    val item = getConversationState()
    // Empty string when there is no state; otherwise whatever the item returns, which may be null.
    return if (item == null) "" else item.getTitle()
  }
}

/*
 * Keeps in-app notification records and Android system notifications in step with conversation,
 * post, endpoint and engine events. One object receives the listener callbacks. For an event it
 * may create a record, which is a SocietyNotification serialized as JSON into a body part named
 * "soc_not" of a message in the current conversation. Or it finds the record's key in one of its
 * lookup maps, recovers the message, merges posts or participants into the parsed notification and
 * writes it back, or deletes the record and drops its map entries. After a record change it may
 * post a system notification through showNotification, which posts nothing while the app is in the
 * foreground, debounces some types and uses one fixed ID per type. Recounts run as jobs launched
 * on the IO dispatcher and are not awaited; appContext, externalNotificationManager and
 * preferences have to be set, and the Kronos clock initialized, before system notifications can be
 * posted.
 */
package app.notifications3

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import androidx.core.app.NotificationCompat
import app.messaging.ConversationListener
import app.wire.OSAdapter
import app.endpoint.EndpointID
import app.endpoint.EndpointListener
import app.endpoint.FederationID
import app.endpoint.NodeSettings
import app.intent.KronosState
import app.intent.SharedPrefs
import app.notifications3.SocietyNotificationType as NotificationType
import app.ui.AndroidUtils
import logging.Logger2
import app.message2.BodyPart
import app.message2.Envelope as BodyPartHeader
import app.message2.Message
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.model2.ActionType
import app.model2.ItemType
import app.telemetry.TelemetryEvent
import app.transfer.ChangeListener
import app.transfer.ChunkRecord
import app.transfer.ChunkSourceType
import app.transfer.MessageKey
import app.transfer.MessageManager
import app.transfer.TransferListener
import app.util3.MediaItemsKt
import app.wire.LogSink
import io.society.R
import io.society.SocietyApplication
import io.society.ui.MainActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * As an object it has one instance per process, so the lookup maps, the debounce stamps and
 * currentConversation below are shared by every listener callback and public method. The
 * TransferListener and ChangeListener callbacks have empty bodies. The work happens in the
 * conversation, endpoint and dispatch callbacks.
 */
object SocietyNotificationManager : SocietyApplication.ApplicationVisibilityListener,
    LogSink, TransferListener, EndpointListener, ConversationListener, ChangeListener
{
    // Each mutable flow is paired with a read-only StateFlow view of the same instance; all three
    // counters start at zero.
    val communityCount = MutableStateFlow(0)
    val communityCountLive: StateFlow<Int> = communityCount
    val postCount = MutableStateFlow(0)
    val postCountLive: StateFlow<Int> = postCount
    val connectionCount = MutableStateFlow(0)
    val connectionCountLive: StateFlow<Int> = connectionCount
    // The unread notification records (the notification list's unread rows), which the profile
    // screen shows as its badge; ReEvaluateInternalNotifications recounts it.
    val unreadCount = MutableStateFlow(0)
    // The same count as the main screen's red dot reads it (RedDotNotifications).
    val countFlow: StateFlow<Int> = unreadCount

    // Both stay null until set from outside. While either is null, showNotification returns
    // without posting, and while the manager is null, cancelNotification does nothing.
    var appContext: Context? = null
    var externalNotificationManager: NotificationManager? = null

    // The lint suppression covers holding preferences in a process-wide object. While preferences
    // is null, the stored view times below are read as 0.
    @SuppressLint("StaticFieldLeak")
    var preferences: SharedPrefs? = null
    // The last SyncState passed to onStateChanged, null until the first call. The Idle test in
    // onConversationChanged, the Ready test in onConversationDeleted and updateLastNormeBexView
    // read it.
    @JvmField var currentState: SyncState? = null
    // Set only by onVisibilityChanged. While it is true, showNotification posts nothing, whatever
    // the type.
    var isAppInForeground = false
    // Every record is created in, and deleted from, the conversation with this ID.
    // onConversationChanged replaces the object when an update for the same conversation arrives.
    // While it is null, a null ID is passed on to the adapter.
    @JvmField var currentConversation: Conversation? = null
    private val job = SupervisorJob()
    // SupervisorJob always carries a Job element, so the scope's context is that job alone, and a
    // failing launched child does not cancel the scope or its siblings. The context holds no
    // dispatcher, and every launch in this object names Dispatchers.IO.
    val scope: CoroutineScope = CoroutineScopeHolder(if (job[Job] == null) (job as CoroutineContext) + Job() else job)

    // Notification Metadata lookups
    @JvmField var communityNotifications: MutableMap<ConversationId, MessageKey> = LinkedHashMap()
    // Maps a post's conversation ID to the key of the community record that lists that post among
    // its children. Several posts can point at the same key, which is why removals here filter by
    // value.
    @JvmField var postNotifications: MutableMap<ConversationId, MessageKey> = LinkedHashMap()
    // Maps a post the local owner created to its single reply-to-post record, whose participants
    // are the reply keys merged in so far.
    @JvmField var replyNotifications: MutableMap<ConversationId, MessageKey> = LinkedHashMap()
    // Two levels: the post's conversation ID, then the key of the local owner's reply that was
    // answered, then the reply-to-reply record for that parent. Inner maps are created on first
    // use in notifyReplyToReply and are dropped once emptied by removeNotificationsFor.
    @JvmField var replyToReplyNotifications: MutableMap<ConversationId, MutableMap<MessageKey, MessageKey>> = LinkedHashMap()
    // Maps a conversation the user was added to, created by someone else, to its new-conversation
    // record.
    @JvmField var newMessageNotifications: MutableMap<ConversationId, MessageKey> = LinkedHashMap()
    // Maps an endpoint's federation ID to its new-connection record. onEndpointChangeDetail reuses
    // an entry instead of creating a second record.
    @JvmField var endpointNotifications: MutableMap<FederationID, MessageKey> = LinkedHashMap()
    // Fraud alerts can repeat for one origin, so each origin keeps a set of record keys. Entries
    // whose set becomes empty are removed.
    @JvmField var originNotifications: MutableMap<EndpointID, MutableSet<MessageKey>> = LinkedHashMap()
    // The message keys whose changes this manager follows one by one; SocietyApplication takes it
    // off each of them when the listener stops.
    val subscribedChannels: MutableSet<MessageKey> = LinkedHashSet()

    // Last time a notification of each type was shown, used for debouncing
    private var notificationTimestamps: MutableMap<NotificationType, Long> = LinkedHashMap()

    // System notification IDs, one fixed value per type. notify() with an ID already shown
    // replaces that notification, so each type shows at most one system entry at a time, and the
    // cancel helpers remove it by the same value. This one is posted for passwordRecoveryFraud
    // alerts.
    private val NEW_MESSAGE_INT = 455

    // Posted for newPostInCommunity and removed by cancelNewPostNotification.
    private val NEW_POST_IN_COMMUNITY_ID = 7177135

    // Posted for replyToPost and removed by cancelReplyToPostNotification.
    private val REPLY_TO_POST_ID = 80085

    // Posted for replyToReply and removed by cancelReplyToReplyNotification.
    private val REPLY_TO_REPLY_POST_ID = 717

    // Posted for newMessage and removed by cancelNewMessageNotification.
    private val NEW_MESSAGE_ID = 8008

    // Posted for newConnection; onEndpointChanged cancels it.
    private val NEW_FEDERATION_REQUEST_ID = 8008135

    // Posted for newNormeBex. The Ready state, star drop deletions and notifyNormeBex's lookup of
    // the active notification all use this value.
    private val REPLY_TO_STAR_DROP_ID = 31337

    // Notification Channels (Android)
    private val CHANNEL_SYSTEM_FRAUD_ALERT = "22334455"

    // Channel IDs that showNotification posts to. On Android 8 and later a notification sent to a
    // channel that was not created is not shown, so each value must match a channel made by
    // NotificationChannelsFactory. New connection alerts go here.
    private val CHANNEL_NEW_FEDERATION_CONNECTION_ALERT = "1328516"

    // NormeBex notifications go here.
    private val CHANNEL_REPLY_STAR_DROP = "998877"

    // Shared by newMessage, newPostInCommunity, replyToPost and replyToReply.
    private val CHANNEL_CONVERSATION_ACTIVITY = "112233"


    private val notificationTitles = lazyValue(::NotificationTitleProvider)

    // Used as the audio attributes for a channel sound when createNotificationChannel is given a
    // sound resource.
    private val notificationAudioAttributes = AudioAttributes
        .Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        .build()

    // Both lists are built on first read and then cached, and their names come from appContext at
    // that moment. Reading them before appContext is set therefore leaves null names for the life
    // of the process.
    val channelGroups by lazyValue(::NotificationGroupsFactory)
    val channels by lazyValue(::NotificationChannelsFactory)


    // The adapter used for every record operation here (create, set an attribute, delete), for the
    // local owner and node checks and for isEnabled. Being a public field it can be replaced, and
    // client reads whichever adapter is set.
    @JvmField var messageRepository: OSAdapter = OSAdapter.getInstance()

    /**
     * The engine client that SocietyApplication registers this manager with: the same adapter
     * that stores the notification records.
     */
    val client: OSAdapter
        get() = messageRepository
    private val pendingMessages: MutableList<MessageKey> = mutableListOf()



    // While the flag is true, every showNotification call returns before posting.
    override fun onVisibilityChanged(foreground: Boolean) {
        isAppInForeground = foreground
    }

    // Posts one Android system notification for the given notification's type. The context and
    // manager default to the fields, so ordinary callers pass only the notification. Each failed
    // precondition is logged and ends the call without throwing, except the uninitialized clock.
    fun showNotification(
        societyNotification: SocietyNotification,
        appContext: Context? = this.appContext,
        externalNotificationManager: NotificationManager? = this.externalNotificationManager
    ) {
        if (isAppInForeground) {
            // The message is written only when Logger2.treeCount() is above zero; the same guard
            // wraps every Logger2.log call in this object.
            if (Logger2.treeCount() > 0) {
                Logger2.log(null, "Not showing external notification because App is in forground")
            }
            return
        }
        val context = appContext
        if (context == null) {
            if (Logger2.treeCount() > 0) {
                Logger2.log(null, "Not showing external notification because SocietyNotificationManager2's appContext was null. Make sure you call register")
            }
            return
        }
        val notificationManager = externalNotificationManager
        if (notificationManager == null) {
            if (Logger2.treeCount() > 0) {
                Logger2.log(null, "Not showing external notification because externalNotificationManager was null")
            }
            return
        }

        // Try to prevent dumb spammy notifications
        if (!KronosState.initialized) {
            // Throws instead of returning, so a caller without a try block sees the
            // IllegalStateException.
            throw IllegalStateException("Must call Kronos.initialize(application) before getting time")
        }
        val now = KronosState.kronosClock.currentTimeMillis()
        val lastAt = notificationTimestamps[societyNotification.type]
        // A type whose stamp is not more than ten seconds old is skipped. Example: newMessage is
        // stamped at 50_000 ms. A call at 58_000 gives 8_000, which is not above 10_000, so only
        // the debounce line is logged. A call at 60_001 gives 10_001 and posts. The cancel helpers
        // remove the stamp, so the first call after a cancel is not debounced.
        if (lastAt == null || now - lastAt > 10_000) {

            // Tapping opens MainActivity with CLEAR_TOP, so activities above an existing instance
            // are cleared rather than another instance being stacked. Each branch adds an integer
            // extra.
            val openAppIntent = Intent(context, MainActivity::class.java)
            openAppIntent.apply {
                action = "io.society.activities.MainActivity_Open_with_view_ACTION"
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }

            // Each branch of the when assigns all four values exactly once, which Kotlin checks
            // for these vals.
            val notificationId: Int?
            val notificationText: String?
            val channelID: String?
            val smallIconRes: Int
            when (societyNotification.type) {
                // Only newMessage, newPostInCommunity, replyToPost and replyToReply record a
                // timestamp, so those four are the only debounced types. passwordRecoveryFraud,
                // newConnection and normeBex are shown on every call.
                NotificationType.newMessage -> {
                    notificationTimestamps[societyNotification.type] = now
                    notificationId = NEW_MESSAGE_ID
                    notificationText =
                        context.getString(R.string.private_conversation_system_level_notification)
                    // The extra value differs by type: 2 here, 1 for posts and both reply types,
                    // 100 for fraud, 0 for connections and 5 for NormeBex.
                    openAppIntent.putExtra("io.society.activities.MainActivity_Open_with_view", 2)
                    channelID = CHANNEL_CONVERSATION_ACTIVITY
                    smallIconRes = R.drawable.ic_message
                }

                NotificationType.passwordRecoveryFraud -> {
                    // Fraud alerts get no stamp, so each call posts again, replacing the previous
                    // alert under the same ID.
                    notificationId = NEW_MESSAGE_INT
                    notificationText =
                        context.getString(R.string.password_recovery_fraud_system_level_notification)
                    openAppIntent.putExtra("io.society.activities.MainActivity_Open_with_view", 100)
                    channelID = CHANNEL_SYSTEM_FRAUD_ALERT
                    smallIconRes = R.drawable.ic_society_final_logo
                }

                NotificationType.newPostInCommunity -> {
                    notificationTimestamps[societyNotification.type] = now
                    notificationId = NEW_POST_IN_COMMUNITY_ID
                    notificationText =
                        context.getString(R.string.post_in_community_system_level_notification)
                    openAppIntent.putExtra("io.society.activities.MainActivity_Open_with_view", 1)
                    channelID = CHANNEL_CONVERSATION_ACTIVITY
                    smallIconRes = R.drawable.ic_message
                }

                NotificationType.replyToPost -> {
                    notificationTimestamps[societyNotification.type] = now
                    notificationId = REPLY_TO_POST_ID
                    notificationText =
                        context.getString(R.string.reply_to_post_i_own_system_level_notification)
                    openAppIntent.putExtra("io.society.activities.MainActivity_Open_with_view", 1)
                    channelID = CHANNEL_CONVERSATION_ACTIVITY
                    smallIconRes = R.drawable.ic_message
                }

                NotificationType.replyToReply -> {
                    notificationTimestamps[societyNotification.type] = now
                    notificationId = REPLY_TO_REPLY_POST_ID
                    notificationText =
                        context.getString(R.string.reply_to_a_reply_system_level_notification)
                    openAppIntent.putExtra("io.society.activities.MainActivity_Open_with_view", 1)
                    channelID = CHANNEL_CONVERSATION_ACTIVITY
                    smallIconRes = R.drawable.ic_message
                }

                NotificationType.newConnection -> {
                    notificationId = NEW_FEDERATION_REQUEST_ID
                    notificationText = context.getString(R.string.you_have_a_new_connection)
                    openAppIntent.putExtra("io.society.activities.MainActivity_Open_with_view", 0)
                    channelID = CHANNEL_NEW_FEDERATION_CONNECTION_ALERT
                    smallIconRes = R.drawable.ic_society_final_logo
                }

                NotificationType.newNormeBex -> {
                    // NormeBex uses its own channel and icon and, like connections, is not
                    // debounced.
                    notificationId = REPLY_TO_STAR_DROP_ID
                    notificationText = context.getString(R.string.notification_text_star_drop)
                    openAppIntent.putExtra("io.society.activities.MainActivity_Open_with_view", 5)
                    channelID = CHANNEL_REPLY_STAR_DROP
                    smallIconRes = R.drawable.ic_star_drop_notification_icon
                }

                else -> {
                    // Every other type, newConversation among them, ends here with a null ID, text
                    // and channel, so the checks below return and nothing is posted. The icon
                    // value set here is never used.
                    notificationId = null
                    notificationText = null
                    channelID = null
                    smallIconRes = R.drawable.ic_society_final_logo
                }
            }

            // For the else branch all three values are null, so this first check is the one that
            // returns.
            if (channelID == null) {
                if (Logger2.treeCount() > 0) {
                    Logger2.log(null, "Not showing external notification because channelID was null")
                }
                return
            }

            if (notificationId == null) {
                if (Logger2.treeCount() > 0) {
                    Logger2.log(null, "Not showing external notification because notificationID was null")
                }
                return
            }

            if (notificationText == null) {
                if (Logger2.treeCount() > 0) {
                    Logger2.log(null, "Not showing external notification because notificationText was null")
                }
                return
            }

            // The builder's channel ID selects which channel's importance, lights and vibration
            // apply on Android 8 and later.
            val builder = NotificationCompat.Builder(context, channelID)
            builder.setContentText(notificationText)
            builder.setSmallIcon(smallIconRes)

            // Auto-cancel removes the notification from the shade when it is tapped.
            builder.setAutoCancel(true)

            builder.setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE)
            // BigTextStyle repeats the same text so that text longer than one line can be expanded
            // instead of cut off.
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(notificationText)
            builder.setStyle(bigTextStyle)


            // The type's ordinal is the request code. PendingIntents compare equal when their
            // intents match (extras ignored) and their request codes match, so without distinct
            // codes two types would share one PendingIntent and its first extra. FLAG_IMMUTABLE
            // states the mutability that apps targeting Android 12 and later must give, and
            // FLAG_ONE_SHOT lets the intent be sent once.
            val intent = PendingIntent.getActivity(
                context, societyNotification.type.ordinal, openAppIntent,
                PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
            )

            builder.setContentIntent(intent)

            // Create an action to open the activity
            val wearableExtender = NotificationCompat.WearableExtender()
            // The wearable action reuses the same PendingIntent; setContentAction(0) makes this
            // first and only added action the wearable's tap action.
            val openActivityAction = NotificationCompat.Action(
                smallIconRes, this.appContext?.getString(R.string.open),
                intent
            )
            wearableExtender.addAction(openActivityAction)
            wearableExtender.setContentAction(0)

            wearableExtender.extend(builder)
            // Posting under the type's fixed ID replaces any earlier notification of that type
            // instead of adding another.
            notificationManager.notify(notificationId, builder.build())
        } else {
            // Reached only for the four stamped types, since no other type ever gets a stamp.
            if (Logger2.treeCount() > 0) {
                Logger2.log(null, "Debouncing ${societyNotification.type}")
            }
        }
    }

    // Creates a new-connection record for the endpoint and posts the system notification. When
    // createMessage returns null nothing else happens, not even the system notification. If
    // building or storing the record throws, the system notification is still posted, without a
    // record or map entry.
    fun sendFederationNotification(endpoint: NodeSettings) {
        val fedId = endpoint.federationID
        val messageObject = SocietyNotification(
            type = NotificationType.newConnection,
            federationID = fedId
        )
        try {
            val bodyPart = BodyPart(
                type = "application/societyNotification",
                content = messageObject.toJson().toString(),
                name = "soc_not"
            )
            val messageRecord = messageRepository.createMessage(
                privateConversationId = currentConversation?.conversationID,
                bodyPart = Message(bodyPart)
            )
            if (messageRecord != null) {
                // The mapping lets a later onEndpointChangeDetail for the same federation ID reuse
                // this record instead of creating another.
                endpointNotifications[endpoint.federationID] = messageRecord.messageID
                refreshNotifications()
                updateLastConnectionsView()
                showNotification(messageObject)
            }
        } catch (e: Exception) {
            showNotification(messageObject)
        }
    }

    // Follows the same create-then-map pattern for a conversation created by someone else, keyed
    // by its ID in newMessageNotifications. showNotification has no branch for newConversation, so
    // its calls here post no system notification; the record, the map entry and the recount are
    // what this call changes.
    fun notifyNewConversation(conversation: Conversation) {
        val messageObject = SocietyNotification(
            type = NotificationType.newConversation,
            conversationID = conversation.conversationID
        )
        try {
            val bodyPart = BodyPart(
                type = "application/societyNotification",
                content = messageObject.toJson().toString(),
                name = "soc_not"
            )
            val messageRecord = messageRepository.createMessage(
                privateConversationId = currentConversation?.conversationID,
                bodyPart = Message(bodyPart)
            )
            if (messageRecord != null) {
                newMessageNotifications[conversation.conversationID] = messageRecord.messageID
                refreshNotifications()
                showNotification(messageObject)
            }
        } catch (e: Exception) {
            showNotification(messageObject)
        }
    }

    // Posts the system notification only when ConversationManager reports that the community is
    // not being viewed.
    private fun cancelAndNotify(communityID: ConversationId, messageObject: SocietyNotification) {
        messageRepository.log()
        val community = ConversationManager.getConversationState(communityID)
        if (community.isViewing) {
            // no-op
        } else {
            showNotification(messageObject)
        }
    }

    // Creates a community record whose children start as the single post. The community and the
    // post both map to the new key, so either can find it later. Exceptions are only logged, so no
    // system notification is posted when creating fails.
    fun notifyNewPost(communityID: ConversationId, postID: ConversationId, postTitle: String) {
        val messageObject = SocietyNotification(type = NotificationType.newPostInCommunity,
            communityID = communityID,
            children = setOf(postID),
            postTitle = postTitle
        )
        try {
            val bodyPart = BodyPart(
                type = "application/societyNotification",
                content = messageObject.toJson().toString(),
                name = "soc_not"
            )
            val messageRecord = messageRepository.createMessage(
                privateConversationId = currentConversation?.conversationID,
                bodyPart = Message(bodyPart)
            )
            if (messageRecord != null) {
                communityNotifications[communityID] = messageRecord.messageID
                postNotifications[postID] = messageRecord.messageID
                cancelAndNotify(communityID, messageObject)
            }
        } catch (e: Exception) {
            Logger2.error(e)
        }
    }

    // Posts only when messageRepository.isEnabled is false for the post's ID; the reply paths use
    // this as their check.
    private fun notifyUnlessVisible(post: Conversation, messageObject: SocietyNotification) {
        if (!messageRepository.isEnabled(post.conversationID)) {
            showNotification(messageObject)
        }
    }

    // Creates a reply-to-post record. Duplicates among the reply keys are dropped by toSet, so [A,
    // A, B] becomes participants {A, B}.
    fun notifyReply(post: Conversation, replyOwners: List<MessageKey>) {
        val uniqueUsers = replyOwners.toSet()
        val messageObject = SocietyNotification(type = NotificationType.replyToPost,
            conversationID = post.conversationID,
            participants = uniqueUsers
        )
        try {
            val bodyPart = BodyPart(
                type = "application/societyNotification",
                content = messageObject.toJson().toString(),
                name = "soc_not"
            )
            val messageRecord = messageRepository.createMessage(
                privateConversationId = currentConversation?.conversationID,
                bodyPart = Message(bodyPart)
            )
            if (messageRecord != null) {
                replyNotifications[post.conversationID] = messageRecord.messageID
            }
            // This call sits outside the null check, so the system notification depends only on
            // isEnabled, whether or not a record was stored. The catch does the same.
            notifyUnlessVisible(post, messageObject)
        } catch (e: Exception) {
            notifyUnlessVisible(post, messageObject)
        }
    }

    // When isEnabled is false for the conversation, posts one newMessage system notification per
    // key, then launches both recounts either way. At most the first of several keys can post,
    // because it stamps newMessage: with keys K1, K2 and K3 in one call, K1 posts and K2 and K3
    // are logged as debounced.
    fun notifyReplyUnlessVisible(post: Conversation, replyOwners: List<MessageKey>) {
        if (messageRepository.isEnabled(post.conversationID)) {
            // no-op for now
        } else {
            // We are not viewing the private conversation.  We need to notify
            replyOwners.forEach { messageID ->
                showNotification(SocietyNotification(
                    type = NotificationType.newMessage,
                    conversationID = post.conversationID,
                    messageID = messageID
                ))
            }
        }
        updateLastConversationsView()
        refreshNotifications()
    }

    // Creates a reply-to-reply record for one parent reply and files it under the post and then
    // the parent key. As in notifyReply, the system notification depends only on isEnabled.
    fun notifyReplyToReply(post: Conversation, parentID: MessageKey, replyOwners: List<MessageKey>) {
        val uniqueUsers = replyOwners.toSet()
        val messageObject = SocietyNotification(
            type = NotificationType.replyToReply,
            conversationID = post.conversationID,
            parentID = parentID,
            participants = uniqueUsers
        )
        try {
            val bodyPart = BodyPart(
                type = "application/societyNotification",
                content = messageObject.toJson().toString(),
                name = "soc_not"
            )
            val messageRecord = messageRepository.createMessage(
                privateConversationId = currentConversation?.conversationID,
                bodyPart = Message(bodyPart)
            )
            if (messageRecord != null) {
                // The inner map is created on first use. For a parent that already has an entry,
                // the new key replaces the old one in the map.
                val existingDict = replyToReplyNotifications[post.conversationID]
                if (existingDict == null) {
                    replyToReplyNotifications[post.conversationID] =
                        mutableMapOf(Pair(parentID, messageRecord.messageID))
                } else {
                    existingDict[parentID] = messageRecord.messageID
                    replyToReplyNotifications[post.conversationID] = existingDict
                }
            }
            if (!messageRepository.isEnabled(post.conversationID)) {
                showNotification(messageObject)
            }
        } catch (e: Exception) {
            if (!messageRepository.isEnabled(post.conversationID)) {
                showNotification(messageObject)
            }
        }
    }

    // Deletes the record, drops the postNotifications entry for the given ID and drops every
    // communityNotifications entry whose value is that key. The filter builds a new map that
    // replaces the field.
    private fun removeCommunityMapping(keyToMapTo: MessageKey, communityID: ConversationId) {
        messageRepository.deleteMessageFrom(currentConversation?.conversationID, keyToMapTo)
        postNotifications.remove(communityID)
        val updatedMap = communityNotifications.filter { it.value != keyToMapTo }
        communityNotifications = updatedMap.toMutableMap()
    }

    // Mirrors removeCommunityMapping: deletes the record, drops the communityNotifications entry
    // for the given ID and drops every postNotifications entry pointing at the key.
    private fun removePostMapping(keyToMapTo: MessageKey, postID: ConversationId) {
        messageRepository.deleteMessageFrom(currentConversation?.conversationID, keyToMapTo)
        communityNotifications.remove(postID)
        val updatedMap = postNotifications.filter { it.value != keyToMapTo }
        postNotifications = updatedMap.toMutableMap()
    }

    // ChangeListener
    override fun onChanged(message: ChunkRecord, changeType: ActionType, changeTarget: ItemType) {
        // no-op
    }

    override fun onDeleted(message: ChunkRecord?, key: MessageKey, changeTarget: ItemType) {
        // no-op
    }

    // The state is stored before the branches run, because updateLastNormeBexView and the Idle
    // check in onConversationChanged read currentState.
    fun onStateChanged(newState: SyncState) {
        currentState = newState
        // Ready stamps and recounts the NormeBex view time and clears its system notification.
        // Idle recounts the conversation list and clears the new-message notification. Loading
        // recounts the records. Paused clears both reply notifications.
        when (newState) {
            is SyncState.Ready -> {
                updateLastNormeBexView()
                cancelNotification(REPLY_TO_STAR_DROP_ID)
            }
            is SyncState.Idle -> {
                updateLastConversationsView()
                cancelNewMessageNotification()
            }
            is SyncState.Loading -> {
                refreshNotifications()
            }
            is SyncState.Paused -> {
                cancelReplyToPostNotification()
                cancelReplyToReplyNotification()
            }
        }
    }

    // Branches follow the ordinals of ActionType, ItemType and the conversation's product area
    override fun onConversationChanged(
        conversation: Conversation,
        changeType: ActionType,
        changeTarget: ItemType,
        items: List<MessageKey>?
    ) {
        // Only change type ordinals 0, 1 and 4 have branches; any other change type does nothing.
        when (changeType.ordinal) {
            0 -> {
                when (changeTarget.ordinal) {
                    3 -> {
                        when (conversation.productArea?.ordinal) {
                            0 -> {
                                // You were just added to a private conversation
                                if (conversation.conversationID.creator != messageRepository.getLocalOwner()) {
                                    val existingKey = newMessageNotifications[conversation.conversationID]
                                    if (existingKey == null) {
                                        notifyNewConversation(conversation)
                                    } else {
                                        messageRepository.log()
                                        val messageRecord = MessageManager.recoverMessage(existingKey)
                                        if (messageRecord == null) {
                                            notifyNewConversation(conversation)
                                        } else {
                                            val notificationBlob = messageRecord.hyperContent?.bodyParts?.get("soc_not")
                                            if (notificationBlob != null) {
                                                try {
                                                    notificationBlob.plusNotification(notificationBlob.parseNotification())
                                                    messageRepository.setMessageAttribute(existingKey, "soc_not", notificationBlob)
                                                } catch (e: Exception) {
                                                    Logger2.error(e)
                                                    messageRepository.deleteMessageFrom(currentConversation?.conversationID, existingKey)
                                                }
                                            } else {
                                                messageRepository.deleteMessageFrom(currentConversation?.conversationID, existingKey)
                                            }
                                        }
                                    }
                                }
                            }

                            // A star drop is only notified when it has more than one member,
                            // counting the invited ones (as AddNormeBexConversationJob counts
                            // them); a drop of the user's own alone is not. The work runs on the
                            // IO dispatcher.
                            12 -> {
                                // Example: one participant and no invitations gives 1, which is
                                // not above 1, so nothing happens. One participant and one
                                // invitation gives 2, and notifyNormeBex runs on the IO dispatcher
                                // in scope.
                                if (conversation.getParticipantCount() + conversation.invitedUsers.size > 1L) {
                                    scope.launch(Dispatchers.IO) {
                                        notifyNormeBex(conversation)
                                    }
                                }
                            }
                        }
                    }

                    4 -> {
                        when (conversation.productArea?.ordinal) {
                            // Reply to a post I own
                            6 -> {
                                // Keeps only items created by someone other than the local owner.
                                // A null list, or one holding only own items, leaves everything
                                // unchanged.
                                val notIsLoggedIn = items?.filter { it.creator != messageRepository.getLocalOwner() }
                                if (notIsLoggedIn == null || notIsLoggedIn.isEmpty()) {
                                    // no-op
                                } else {
                                    // Reply-to-post records are kept only for posts the local
                                    // owner created.
                                    if (conversation.conversationID.creator == messageRepository.getLocalOwner() && notIsLoggedIn.isNotEmpty()) {
                                        // We own the conversation.  Do we already have a reply notification? If so, we're updating it.
                                        val replyMessageKey = replyNotifications[conversation.conversationID]
                                        if (replyMessageKey != null) {
                                            messageRepository.log()
                                            val replyMessageRecord = MessageManager.recoverMessage(replyMessageKey)
                                            if (replyMessageRecord == null) {
                                                notifyReply(conversation, notIsLoggedIn)
                                            } else {
                                                val replyNotificationBlob = replyMessageRecord.hyperContent?.bodyParts?.get("soc_not")
                                                if (replyNotificationBlob == null) {
                                                    messageRepository.deleteMessageFrom(currentConversation?.conversationID, replyMessageKey)
                                                } else {
                                                    // Merging adds the new reply keys to the stored
                                                    // participants: stored {A, B} plus replies A and C
                                                    // gives {A, B, C}. The result is written back to the
                                                    // same record and then offered to
                                                    // notifyUnlessVisible.
                                                    val existingNotification = replyNotificationBlob.parseNotification()
                                                    // Merge replies
                                                    val uniqueUsers = notIsLoggedIn.toSet()
                                                    if (existingNotification.participants == null) {
                                                        existingNotification.participants = LinkedHashSet()
                                                    }
                                                    existingNotification.participants?.addAll(uniqueUsers)
                                                    replyNotificationBlob.plusNotification(existingNotification)
                                                    messageRepository.setMessageAttribute(replyMessageKey, "soc_not", replyNotificationBlob)
                                                    notifyUnlessVisible(conversation, existingNotification)
                                                }
                                            }
                                        } else {
                                            notifyReply(conversation, notIsLoggedIn)
                                        }
                                    }
                                    // Whether or not the local owner created the post, each reply
                                    // by someone else whose parent the local owner created feeds
                                    // the reply-to-reply record filed under that parent.
                                    for (item in notIsLoggedIn) {
                                        messageRepository.log()
                                        val parentKey = ConversationManager.getParentKey(conversation.conversationID, item)
                                        if (parentKey != null && parentKey.creator == messageRepository.getLocalOwner()) {
                                            // Someone replied to a reply I own
                                            val replyMessages = listOf(item)
                                            if (replyMessages.isNotEmpty()) {
                                                val existingDict = replyToReplyNotifications[conversation.conversationID]
                                                val existingNotificationOwner = existingDict?.get(parentKey)
                                                // An existing record for this parent is recovered
                                                // and gets the reply key added to its participants.
                                                // Unlike the reply-to-post merge, this path posts no
                                                // system notification. A message that is gone leads
                                                // to a new record, and a message without the body
                                                // part is deleted.
                                                if (existingNotificationOwner != null) {
                                                    // We have a reply notification already
                                                    messageRepository.log()
                                                    val existingRecord = MessageManager.recoverMessage(existingNotificationOwner)
                                                    if (existingRecord == null) {
                                                        notifyReplyToReply(conversation, parentKey, replyMessages)
                                                    } else {
                                                        val existingNotificationBlob = existingRecord.hyperContent?.bodyParts?.get("soc_not")
                                                        if (existingNotificationBlob == null) {
                                                            messageRepository.deleteMessageFrom(currentConversation?.conversationID, existingNotificationOwner)
                                                        } else {
                                                            val existingNotification = existingNotificationBlob.parseNotification()
                                                            // Merge these new participants in the fold
                                                            val uniqueParticipants = replyMessages.toSet()
                                                            if (existingNotification.participants == null) {
                                                                existingNotification.participants = LinkedHashSet()
                                                            }
                                                            existingNotification.participants?.addAll(uniqueParticipants)
                                                            existingNotificationBlob.plusNotification(existingNotification)
                                                            messageRepository.setMessageAttribute(existingNotificationOwner, "soc_not", existingNotificationBlob)
                                                        }
                                                    }
                                                } else {
                                                    notifyReplyToReply(conversation, parentKey, replyMessages)
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            0 -> {
                                // If any item is from someone else, notifyReplyUnlessVisible
                                // receives the full items list, own items included.
                                val notIsLoggedIn = items?.filter { it.creator != messageRepository.getLocalOwner() }
                                if (notIsLoggedIn != null && notIsLoggedIn.isNotEmpty()) {
                                    val state = currentState
                                    if (state is SyncState.Idle) {
                                        if (conversation.conversationID != null || !isAppInForeground) {
                                            notifyReplyUnlessVisible(conversation, items.orEmpty())
                                        }
                                    } else {
                                        notifyReplyUnlessVisible(conversation, items.orEmpty())
                                    }
                                }
                            }
                        }
                    }
                }
            }
            1 -> {
                when (changeTarget.ordinal) {
                    7 -> {
                        // For target ordinal 7, updates to other conversations are ignored. Target
                        // 11 first relaunches the conversation-list recount. Any other target
                        // returns at once, so only the current conversation reaches the code
                        // below.
                        if (conversation.conversationID != currentConversation?.conversationID) {
                            return
                        }
                    }
                    11 -> {
                        if (conversation.conversationID != currentConversation?.conversationID) {
                            updateLastConversationsView()
                            updateLastConversationsView()
                            return
                        }
                    }
                    else -> return
                }
                // We are viewing the private converation.  Update our list.
                currentConversation = conversation
                // Replacing the stored object keeps currentConversation in step with the latest
                // update; record creates and deletes use its ID.
                refreshNotifications()
            }
            4 -> {
                // Each key first goes through updateReplyNotifications. The cancels below run once
                // per item, and since each cancel also clears the debounce stamp, repeating one
                // has the same effect as running it once.
                if (changeTarget.ordinal == 4 && items != null) {
                    updateReplyNotifications(conversation, items)
                    when (conversation.productArea?.ordinal) {
                        6 -> items.forEach { _ ->
                            cancelReplyToPostNotification()
                            cancelReplyToReplyNotification()
                        }
                        0 -> items.forEach { _ ->
                            cancelNewMessageNotification()
                        }
                    }
                }
            }
        }
    }

    override fun onConversationDeleted(
        conversation: Conversation,
        changeTarget: ItemType,
        records: List<ChunkRecord>?,
        items: List<MessageKey>?
    ) {
        // Branches on the conversation's product area ordinal first and then on the target
        // ordinal, the reverse of onConversationChanged. Areas without a branch are ignored.
        when (conversation.productArea?.ordinal) {
            0 -> {
                when (changeTarget.ordinal) {
                    3 -> {
                        // Deleting a conversation created by someone else launches the
                        // conversation-list recount and clears the new-message system
                        // notification.
                        if (conversation.conversationID.creator != messageRepository.getLocalOwner()) {
                            updateLastConversationsView()
                            updateLastConversationsView()
                            cancelNewMessageNotification()
                        }
                    }
                    4 -> {
                        // Any deleted record from someone else clears the new-message system
                        // notification; when there are none, nothing happens.
                        val notFromMe = records?.filter { it.messageID.creator != messageRepository.getLocalOwner() }
                        notFromMe?.forEach { _ ->
                            cancelNewMessageNotification()
                        }
                    }
                }
            }
            12 -> {
                val target = changeTarget.ordinal
                if (target == 3 || target == 4) {
                    // Outside Ready this re-reads the stored NormeBex view time and recounts. In
                    // Ready it is skipped. The system notification is cleared either way.
                    if (currentState !is SyncState.Ready) {
                        updateLastNormeBexView()
                    }
                    cancelNotification(REPLY_TO_STAR_DROP_ID)
                }
            }
            6 -> {
                when (changeTarget.ordinal) {
                    3 -> {
                        // For the owner, the reply-to-post record is removed first. The parent
                        // keys of the post's reply-to-reply map are then passed as reply owners.
                        // Those parents were created by the local owner, so
                        // updateReplyNotifications puts them in its own-keys list and deletes each
                        // record filed under them.
                        if (conversation.conversationID.creator == messageRepository.getLocalOwner()) {
                            removeConversationNotification(conversation.conversationID)
                        }
                        val replyMap = replyToReplyNotifications[conversation.conversationID]
                        if (replyMap != null) {
                            updateReplyNotifications(conversation, replyMap.keys.toList())
                        }
                        cancelReplyToPostNotification()
                        cancelReplyToReplyNotification()
                    }
                    4 -> {
                        if (items != null) {
                            updateReplyNotifications(conversation, items)
                            items.forEach { _ ->
                                cancelReplyToPostNotification()
                                cancelReplyToReplyNotification()
                            }
                        }
                    }
                }
            }
            10 -> {
                // Deleting a community removes its record from currentConversation and drops every
                // post entry pointing at that key. Without a current conversation or a stored key,
                // only a log line is written. The new-post system notification is cleared in both
                // cases.
                if (changeTarget.ordinal == 3) {
                    val conversationID = conversation.conversationID
                    val current = currentConversation
                    val communityKey = communityNotifications[conversationID]
                    if (current != null && communityKey != null) {
                        messageRepository.deleteMessageFrom(current.conversationID, communityKey)
                        communityNotifications.remove(conversationID)
                        postNotifications = postNotifications.filter { it.value != communityKey }.toMutableMap()
                    } else {
                        if (Logger2.treeCount() > 0) {
                            Logger2.log(null, "Tried to delete notification but notification conversation was null")
                        }
                    }
                    cancelNewPostNotification()
                }
            }
            2 -> {
                // For area ordinal 2 and target ordinal 4, each deleted record's body part is
                // parsed, and the matching map entry is removed using the identifiers the
                // notification carries. Records without the body part are skipped, and a parse
                // failure falls back to removing by key. Plain keys in items are then removed by
                // key as well.
                if (changeTarget.ordinal == 4) {
                    if (records != null) {
                        for (notificationMessage in records) {
                            val bodyPart = notificationMessage.hyperContent?.bodyParts?.get("soc_not") ?: continue
                            try {
                                val notification = bodyPart.parseNotification()
                                when (notification.type) {
                                    NotificationType.passwordRecoveryFraud -> {
                                        val originID = notification.originID
                                        if (originID != null) {
                                            // Example: origin O holds {K1, K2}. Deleting K1 leaves
                                            // {K2}, and deleting K2 as well removes O from the
                                            // map.
                                            var originSet = originNotifications[originID]
                                            if (originSet == null) {
                                                originSet = LinkedHashSet()
                                            }
                                            originSet.remove(notificationMessage.messageID)
                                            if (originSet.isEmpty()) {
                                                originNotifications.remove(originID)
                                            } else {
                                                originNotifications[originID] = originSet
                                            }
                                        }
                                    }
                                    NotificationType.newPostInCommunity -> {
                                        val communityID = notification.communityID
                                        val children = notification.children
                                        if (communityID != null && children != null) {
                                            // The whole community entry goes, along with every
                                            // post listed as a child.
                                            communityNotifications.remove(communityID)
                                            for (postID in children) {
                                                postNotifications.remove(postID)
                                            }
                                        }
                                    }
                                    NotificationType.newConversation -> {
                                        val conversationID = notification.conversationID
                                        if (conversationID != null) {
                                            newMessageNotifications.remove(conversationID)
                                        }
                                    }
                                    NotificationType.newConnection -> {
                                        val federationID = notification.federationID
                                        if (federationID != null) {
                                            endpointNotifications.remove(federationID)
                                        }
                                    }
                                    NotificationType.replyToPost -> {
                                        val conversationID = notification.conversationID
                                        if (conversationID != null) {
                                            replyNotifications.remove(conversationID)
                                        }
                                    }
                                    NotificationType.replyToReply -> {
                                        val conversationID = notification.conversationID
                                        val parentID = notification.parentID
                                        if (conversationID != null && parentID != null) {
                                            // Only the one parent's entry is removed; the inner
                                            // map stays even when emptied.
                                            replyToReplyNotifications[conversationID]?.remove(parentID)
                                        }
                                    }
                                    else -> {
                                        if (Logger2.treeCount() > 0) {
                                            Logger2.log(null, "Called removeNotificationFromMap for a notification type that is not supported")
                                        }
                                    }
                                }
                            } catch (e: Exception) {
                                if (Logger2.treeCount() > 0) {
                                    Logger2.log(e, "Tried to remove from map via Message but message did not have notification body part. Removing via ID instead.")
                                }
                                // removeNotificationsFor searches every map by value, so it works
                                // without the parsed identifiers.
                                removeNotificationsFor(notificationMessage.messageID)
                            }
                        }
                    }
                    if (items != null) {
                        for (item in items) {
                            removeNotificationsFor(item)
                        }
                    }
                }
            }
        }
    }

    override fun onVaultChanged(
        conversationID: ConversationId,
        changeTarget: ItemType,
        records: List<ChunkRecord>?,
        items: List<MessageKey>?
    ) {
        // The conversation ID is looked up here as a post, and the post leaves the children of its
        // community record. Example: with children {P1, P2}, removing P1 rewrites the record with
        // {P2}. When P2 goes, the children are empty and removeCommunityMapping deletes the
        // record. A message that is gone, or one without the body part, is also deleted through
        // removeCommunityMapping.
        val kToFind = postNotifications[conversationID]
        if (kToFind != null) {
            messageRepository.log()
            val messageRecord = MessageManager.recoverMessage(kToFind)
            if (messageRecord == null) {
                removeCommunityMapping(kToFind, conversationID)
            } else {
                val bodyPart = messageRecord.hyperContent?.bodyParts?.get("soc_not")
                if (bodyPart != null) {
                    val notification = bodyPart.parseNotification()
                    notification.children?.remove(conversationID)
                    postNotifications.remove(conversationID)
                    if (notification.children.isNullOrEmpty()) {
                        removeCommunityMapping(kToFind, conversationID)
                    } else {
                        try {
                            bodyPart.plusNotification(notification)
                            messageRepository.setMessageAttribute(kToFind, "soc_not", bodyPart)
                        } catch (e: Exception) {
                            Logger2.error(e)
                        }
                    }
                } else {
                    removeCommunityMapping(kToFind, conversationID)
                }
            }
        }
        // The new-post system notification is cleared on every call, whether or not a record was
        // found.
        cancelNewPostNotification()
    }

    // The transfer and chunk callbacks required by TransferListener have empty bodies.
    override fun onTransferCreated(
        conversationID: ConversationId,
        messageKey: MessageKey?,
        header: BodyPartHeader?,
        sourceType: ChunkSourceType?,
        loadedData: ByteArray?,
        attributeKey: String?
    ) {
        // no-op
    }

    override fun onTransferDeleted(
        conversationID: ConversationId,
        messageKey: MessageKey?,
        header: BodyPartHeader?
    ) {
        // no-op
    }

    override fun onChunkProgress(
        conversationID: ConversationId,
        messageKey: MessageKey?,
        header: BodyPartHeader?,
        federationID: FederationID,
        currentByteCount: Long,
        totalByteCount: Long
    ) {
        // no-op
    }

    override fun onChunkReceived(
        conversationID: ConversationId,
        messageKey: MessageKey?,
        header: BodyPartHeader?,
        federationID: FederationID?
    ) {
        // no-op
    }

    override fun onChunkRemoved(
        conversationID: ConversationId,
        messageKey: MessageKey?,
        header: BodyPartHeader?,
        replacementKey: MessageKey?
    ) {
        // no-op
    }

    // Any federation change for an endpoint other than the local owner launches the connection
    // recount and clears the new-connection system notification.
    override fun onEndpointChanged(endpoint: NodeSettings, changeTarget: ItemType) {
        if (endpoint.federationID != messageRepository.getLocalOwner() && changeTarget == ItemType.federation) {
            updateLastConnectionsView()
            cancelNotification(NEW_FEDERATION_REQUEST_ID)
        }
    }

    override fun onEndpointChangeDetail(endpoint: NodeSettings, changeType: ActionType, changeTarget: ItemType) {
        if (endpoint.isActive() && endpoint.federationID != messageRepository.getLocalOwner()) {
            // Only target ordinal 15 with change type ordinal 0 creates or reuses a record, and
            // only for an active endpoint other than the local owner.
            if (changeTarget.ordinal == 15 && changeType.ordinal == 0) {
                val kToFind = endpointNotifications[endpoint.federationID]
                if (kToFind == null) {
                    sendFederationNotification(endpoint)
                } else {
                    messageRepository.log()
                    val messageRecord = MessageManager.recoverMessage(kToFind)
                    if (messageRecord == null) {
                        sendFederationNotification(endpoint)
                    } else {
                        val bodyPart = messageRecord.hyperContent?.bodyParts?.get("soc_not")
                        if (bodyPart != null) {
                            try {
                                val notification = bodyPart.parseNotification()
                                // An existing record is parsed, written back and posted again.
                                // newConnection is not debounced, so each such event posts.
                                bodyPart.plusNotification(notification)
                                messageRepository.setMessageAttribute(kToFind, "soc_not", bodyPart)
                                showNotification(notification)
                            } catch (e: Exception) {
                                Logger2.error(e)
                                messageRepository.deleteMessageFrom(currentConversation?.conversationID, kToFind)
                            }
                        } else {
                            messageRepository.deleteMessageFrom(currentConversation?.conversationID, kToFind)
                        }
                    }
                }
            }
        }
    }

    override fun dispatch(originID: EndpointID, notification: TelemetryEvent) {
        // The engine's event types: 1 a new post, 2 a deleted post, 3 a failed recovery attempt.
        when (notification.type - 1) {
            // A new post by someone else: the first post of a community creates a record, and
            // later posts are added to the existing record's children.
            0 -> {
                if (!notification.postID.isCreatedBy(messageRepository.getLocalOwner())) {
                    val communityID = notification.communityID
                    val postID = notification.postID
                    val title = notification.title
                    val kToFind = communityNotifications[communityID]
                    if (kToFind == null) {
                        notifyNewPost(communityID, postID, title)
                    } else {
                        messageRepository.log()
                        val messageRecord = MessageManager.recoverMessage(kToFind)
                        if (messageRecord == null) {
                            notifyNewPost(communityID, postID, title)
                        } else {
                            // existing message found.  Update
                            val f = messageRecord.hyperContent?.bodyParts?.get("soc_not")
                            if (f != null) {
                                // Example: the record lists {P1} and P2 arrives. The children
                                // become {P1, P2}, P2 maps to the same key, and cancelAndNotify
                                // then decides on the system notification. If writing fails, the
                                // record is deleted.
                                val existingNotification = f.parseNotification()
                                if (existingNotification.children == null) {
                                    existingNotification.children = LinkedHashSet()
                                }
                                existingNotification.children?.add(postID)
                                postNotifications.remove(postID)
                                try {
                                    f.plusNotification(existingNotification)
                                    postNotifications[postID] = kToFind
                                    messageRepository.setMessageAttribute(kToFind, "soc_not", f)
                                    cancelAndNotify(communityID, existingNotification)
                                } catch (e: Exception) {
                                    Logger2.error(e)
                                    messageRepository.deleteMessageFrom(currentConversation?.conversationID, kToFind)
                                }
                            } else {
                                messageRepository.deleteMessageFrom(currentConversation?.conversationID, kToFind)
                            }
                        }
                    }
                }
            }
            // A deleted post by someone else leaves its community record's children. The record is
            // deleted through removePostMapping when no children remain or it cannot be read. The
            // new-post system notification is cleared whenever the post is not the local owner's.
            1 -> {
                if (!notification.postID.isCreatedBy(messageRepository.getLocalOwner())) {
                    val communityID = notification.communityID
                    val postID = notification.postID
                    val kToFind = communityNotifications[communityID]
                    if (kToFind != null) {
                        messageRepository.log()
                        val messageRecord = MessageManager.recoverMessage(kToFind)
                        if (messageRecord == null) {
                            removePostMapping(kToFind, postID)
                        } else {
                            val f = messageRecord.hyperContent?.bodyParts?.get("soc_not")
                            if (f != null) {
                                val existingNotification = f.parseNotification()
                                existingNotification.children?.remove(postID)
                                postNotifications.remove(postID)
                                if (existingNotification.children.isNullOrEmpty()) {
                                    removePostMapping(kToFind, postID)
                                } else {
                                    try {
                                        f.plusNotification(existingNotification)
                                        messageRepository.setMessageAttribute(kToFind, "soc_not", f)
                                    } catch (e: Exception) {
                                        Logger2.error(e)
                                    }
                                }
                            } else {
                                removePostMapping(kToFind, postID)
                            }
                        }
                    }
                    cancelNewPostNotification()
                }
            }
            // A failed recovery attempt reported by an origin creates a new record on each event
            // and adds its key to that origin's set; earlier records are not merged.
            2 -> {
                val messageObject = SocietyNotification(
                    type = NotificationType.passwordRecoveryFraud,
                    originID = originID
                )
                try {
                    val bodyPart = BodyPart(
                        type = "application/societyNotification",
                        content = messageObject.toJson().toString(),
                        name = "soc_not"
                    )
                    val messageRecord = messageRepository.createMessage(
                        privateConversationId = currentConversation?.conversationID,
                        bodyPart = Message(bodyPart)
                    )
                    if (messageRecord != null) {
                        if (originNotifications.containsKey(originID)) {
                            originNotifications[originID]?.add(messageRecord.messageID)
                        } else {
                            originNotifications[originID] = mutableSetOf(messageRecord.messageID)
                        }
                        refreshNotifications()
                        showNotification(messageObject)
                    }
                } catch (e: Exception) {
                    Logger2.error(e)
                }
            }
        }
    }

    // Launches the recount on the IO dispatcher and returns at once, so the counters change after
    // the call returns; calls made close together each start their own job.
    fun refreshNotifications() {
        scope.launch(Dispatchers.IO) {
            ReEvaluateInternalNotifications()
        }
    }

    /**
     * Rebuilds the lookups from the stored notification records (ProcessSystemNotificationsJob).
     */
    suspend fun processSystemNotifications() = coroutineScope {
        (ProcessSystemNotificationsJob(this@SocietyNotificationManager, null) as suspend CoroutineScope.() -> Unit)(this)
    }

    /**
     * Deletes the notification conversation left by an older install (RemoveNotificationJob).
     */
    suspend fun removeNotifications() = coroutineScope {
        (RemoveNotificationJob(null) as suspend CoroutineScope.() -> Unit)(this)
    }

    // Removes every entry whose value is the given key, wherever it is filed. The single-key maps
    // are copied and the fields replaced, so a map reference obtained earlier keeps the old
    // entries. Example for origins: {O1: {K1, K2}, O2: {K1}} with K1 removed gives {O1: {K2}}.
    fun removeNotificationsFor(messageID: MessageKey) {
        communityNotifications = communityNotifications.toMutableMap()
            .apply {
                entries.removeIf { it.value == messageID }
            }
        postNotifications = postNotifications.toMutableMap()
            .apply {
                entries.removeIf { it.value == messageID }
            }
        replyNotifications = replyNotifications.toMutableMap()
            .apply {
                entries.removeIf { it.value == messageID }
            }
        endpointNotifications = endpointNotifications.toMutableMap()
            .apply {
                entries.removeIf { it.value == messageID }
            }
        newMessageNotifications = newMessageNotifications.toMutableMap()
            .apply {
                entries.removeIf { it.value == messageID }
            }
        // The sets are changed in place before the outer map is copied, so the copy holds the
        // same, already trimmed sets; only the emptied ones are dropped.
        originNotifications.forEach { (_, values) ->
            values.removeIf { it == messageID }
        }
        originNotifications = originNotifications.toMutableMap()
            .apply {
                entries.removeIf { it.value.isEmpty() }
            }
        // Inner maps are trimmed in place by value. A parent whose only record was this key leaves
        // an empty map, which the copy below drops.
        replyToReplyNotifications.forEach { (_, values) ->
            values.values.removeIf { e ->
                e == messageID
            }
        }
        replyToReplyNotifications = replyToReplyNotifications.toMutableMap()
            .apply {
                entries.removeIf { it.value.isEmpty() }
            }
    }

    // Does nothing while externalNotificationManager is null.
    fun cancelNotification(id: Int) {
        externalNotificationManager?.cancel(id)
    }

    // Each cancel helper also removes the type's debounce stamp, so the next notification of that
    // type is posted without waiting ten seconds.
    fun cancelNewMessageNotification() {
        cancelNotification(NEW_MESSAGE_ID)
        notificationTimestamps.remove(NotificationType.newMessage)
    }

    fun cancelNewPostNotification() {
        cancelNotification(NEW_POST_IN_COMMUNITY_ID)
        notificationTimestamps.remove(NotificationType.newPostInCommunity)
    }

    fun cancelReplyToPostNotification() {
        cancelNotification(REPLY_TO_POST_ID)
        notificationTimestamps.remove(NotificationType.replyToPost)
    }

    fun cancelReplyToReplyNotification() {
        cancelNotification(REPLY_TO_REPLY_POST_ID)
        notificationTimestamps.remove(NotificationType.replyToReply)
    }

    // Builds a channel without registering it. The channel has high importance, lights and
    // vibration, and sits under parentGroup. Its title and description are read from appContext
    // and are null while it is unset. A sound is set only when a resource is given, and every
    // factory call passes null.
    fun createNotificationChannel(
        path: String,
        parentGroup: String,
        title: Int,
        description: Int,
        sound: Int?
    ): NotificationChannel {
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(path, appContext?.getString(title), importance)
        channel.apply {
            enableLights(true)
            enableVibration(true)
            setDescription(appContext?.getString(description))
            group = parentGroup
        }

        if (sound != null) {
            channel.setSound(appContext?.let { AndroidUtils.getResourceUri(it, sound) }, notificationAudioAttributes)
        }
        return channel
    }

    // Deletes the post's reply-to-post record, drops its entry and launches a recount; without an
    // entry nothing happens.
    fun removeConversationNotification(conversationID: ConversationId) {
        val key = replyNotifications[conversationID]
        if (key != null) {
            messageRepository.deleteMessageFrom(currentConversation?.conversationID, key)
            replyNotifications.remove(conversationID)
            refreshNotifications()
        }
    }

    // Removes reply keys from the records they fed. For a post the local owner created, an empty
    // post loses its reply record; otherwise others' keys are taken out of the record's
    // participants. Own keys then clear the reply-to-reply records filed under them. Others' keys
    // are taken out of the record of their parent reply when that parent is the local owner's.
    fun updateReplyNotifications(conversation: Conversation, replyOwners: List<MessageKey>) {
        if (conversation.conversationID.creator == messageRepository.getLocalOwner()) {
            // A messageCount of 0 deletes the record outright, without checking its participants.
            if (conversation.messageCount == 0L) {
                removeConversationNotification(conversation.conversationID)
            } else {
                val conversationID = conversation.conversationID
                val notIsLoggedIn = replyOwners.filter { it.creator != messageRepository.getLocalOwner() }
                val replyMessageKey = replyNotifications[conversationID]
                if (replyMessageKey != null) {
                    messageRepository.log()
                    val rm = MessageManager.recoverMessage(replyMessageKey)
                    val blob = rm?.hyperContent?.bodyParts?.get("soc_not")
                    if (blob != null) {
                        val existingNotification = blob.parseNotification()
                        val uniqueUsers = notIsLoggedIn.toSet()
                        // Example: participants {A, B} with owners [A] leave {B}, which is written
                        // back. A later call with [B] leaves nothing, and the record is deleted. A
                        // record with null participants is also deleted, since removeAll is
                        // skipped and isNullOrEmpty is true.
                        existingNotification.participants?.removeAll(uniqueUsers)
                        if (existingNotification.participants.isNullOrEmpty()) {
                            messageRepository.deleteMessageFrom(currentConversation?.conversationID, replyMessageKey)
                            replyNotifications.remove(conversationID)
                        } else {
                            blob.plusNotification(existingNotification)
                            messageRepository.setMessageAttribute(replyMessageKey, "soc_not", blob)
                        }
                    } else {
                        messageRepository.deleteMessageFrom(currentConversation?.conversationID, replyMessageKey)
                        replyNotifications.remove(conversationID)
                    }
                }
            }
        }
        // The same list is split by creator. Own keys are treated as parents whose reply-to-reply
        // records go, and others' keys as replies to take out of a parent's record.
        val mine = ArrayList<MessageKey>()
        val allButMe = ArrayList<MessageKey>()
        for (item in replyOwners) {
            if (item.creator == messageRepository.getLocalOwner()) {
                mine.add(item)
            } else {
                allButMe.add(item)
            }
        }
        for (participant in mine) {
            // We own it and we have a notification. Make it go away
            val conversationID = conversation.conversationID
            val existingNotification = replyToReplyNotifications[conversationID] ?: continue
            // For each own key that has a record filed under it as a parent, the record is deleted
            // and a recount launched.
            val replyMessageKey = existingNotification[participant] ?: continue
            messageRepository.deleteMessageFrom(currentConversation?.conversationID, replyMessageKey)
            replyToReplyNotifications[conversationID]?.remove(participant)
            refreshNotifications()
        }
        for (item in allButMe) {
            messageRepository.log()
            val parentKey = ConversationManager.getParentKey(conversation.conversationID, item)
            // Only replies to a reply of the local owner's are considered, and only when a record
            // exists for that parent. The participants subtraction then follows the same rule as
            // above.
            if (parentKey != null && parentKey.creator == messageRepository.getLocalOwner()) {
                val conversationID = conversation.conversationID
                val replies = listOf(item)
                val existingDict = replyToReplyNotifications[conversationID] ?: continue
                val replyMessageKey = existingDict[parentKey] ?: continue
                messageRepository.log()
                val rm = MessageManager.recoverMessage(replyMessageKey)
                val blob = rm?.hyperContent?.bodyParts?.get("soc_not")
                if (blob != null) {
                    val existingNotification = blob.parseNotification()
                    val uniqueUsers = replies.toSet()
                    existingNotification.participants?.removeAll(uniqueUsers)
                    if (existingNotification.participants.isNullOrEmpty()) {
                        messageRepository.deleteMessageFrom(currentConversation?.conversationID, replyMessageKey)
                        existingDict.remove(parentKey)
                    } else {
                        blob.plusNotification(existingNotification)
                        messageRepository.setMessageAttribute(replyMessageKey, "soc_not", blob)
                    }
                } else {
                    messageRepository.deleteMessageFrom(currentConversation?.conversationID, replyMessageKey)
                    existingDict.remove(parentKey)
                }
            }
        }
    }

    // Notifies only when the conversation's first item, as MediaItemsKt.getFirstItem finds it, has
    // a root chunk owned by a node other than the local one. No item gives null, and then nothing
    // is notified. The active NormeBex system notification, or null, is handed to
    // NewNormeBexNotifier.
    fun notifyNormeBex(conversation: Conversation) {
        val fromOtherNode = MediaItemsKt.getFirstItem(conversation.hyperContent, "13")?.let {
            it.rootChunk?.owner != messageRepository.getLocalNode()
        }
        if (fromOtherNode == true) {
            val normeBexNotifier = NewNormeBexNotifier(conversation)
            val existingNotification = externalNotificationManager?.activeNotifications?.firstOrNull {
                it.id == REPLY_TO_STAR_DROP_ID
            }
            normeBexNotifier.invoke(existingNotification)
        }
    }

    // The last-view time is read on the calling thread and passed into the recount job launched on
    // the IO dispatcher. It is 0 when preferences is unset or holds no value.
    fun updateLastConversationsView() {
        val lastMillis = preferences?.getPref("LastConversationsView", 0L) ?: 0L
        scope.launch(Dispatchers.IO) {
            ReEvaluateConversationListNotifications(lastMillis)
        }
    }

    // Launches the connection recount on the IO dispatcher and returns at once.
    fun updateLastConnectionsView() {
        preferences?.getPref("LastConnectionsView", 0L)
        scope.launch(Dispatchers.IO) {
            ReEvaluateConnectionNotifications()
        }
    }

    fun updateLastNormeBexView() {
        // In the Ready state the current time is stored first, so the value read back below is
        // that time. In other states it is the earlier stored time, or 0. A missing clock throws
        // before anything is stored.
        if (currentState is SyncState.Ready) {
            val prefs = preferences
            if (prefs != null) {
                if (!KronosState.initialized) {
                    throw IllegalStateException("Must call Kronos.initialize(application) before getting time")
                }
                prefs.putValue("LastNormeBexView", KronosState.kronosClock.currentTimeMillis(), false)
            }
        }
        val lastMillis = preferences?.getPref("LastNormeBexView", 0L) ?: 0L
        scope.launch(Dispatchers.IO) {
            ReEvaluateInboundNormeBexNotifications(lastMillis)
        }
    }


    /**
     * Builds the value that a factory class (one of those below) produces, on first read.
     */
    private fun <T> lazyValue(factory: () -> () -> T): Lazy<T> = lazy { factory()() }

    private fun BodyPart.parseNotification(): SocietyNotification = AndroidUtils.parseNotification(this)

    // Both helpers delegate to AndroidUtils. Callers ignore plusNotification's result and then
    // pass the same BodyPart to setMessageAttribute.
    private fun BodyPart.plusNotification(notification: SocietyNotification) =
        AndroidUtils.writeNotification(this, notification)

    /**
     * The text of the system notification that each type posts (see showNotification).
     */
    class NotificationTitleProvider : () -> Map<NotificationType, Int> {
        // Lists the same string for each type as the matching showNotification branch;
        // newConversation has no entry.
        override fun invoke(): Map<NotificationType, Int> = mapOf(
            NotificationType.newMessage to R.string.private_conversation_system_level_notification,
            NotificationType.passwordRecoveryFraud to R.string.password_recovery_fraud_system_level_notification,
            NotificationType.newPostInCommunity to R.string.post_in_community_system_level_notification,
            NotificationType.replyToPost to R.string.reply_to_post_i_own_system_level_notification,
            NotificationType.replyToReply to R.string.reply_to_a_reply_system_level_notification,
            NotificationType.newConnection to R.string.you_have_a_new_connection,
            NotificationType.newNormeBex to R.string.notification_text_star_drop
        )
    }

    /**
     * The channel groups that the channels below name; created before them, as Android requires.
     */
    class NotificationGroupsFactory : () -> List<NotificationChannelGroup> {
        /**
         * Two groups, activity and alerts, whose IDs are the constants at the end of this object.
         */
        override fun invoke(): List<NotificationChannelGroup> = listOf(
            NotificationChannelGroup(GROUP_ACTIVITY, appContext?.getString(R.string.notification_group_activity)),
            NotificationChannelGroup(GROUP_ALERTS, appContext?.getString(R.string.notification_group_alerts))
        )
    }

    /**
     * One channel for each channel id that showNotification posts to.
     */
    class NotificationChannelsFactory : () -> List<NotificationChannel> {
        /**
         * Four channels: the fraud channel is in the alerts group, the other three are in the
         * activity group, and none gets a custom sound.
         */
        override fun invoke(): List<NotificationChannel> = listOf(
            createNotificationChannel(CHANNEL_CONVERSATION_ACTIVITY, GROUP_ACTIVITY,
                R.string.notification_channel_conversations_title, R.string.notification_channel_conversations_description, null),
            createNotificationChannel(CHANNEL_SYSTEM_FRAUD_ALERT, GROUP_ALERTS,
                R.string.system_notification_high_alert_title, R.string.system_notification_high_alert_description, null),
            createNotificationChannel(CHANNEL_NEW_FEDERATION_CONNECTION_ALERT, GROUP_ACTIVITY,
                R.string.notification_channel_connections_title, R.string.notification_channel_connections_description, null),
            createNotificationChannel(CHANNEL_REPLY_STAR_DROP, GROUP_ACTIVITY,
                R.string.notification_channel_normebex_title, R.string.notification_channel_normebex_description, null)
        )
    }

    // Group IDs shared by the groups and by the channels that name them; a channel's group setting
    // refers to one of these values.
    private const val GROUP_ACTIVITY = "society_activity"
    private const val GROUP_ALERTS = "society_alerts"
}

/**
 * A minimal CoroutineScope that only holds the given context, so launches from scope inherit its
 * supervisor job.
 */
private class CoroutineScopeHolder(override val coroutineContext: CoroutineContext) : CoroutineScope {
    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}

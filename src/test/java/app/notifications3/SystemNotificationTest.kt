package app.notifications3

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.dispatch.Envelope
import app.dispatch.Message
import app.dispatch.PacketContainer
import app.dispatch.RelayPacket
import app.dispatch.Transporter
import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.endpoint.NodeSettings
import app.content.ActivityWatcher
import app.content.WatcherConfig
import app.intent.KronosState
import app.message2.BodyPart
import app.message2.ChunkId
import app.message2.Envelope as BodyPartHeader
import app.message2.FileType
import app.intent.SharedPrefs
import io.society.ui.conversation.ChatActivity
import app.messaging.Conversation
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.transfer.MessageKey
import app.wire.ChatEngine
import app.wire.OSAdapter
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** System notifications: a connection's new message raises one, and so does a NormeBex drop a connection sends. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class SystemNotificationTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val notifications = context.getSystemService(NotificationManager::class.java)

    @Before
    fun wireTheManager() {
        ChatEngine.start()
        // Each test runs an hour after the last one on the app's clock, past the 10 s in which
        // a second new-message notification is held back.
        val later = ++testsRun * 3_600_000L
        KronosState.kronosClock = app.ntp.TimeSource { System.currentTimeMillis() + later }
        KronosState.initialized = true
        // As SocietyApplication.notifyListenerStarted wires the manager once the engine runs.
        val manager = SocietyNotificationManager
        manager.appContext = context
        manager.externalNotificationManager = notifications
        notifications.createNotificationChannelGroups(manager.channelGroups)
        notifications.createNotificationChannels(manager.channels)
        ConversationManager.listeners.addIfAbsent(manager)
        manager.onVisibilityChanged(false)
    }

    companion object {
        var testsRun = 0
    }

    @After
    fun unwire() {
        ConversationManager.listeners.remove(SocietyNotificationManager)
    }

    /** A conversation a connection made with the user, as the engine keeps it once the user is in. */
    private fun chatWithAConnection(): Pair<NodeSettings, Conversation> {
        val friend = NodeSettings().apply { identity.federationId = FederationID() }
        EndpointManager.putEndpoint(friend)
        val chat = Conversation(friend, "lunch", null, null, ProductArea.messaging, null, null)
        chat.participants.markSubscribed(EndpointManager.getMyFederationId(), chat.createdTime)
        ConversationManager.updateConversation(chat, friend.identity.endpointId)
        return friend to chat
    }

    /** The connection's phone adds a message to the conversation (addMessagesToConversation received). */
    private fun messageArrives(friend: NodeSettings, chat: Conversation) {
        val added = Message.newAddMessagesToConversation(chat.creator, null, listOf(MessageKey(friend.identity.federationId)), OSAdapter.getTimestamp())
        val envelope = Envelope(added, added.toString())
        Transporter.Holder.INSTANCE.processGeneralPurposePacket(
            PacketContainer(RelayPacket(friend.identity.endpointId, EndpointManager.getSelfId(), envelope), envelope))
    }

    private fun newMessageNotification(waitMs: Long) = notification(8008, waitMs)

    private fun notification(id: Int, waitMs: Long): android.app.Notification? {
        val deadline = System.currentTimeMillis() + waitMs
        while (shadowOf(notifications).getNotification(id) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        return shadowOf(notifications).getNotification(id)
    }

    // A connection's new message in their conversation with the user posts the new-message
    // notification while the app is in the background; tapping it opens the conversations (view 2).
    @Test
    fun incomingMessageRaisesTheNewMessageNotification() {
        val (friend, chat) = chatWithAConnection()

        messageArrives(friend, chat)

        val shown = newMessageNotification(10_000)
        assertNotNull(shown)
        assertEquals("112233", shown!!.channelId)
        assertEquals(2, shadowOf(shown.contentIntent).savedIntent.getIntExtra("io.society.activities.MainActivity_Open_with_view", -1))
    }

    // While the conversation's chat screen shows (ActivityWatcher, as the app registers it), its new
    // messages raise none; once the screen stops they do again.
    @Test
    fun conversationOnScreenIsNotNotified() {
        val (friend, chat) = chatWithAConnection()
        val watcher = ActivityWatcher(WatcherConfig(SharedPrefs(context, "watcher", null), 0L, 0L, 0L, 14), object : ActivityWatcher.Listener {
            override fun onVisible() {}
            override fun onHidden() {}
            override fun onForeground() {}
            override fun onBackground() {}
            override fun onIdle() {}
        })
        val screen = Robolectric.buildActivity(ChatActivity::class.java).get().apply { conversationID = chat.creator }
        watcher.onActivityStarted(screen)

        messageArrives(friend, chat)
        assertNull(newMessageNotification(1_000))

        watcher.onActivityStopped(screen)
        messageArrives(friend, chat)
        assertNotNull(newMessageNotification(10_000))
    }

    // A NormeBex drop a connection sends reaches the user's phone (once the user is in, the
    // sender's phone puts the drop's conversation) and raises the NormeBex notification, which opens
    // the NormeBex tabs (view 5).
    @Test
    fun receivedDropRaisesTheNormeBexNotification() {
        val friend = NodeSettings().apply { identity.federationId = FederationID() }
        EndpointManager.putEndpoint(friend)
        val file = BodyPartHeader(ChunkId()).apply {
            owner = friend.identity.endpointId
            name = "plans.pdf"
            status = FileType.pdf
            timestamp = 2048
        }
        val drop = Conversation(friend, "plans.pdf", null, null, ProductArea.normeBex, null, app.message2.Message(BodyPart(file)))
        drop.participants.markSubscribed(EndpointManager.getMyFederationId(), drop.createdTime)
        val put = Message.newPutConversation(drop)
        val envelope = Envelope(put, put.toString())

        Transporter.Holder.INSTANCE.processGeneralPurposePacket(
            PacketContainer(RelayPacket(friend.identity.endpointId, EndpointManager.getSelfId(), envelope), envelope))

        val shown = notification(31337, 10_000)
        assertNotNull(shown)
        assertEquals("998877", shown!!.channelId)
        assertEquals(5, shadowOf(shown.contentIntent).savedIntent.getIntExtra("io.society.activities.MainActivity_Open_with_view", -1))
    }
}

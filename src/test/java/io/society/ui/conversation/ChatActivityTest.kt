package io.society.ui.conversation

import android.content.ClipDescription
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.util.Base64
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.connections.ConnectionsAdapter
import app.connections.ConversationListAdapter
import app.databinding.ImageMediaBinding
import app.dispatch.Message as Command
import app.endpoint.EndpointManager
import app.message2.BodyPart
import app.message2.ChunkRef
import app.message2.Envelope
import app.message2.FileType
import app.message2.Message
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.MembershipRole
import app.messaging.ProductArea
import app.keystore.HackTimeUnit
import app.media2.ImageMediaFragment
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.transfer.PacketType
import app.wire.OSAdapter
import app.wire.TestPeer
import io.society.AppStartRunner
import io.society.R
import io.society.SocietyApplication
import io.society.ui.MainActivity
import io.society.ui.common.MediaFragment
import io.society.ui.conversation.normal.ChatFragment
import io.society.ui.conversation.settings.ChatSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import society.conversation.Conversation.SubscriberState
import java.io.ByteArrayInputStream
import java.time.Duration

/** The conversations as the user reaches them: the list of the main screen, where a tap on a row opens the chat screen. */
@RunWith(AppStartRunner::class)
@Config(application = SocietyApplication::class)
class ChatActivityTest {

    /** The main screen, opened on the conversations, once the list shows the conversation. */
    private fun mainScreenWith(id: ConversationId): MainActivity {
        val open = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("io.society.activities.MainActivity_Open_with_view", 2)
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.listConversations)
        idleUntil { (list.adapter as ConversationListAdapter?)?.items?.any { it.conversationId == id } == true }
        return main
    }

    /** A tap on the conversation's row in the main screen's list opens the chat screen. */
    private fun openFromTheList(id: ConversationId): ChatActivity {
        val main = mainScreenWith(id)
        val list = main.findViewById<RecyclerView>(R.id.listConversations)
        list.layOut()
        val row = (list.adapter as ConversationListAdapter).items.indexOfFirst { it.conversationId == id }
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        return Robolectric.buildActivity(ChatActivity::class.java, chat).setup().visible().get()
    }

    /** The texts of the message rows the chat screen shows, top to bottom. */
    private fun shownTexts(chat: ChatActivity): List<String> {
        val list = chat.findViewById<RecyclerView>(R.id.listConversation)
        list.layOut()
        return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { it.top }
            .mapNotNull { it.findViewById<TextView>(R.id.tvConversationMessage)?.text?.toString() }
    }

    private fun loggedIn(): OSAdapter {
        val engine = OSAdapter.getInstance()
        if (!engine.isLoggedIn) {
            assertNotEquals(HackTimeUnit.fail, engine.login("Correct-Horse-7-battery"))
        }
        return engine
    }

    /** A conversation of the user's that a connection, its own phone on the wire, has joined. */
    private fun conversationWithAConnection(title: String): Pair<Conversation, TestPeer> {
        val conversation = loggedIn().createConversation(title, null, null, ProductArea.messaging)
        val friend = TestPeer()
        EndpointManager.applyEndpoint(friend.node)
        val accept = Command(Command.Command.acceptConversation)
        accept.thread = conversation.id
        accept.timestamp = OSAdapter.getTimestamp()
        friend.deliver(accept)
        idleUntil {
            conversation.id.let { ConversationManager.getConversation(it)!!.participants.states[friend.node.federationId] }
                ?.role == MembershipRole.subscribed
        }
        return conversation to friend
    }

    private fun chatFragment(chat: ChatActivity): ChatFragment {
        val host = chat.supportFragmentManager.findFragmentById(R.id.chatContent) as NavHostFragment
        idleUntil { host.childFragmentManager.primaryNavigationFragment?.view != null }
        return host.childFragmentManager.primaryNavigationFragment as ChatFragment
    }

    /** The user types the text in the input and presses send. */
    private fun send(chat: ChatActivity, text: String) {
        chatFragment(chat).requireView().findViewById<EditText>(R.id.etMessageInput).setText(text)
        chat.findViewById<View>(R.id.btnMessageSend).performClick()
    }

    // The user taps a conversation in the list: the chat screen opens and shows its messages, oldest at the top.
    @Test
    fun aTappedConversationOpensWithItsMessagesOldestFirst() {
        val engine = loggedIn()
        val conversation = engine.createConversation("Picnic", null, null, ProductArea.messaging)
        for (text in listOf("who brings bread", "I do", "and the cheese")) {
            engine.createMessage(conversation.id, Message(BodyPart(text)))
            Thread.sleep(5)
        }

        val chat = openFromTheList(conversation.id)

        idleUntil { shownTexts(chat).size == 3 }
        assertEquals(listOf("who brings bread", "I do", "and the cheese"), shownTexts(chat))
    }

    // In a conversation a connection has joined, the user sends a text: it shows on the screen at once
    // and the input is free again.
    @Test
    fun aSentTextShowsAtOnce() {
        val (conversation, _) = conversationWithAConnection("Band")
        val chat = openFromTheList(conversation.id)

        send(chat, "rehearsal at eight")

        idleUntil { shownTexts(chat) == listOf("rehearsal at eight") }
        assertEquals("", chat.findViewById<EditText>(R.id.etMessageInput).text.toString())
        assertEquals(false, chatFragment(chat).chatViewModel.busyState.value)
    }

    // While the chat screen is open, the connection's phone sends a message: it shows on the screen.
    @Test
    fun aConnectionsNewMessageShowsWhileTheScreenIsOpen() {
        val (conversation, friend) = conversationWithAConnection("Trip")
        val chat = openFromTheList(conversation.id)
        chatFragment(chat)

        val message = ChunkRecord(ConversationManager.getConversation(conversation.id), friend.node,
            Message(BodyPart("the train leaves at nine")), PacketType.normal, false)
        friend.deliver(Command.newPutMessage(message))
        friend.deliver(Command.newAddMessagesToConversation(conversation.id, null, listOf(message.key), OSAdapter.getTimestamp()))

        idleUntil { shownTexts(chat) == listOf("the train leaves at nine") }
    }

    // The user presses send with only spaces typed: the screen says the input is invalid and nothing is stored.
    @Test
    fun anEmptySendIsRefused() {
        val engine = loggedIn()
        val conversation = engine.createConversation("Quiet", null, null, ProductArea.messaging)
        val chat = openFromTheList(conversation.id)

        send(chat, "   ")

        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val shown = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text
        assertEquals(chat.getString(R.string.error_with_arg, chat.getString(R.string.invalid_input)), shown.toString())
        assertEquals(emptyList<Any>(), engine.getMessages(conversation.id))
    }

    /** The user's finger drags the row sideways by dx and lets go; the list is drawn at each step, as the screen does. */
    private fun swipe(list: RecyclerView, row: View, dx: Float) {
        val y = (row.top + row.bottom) / 2f
        val down = SystemClock.uptimeMillis()
        val canvas = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        fun touch(action: Int, x: Float) = list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 240f)
        for (step in 1..20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            touch(MotionEvent.ACTION_MOVE, 240f + dx * step / 20)
            list.draw(canvas)
        }
        touch(MotionEvent.ACTION_UP, 240f + dx)
    }

    // The user swipes a sent message to the right to edit it, changes its text and sends: the message changes in place.
    @Test
    fun aSwipedMessageIsEditedInPlace() {
        val engine = loggedIn()
        val conversation = engine.createConversation("Plans", null, null, ProductArea.messaging)
        val sent = engine.createMessage(conversation.id, Message(BodyPart("meet at five")))
        val chat = openFromTheList(conversation.id)
        idleUntil { shownTexts(chat) == listOf("meet at five") }

        startEditing(chat, "meet at five")
        assertEquals("meet at five", chat.findViewById<EditText>(R.id.etMessageInput).text.toString())
        send(chat, "meet at six")

        idleUntil { shownTexts(chat) == listOf("meet at six") }
        assertEquals(listOf(sent.key), engine.getMessages(conversation.id).map { it.key })
    }

    // While the chat's input is disabled, a sent message swiped to the right is not taken for editing.
    @Test
    fun aSwipeEditsNothingWhileTheInputIsDisabled() {
        val engine = loggedIn()
        val conversation = engine.createConversation("Closed", null, null, ProductArea.messaging)
        engine.createMessage(conversation.id, Message(BodyPart("no more edits")))
        val chat = openFromTheList(conversation.id)
        idleUntil { shownTexts(chat) == listOf("no more edits") }

        chatFragment(chat).disableSending()
        idleUntil { shownTexts(chat) == listOf("no more edits") }
        val list = chat.findViewById<RecyclerView>(R.id.listConversation)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvConversationMessage) != null }
        swipe(list, row, 600f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(null, chatFragment(chat).chatViewModel.lastMessage)
    }

    /** The keyboard commits a GIF to the chat's input, as the user picks one there. */
    private fun commitGif(chat: ChatActivity, name: String) {
        val gif = Uri.parse("content://test.media/$name.gif")
        shadowOf(chat.contentResolver).registerInputStreamSupplier(gif) {
            ByteArrayInputStream(Base64.decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==", Base64.DEFAULT))
        }
        val input = chatFragment(chat).requireView().findViewById<EditText>(R.id.etMessageInput)
        val editor = EditorInfo()
        val keyboard = input.onCreateInputConnection(editor)!!
        InputConnectionCompat.commitContent(keyboard, editor, InputContentInfoCompat(gif, ClipDescription("gif", arrayOf("image/gif")), null), 0, null)
        idleUntil { chatFragment(chat).chatViewModel.interactor.parts.isNotEmpty() }
    }

    /** The user swipes the message row to the right and the input takes the message for editing. */
    private fun startEditing(chat: ChatActivity, text: String) {
        val list = chat.findViewById<RecyclerView>(R.id.listConversation)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvConversationMessage)?.text?.startsWith(text) == true }
        swipe(list, row, 600f)
        idleUntil { chat.findViewById<TextView>(R.id.tvInputMessageTitle).text == chat.getString(R.string.conversation_edit_message) }
    }

    // While editing a text message the user adds a GIF and sends: the edited message carries the GIF.
    @Test
    fun aGifAddedWhileEditingJoinsTheMessage() {
        val engine = loggedIn()
        val conversation = engine.createConversation("Jokes", null, null, ProductArea.messaging)
        engine.createMessage(conversation.id, Message(BodyPart("guess what")))
        val chat = openFromTheList(conversation.id)
        idleUntil { shownTexts(chat) == listOf("guess what") }

        startEditing(chat, "guess what")
        commitGif(chat, "cat")
        send(chat, "guess what, a cat")

        idleUntil { shownTexts(chat).single().startsWith("guess what, a cat") }
        assertEquals(1, engine.getMessages(conversation.id).single().hyperContent.getPartsByType("13").size)
    }

    // The user edits the text of a message that carries a GIF: the message keeps its GIF.
    @Test
    fun anEditedMessageKeepsItsGif() {
        val conversation = loggedIn().createConversation("Memes", null, null, ProductArea.messaging)
        val chat = openFromTheList(conversation.id)
        commitGif(chat, "dog")
        send(chat, "look")
        idleUntil { shownTexts(chat).singleOrNull()?.startsWith("look") == true }
        val gif = OSAdapter.getInstance().getMessages(conversation.id).single().hyperContent.getPartsByType("13").single()

        startEditing(chat, "look")
        send(chat, "look at him")

        val edited = { OSAdapter.getInstance().getMessages(conversation.id).single().hyperContent }
        idleUntil { edited().toText().startsWith("look at him") }
        val parts = edited().getPartsByType("13")
        assertEquals(listOf(gif.rootChunk!!.getRootChunkID()), parts.map { it.rootChunk!!.getRootChunkID() })
    }

    /** Taps the chat's medium (the row whose media list holds one), as the user opens the media viewer; returns the
     * chat's nav host, where the viewer opens. */
    private fun tapTheMedium(chat: ChatActivity): NavHostFragment {
        val list = chat.findViewById<RecyclerView>(R.id.listConversation)
        val media = { list.layOut(); (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<RecyclerView>(R.id.list_message_media) }
            .firstOrNull { it.adapter?.itemCount == 1 } }
        idleUntil { media() != null }
        media()!!.run { layOut(); getChildAt(0).performClick() }
        return chat.supportFragmentManager.findFragmentById(R.id.chatContent) as NavHostFragment
    }

    // The keyboard commits a GIF to the input and the user sends it; a tap on the picture in its message opens
    // the media viewer on it. Back, and then the viewer's up arrow, return to the conversation.
    @Test
    fun aSentGifOpensInTheMediaViewer() {
        val conversation = loggedIn().createConversation("Funny", null, null, ProductArea.messaging)
        val chat = openFromTheList(conversation.id)
        commitGif(chat, "dance")
        send(chat, "look")

        val host = tapTheMedium(chat)
        idleUntil { (host.childFragmentManager.primaryNavigationFragment as? MediaFragment)?.childFragmentManager?.fragments
            ?.any { it is ImageMediaFragment && it.view != null } == true }

        chat.onBackPressed()
        idleUntil { (host.childFragmentManager.primaryNavigationFragment as? ChatFragment)?.view != null }
        assertFalse(chat.isFinishing)
        // The up arrow acts once its animation has played; Robolectric never shows the window the animation
        // plays in, so the device's animations are off here and it ends at once.
        Settings.Global.putFloat(chat.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        tapTheMedium(chat)
        idleUntil { (host.childFragmentManager.primaryNavigationFragment as? MediaFragment)?.view != null }
        host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.sulvMedia).performClick()
        idleUntil { (host.childFragmentManager.primaryNavigationFragment as? ChatFragment)?.view != null }
        assertFalse(chat.isFinishing)
    }

    // The connection's phone sends a picture; the user taps it before its chunks have come: the media viewer's
    // page shows the picture's thumbnail, which came with the message, while the picture itself loads.
    @Test
    fun aReceivedPictureShowsItsThumbnailInTheViewerWhileItLoads() {
        val (conversation, friend) = conversationWithAConnection("Holiday")
        val chat = openFromTheList(conversation.id)
        val picture = Envelope()
        picture.name = "beach.gif"
        picture.status = FileType.gif
        picture.owner = friend.node.endpointId
        picture.timestamp = 4096
        picture.entries.add(ChunkRef(MessageKey(friend.node.federationId), 0))
        picture.encoding = "tn-" + picture.state
        val thumbnail = BodyPart("8", Base64.decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==", Base64.DEFAULT))
        thumbnail.label = picture.encoding
        val message = ChunkRecord(ConversationManager.getConversation(conversation.id), friend.node,
            Message(listOf(BodyPart(picture), thumbnail)), PacketType.normal, false)
        friend.deliver(Command.newPutMessage(message))
        friend.deliver(Command.newAddMessagesToConversation(conversation.id, null, listOf(message.key), OSAdapter.getTimestamp()))

        val host = tapTheMedium(chat)
        val page = { (host.childFragmentManager.primaryNavigationFragment as? MediaFragment)?.childFragmentManager?.fragments
            ?.filterIsInstance<ImageMediaFragment>()?.firstOrNull { it.view != null } }
        idleUntil { page() != null }
        idleUntil { (page()!!.binding as ImageMediaBinding).touchImage.drawable != null }
    }

    // The user searches the conversation list: only the matching rows stay; clearing the search brings all back.
    @Test
    fun aSearchNarrowsTheListAndClearingItBringsTheRowsBack() {
        val engine = loggedIn()
        engine.createConversation("Chess club", null, null, ProductArea.messaging)
        val garden = engine.createConversation("Garden", null, null, ProductArea.messaging)
        val main = mainScreenWith(garden.id)
        val adapter = main.findViewById<RecyclerView>(R.id.listConversations).adapter as ConversationListAdapter
        val all = adapter.items.map { it.title }
        val search = main.findViewById<Toolbar>(R.id.mainToolbar).menu.findItem(R.id.action_search)
        search.expandActionView()

        (search.actionView as SearchView).setQuery("gard", false)
        idleUntil { adapter.items.map { it.title } == listOf("Garden") }
        (search.actionView as SearchView).setQuery("", false)
        idleUntil { adapter.items.map { it.title } == all }
        assertTrue(all.size >= 2)
    }

    // The user opens the conversations with the main screen's bar and turns the phone: the screen, made anew, lists them again.
    @Test
    fun theConversationsListAgainWhenTheMainScreenIsRecreated() {
        val conversation = loggedIn().createConversation("Book club", null, null, ProductArea.messaging)
        val open = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("io.society.activities.MainActivity_Open_with_view", 1)
        val screen = Robolectric.buildActivity(MainActivity::class.java, open).setup()
        val lists = { (screen.get().findViewById<RecyclerView>(R.id.listConversations)?.adapter as ConversationListAdapter?)
            ?.items?.any { it.conversationId == conversation.id } == true }
        screen.get().findViewById<View>(R.id.conversations).performClick()
        idleUntil(lists)
        screen.recreate()
        idleUntil(lists)
    }

    // On the chat screen the user opens the conversation's settings (its members listed), renames it and adds
    // a connection: it is listed as invited (and counted among the invites) until it accepts, then as a member.
    @Test
    fun theSettingsRenameTheConversationAndAddAMember() {
        val engine = loggedIn()
        val conversation = engine.createConversation("Untitled plans", null, null, ProductArea.messaging)
        val friend = TestPeer()
        friend.node.label = "Ada"
        EndpointManager.applyEndpoint(friend.node)
        val chat = openFromTheList(conversation.id)
        chat.findViewById<View>(R.id.ivConversationMenuIcon).performClick()
        val opened = shadowOf(chat).nextStartedActivity
        assertEquals(ChatSettingsActivity::class.java.name, opened.component!!.className)
        val settings = Robolectric.buildActivity(ChatSettingsActivity::class.java, opened).setup().get()
        idleUntil { settings.findViewById<View>(R.id.fabAddConversationSubscriber)?.isShown == true }
        val members = settings.findViewById<RecyclerView>(R.id.listConversationConnections)
        idleUntil { members.layOut(); members.childCount == 1 } // the user, its owner

        val title = settings.findViewById<EditText>(R.id.etConversationSettingsTitle)
        assertTrue(title.width > 0)
        title.requestFocus()
        title.setText("Ski trip")
        idleUntil { ConversationManager.getConversation(conversation.id)!!.title == "Ski trip" }

        settings.findViewById<View>(R.id.fabAddConversationSubscriber).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val picker = (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView
        val row = (0 until picker.count).first { picker.adapter.getItem(it).toString() == "Ada" }
        picker.performItemClick(picker.getChildAt(row), row, row.toLong())
        val rows = members.adapter as ConnectionsAdapter
        idleUntil { rows.items.any { it.endpoint.label == "Ada" && it.subscriberState == SubscriberState.IS_INVITED } }
        assertEquals("1", settings.findViewById<TextView>(R.id.tvConversationInvites).text.toString())

        val accept = Command(Command.Command.acceptConversation)
        accept.thread = conversation.id
        accept.timestamp = OSAdapter.getTimestamp()
        friend.deliver(accept)
        idleUntil { rows.items.any { it.endpoint.label == "Ada" && it.subscriberState == SubscriberState.IS_NORMAL } }
        assertEquals("0", settings.findViewById<TextView>(R.id.tvConversationInvites).text.toString())
    }
}

package app.chatlist

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.connections.ConversationListAdapter
import app.interactors.ChatInteractor
import app.interactors.ConversationInteractor
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.message2.BodyPart
import app.message2.Message
import app.wire.ChatEngine
import app.wire.OSAdapter
import android.widget.TextView
import io.society.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ui.list.ItemListener

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ConversationViewHolderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
    }
    private val listener = object : ItemListener {
        override fun onItemClicked(view: View, position: Int) {}
        override fun onItemLongClicked(view: View, position: Int) = false
    }

    /** The chat list's row for the conversation, bound as ConversationListAdapter binds it. */
    private fun row(id: ConversationId): View {
        val interactor = ConversationInteractor(ProductArea.messaging, null, null, 6)
        val holder = ConversationListAdapter(interactor, owner, listener).createViewHolder(FrameLayout(activity), 0, listener)
        holder.bindItem(interactor.createConversationModel(ConversationManager.getConversation(id)!!))
        return holder.itemView
    }

    // A conversation muted on the chat screen (its toolbar switch) is marked muted on its chat list row,
    // and one muted from the chat list's options shows as muted on the chat screen.
    @Test
    fun muteOnTheChatScreenAndOnTheListIsOneState() {
        val engine = ChatEngine.start()
        val onScreen = ChatInteractor(engine.createConversation("muted on the chat screen", null, null, ProductArea.messaging).id)
        onScreen.repository.setMuted(onScreen.conversationId, true)
        assertEquals(View.VISIBLE, row(onScreen.conversationId).findViewById<View>(R.id.ivConversationMuted).visibility)

        val fromList = engine.createConversation("muted from the list", null, null, ProductArea.messaging).id
        engine.setArchived(fromList, !ConversationManager.getMetaData(fromList).archived)
        assertTrue(ChatInteractor(fromList).isMuted())
    }

    // A conversation with a message the user has not read shows a badge of 1 on its chat list row;
    // once the user has read it (the chat screen sets the read marker) the badge is gone.
    @Test
    fun unreadBadgeCountsMessagesNewerThanTheReadMarker() {
        val engine = ChatEngine.start()
        val id = engine.createConversation("with news", null, null, ProductArea.messaging).id
        engine.createMessage(id, Message(BodyPart("news")))
        val badge = row(id).findViewById<TextView>(R.id.tvConversationsMessageCount)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("1", badge.text.toString())

        engine.setCurrentMarker(id, OSAdapter.getTimestamp() + 1)
        assertEquals(View.GONE, row(id).findViewById<View>(R.id.tvConversationsMessageCount).visibility)
    }
}

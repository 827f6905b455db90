package io.society.ui.conversation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.connections.ConversationListAdapter
import app.message2.BodyPart
import app.message2.Message
import app.messaging.ConversationId
import app.messaging.ProductArea
import app.keystore.HackTimeUnit
import app.wire.OSAdapter
import io.society.AppStartRunner
import io.society.R
import io.society.SocietyApplication
import io.society.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The chat screen as the user reaches it: the conversation list of the main screen, a tap on a row. */
@RunWith(AppStartRunner::class)
@Config(application = SocietyApplication::class)
class ChatActivityTest {

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    private fun RecyclerView.layOut() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** The main screen opens on the conversations; a tap on the conversation's row opens the chat screen. */
    private fun openFromTheList(id: ConversationId): ChatActivity {
        val open = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("io.society.activities.MainActivity_Open_with_view", 2)
        val main = Robolectric.buildActivity(MainActivity::class.java, open).setup().get()
        val list = main.findViewById<RecyclerView>(R.id.listConversations)
        idleUntil { (list.adapter as ConversationListAdapter?)?.items?.any { it.conversationId == id } == true }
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

    // The user taps a conversation in the list: the chat screen opens and shows its messages, oldest at the top.
    @Test
    fun aTappedConversationOpensWithItsMessagesOldestFirst() {
        val engine = OSAdapter.getInstance()
        assertNotEquals(HackTimeUnit.fail, engine.login("Correct-Horse-7-battery"))
        val conversation = engine.createConversation("Picnic", null, null, ProductArea.messaging)
        for (text in listOf("who brings bread", "I do", "and the cheese")) {
            engine.createMessage(conversation.id, Message(BodyPart(text)))
            Thread.sleep(5)
        }

        val chat = openFromTheList(conversation.id)

        idleUntil { shownTexts(chat).size == 3 }
        assertEquals(listOf("who brings bread", "I do", "and the cheese"), shownTexts(chat))
    }
}

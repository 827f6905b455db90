package io.society.ui.conversation

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.endpoint.EndpointManager
import app.endpoint.NodeSettings
import app.keystore.HackTimeUnit
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.util3.MediaItemsKt
import app.wire.OSAdapter
import com.google.android.material.textfield.TextInputEditText
import io.society.miviVia.android.sdk.customviews.MiviViaEditText
import io.society.AppStartRunner
import io.society.R
import io.society.SocietyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(AppStartRunner::class)
@Config(application = SocietyApplication::class)
class CreateConversationActivityTest {

    /** On the creation screen the user types the name and description, presses create and picks the connection: the opened conversation. */
    private fun createWith(name: String, friend: NodeSettings, description: String = ""): Conversation {
        val intent = Intent(ApplicationProvider.getApplicationContext(), CreateConversationActivity::class.java)
            .putExtra("io.society.ui.fragment.conversation.CreateConversationFragment_TYPE_KEY", ProductArea.messaging)
        val screen = Robolectric.buildActivity(CreateConversationActivity::class.java, intent).setup().get()

        screen.findViewById<TextInputEditText>(R.id.etCreateConversationNameConversation).setText(name)
        screen.findViewById<MiviViaEditText>(R.id.etCreateConversationDescription).setText(description)
        screen.findViewById<View>(R.id.btnCreateConversation).performClick()
        val members = (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<RecyclerView>(R.id.listConnections)!!
        members.layOut()
        members.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        idleUntil { screen.isFinishing }
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, opened.component!!.className)
        val id = ConversationId.fromJsonString(opened.getStringExtra("io.society.activities.ConversationActivity_Conversion_ID"))
        return ConversationManager.getConversation(id)!!
    }

    // The user names and describes a conversation on the creation screen, presses create and picks a connection
    // in the member list that opens: the conversation is stored under that name and description with the
    // connection invited, and the chat screen opens on it.
    @Test
    fun aNamedConversationIsCreatedWithTheChosenMemberAndOpened() {
        val engine = OSAdapter.getInstance()
        assertNotEquals(HackTimeUnit.fail, engine.login("Correct-Horse-7-battery"))
        val friend = NodeSettings()
        assertTrue(EndpointManager.putEndpoint(friend))

        val created = createWith("Weekend", friend, "lake trip")
        assertEquals("Weekend", created.title)
        assertEquals("lake trip", created.hyperContent?.let { MediaItemsKt.getFirstItem(it, "0", "1") }?.contentAsString)
        assertTrue(created.invitedUsers.contains(friend.identity.federationId))
    }

    // The user leaves the name blank: the conversation is created untitled and opens.
    @Test
    fun anUntitledConversationIsCreated() {
        val engine = OSAdapter.getInstance()
        if (!engine.isLoggedIn) {
            assertNotEquals(HackTimeUnit.fail, engine.login("Correct-Horse-7-battery"))
        }
        val friend = NodeSettings()
        assertTrue(EndpointManager.putEndpoint(friend))

        assertTrue(createWith("  ", friend).title.isNullOrBlank())
    }
}

package app.contracts

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.connections.ConnectionsAdapter
import app.invite.RemoveSubscriberJob
import app.contract.ProfileView
import app.endpoint.EndpointManager
import app.endpoint.NodeSettings
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.wire.ChatEngine
import app.wire.OSAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import society.conversation.SocietyConversation
import ui.list.ItemListener
import java.lang.reflect.Proxy

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ChatSettingsFragmentContractTest {
    private val owner = object : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this)
    }

    /** The settings screen as the presenter drives it: the names of the calls it receives, in order. */
    private val calls = mutableListOf<String>()
    private val screen = Proxy.newProxyInstance(ProfileView::class.java.classLoader, arrayOf(ProfileView::class.java)) { _, method, _ ->
        calls.add(method.name)
        null
    } as ProfileView

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertTrue(done())
    }

    /** A click on the member row in the conversation's settings (ChatSettingsFragment.onItemClicked). */
    private fun click(id: ConversationId, row: SocietyConversation): ChatSettingsFragmentContract {
        val contract = ChatSettingsFragmentContract(screen, id)
        val rows = ConnectionsAdapter(columnCount = 1, lifecycleOwner = owner, listener = object : ItemListener {
            override fun onItemClicked(view: android.view.View, position: Int) {}
            override fun onItemLongClicked(view: android.view.View, position: Int) = false
        })
        rows.setItems(listOf(row))
        calls.clear()
        @Suppress("UNCHECKED_CAST")
        val job = contract.scope.launch(block = ShowRemoveEndpointDialogCoroutine(rows, 0, contract, null) as suspend CoroutineScope.() -> Unit)
        idleUntil { job.isCompleted }
        return contract
    }

    // In the settings of a conversation the user owns, a click on a member offers to remove them, and
    // confirming takes them out of the conversation.
    @Test
    fun theOwnerRemovesAMember() {
        val engine = ChatEngine.start()
        val conversation = engine.createConversation("owned", null, null, ProductArea.messaging)
        val friend = NodeSettings()
        EndpointManager.putEndpoint(friend)
        ConversationManager.inviteSubscribers(conversation.id, listOf(friend.identity.federationId), OSAdapter.timestamp())
        assertTrue(ConversationManager.getConversation(conversation.id)!!.invitedUsers.contains(friend.identity.federationId))
        val row = SocietyConversation(friend)

        val contract = click(conversation.id, row)
        assertEquals(listOf("showRemoveDialog"), calls)

        // the remove dialog's confirm (ChatSettingsFragment.showRemoveDialog)
        @Suppress("UNCHECKED_CAST")
        val job = contract.scope.launch(block = RemoveSubscriberJob(row, contract, null) as suspend CoroutineScope.() -> Unit)
        idleUntil { job.isCompleted }
        assertEquals(listOf("showRemoveDialog", "onRemovingEndpoint", "onEndpointRemoved"), calls)
        assertFalse(ConversationManager.getConversation(conversation.id)!!.invitedUsers.contains(friend.identity.federationId))
    }

    // Nobody is offered removal of their own entry, nor of anyone in a conversation they don't own.
    @Test
    fun noRemovalOfOneselfNorInAnotherOwnersConversation() {
        val engine = ChatEngine.start()
        val mine = engine.createConversation("mine", null, null, ProductArea.messaging)
        click(mine.id, SocietyConversation(EndpointManager.getSelf()))
        assertEquals(emptyList<String>(), calls)

        val friend = NodeSettings()
        EndpointManager.putEndpoint(friend)
        val theirs = Conversation(friend, "theirs", null, null, ProductArea.messaging, null, null)
        ConversationManager.updateConversation(theirs)
        click(theirs.creator, SocietyConversation(friend))
        assertEquals(emptyList<String>(), calls)
    }
}

package io.society.contracts

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.contract.ChatListView
import app.endpoint.NodeSettings
import app.endpoint.EndpointID
import app.endpoint.EndpointItem
import app.intent.SharedPrefs
import app.intent.VibrationHelper
import app.interactors.ConversationInteractor
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.wire.ChatEngine
import conversation.ConversationItem
import io.society.R
import io.society.ui.conversation.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ChatListViewModelTest {

    /** The chat list screen as far as the view model drives it: the rows it shows. */
    private class ListScreen : ChatListView {
        val rows = mutableListOf<ConversationItem>()
        override fun onEndpointReady(myEndpointID: EndpointID) {}
        override fun showSelection(selectedEndpoints: List<EndpointItem>) {}
        override fun showRefreshing() {}
        override fun hideRefreshing() {}
        override fun showErrorDialog() {}
        override fun showMessage(s: Int) {}
        override fun showEmptyState() {}
        override fun showConversations() {}
        override fun setConversations(conversations: List<ConversationItem>) { rows.clear(); rows.addAll(conversations) }
        override fun updateConversation(conv: ConversationItem) {}
        override fun deleteConversation(conv: ConversationItem) {}
        override fun removeConversation(conv: ConversationItem) { rows.removeAll { it.conversationId == conv.conversationId } }
        override fun updateRedDot() {}
        override fun showFeedback(pattern: VibrationHelper.VibrationPattern) {}
        override fun showInformationDialog(tag: String) {}
    }

    private fun listWith(id: ConversationId): Pair<ChatListViewModel, ListScreen> {
        val screen = ListScreen()
        val model = ChatListViewModel(screen, ProductArea.messaging, ConversationInteractor(ProductArea.messaging, null, null, 6),
            SharedPrefs(activity, "chat-list-test", null))
        model.onViewStart()
        model.fillConversations(false)
        idleUntil { screen.rows.any { it.conversationId == id } }
        return model to screen
    }

    /** Removes the conversation from the chat list (its swipe, or its options' delete/leave) and presses the dialog's button. */
    private fun remove(model: ChatListViewModel, screen: ListScreen, id: ConversationId, button: Int) {
        model.removeConversation(activity, id)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val pressed = listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)
            .map { dialog.getButton(it) }.single { it.visibility == android.view.View.VISIBLE && it.text == activity.getString(button) }
        pressed.performClick()
        idleUntil { screen.rows.none { it.conversationId == id } }
        // The row goes on the engine's event; the job that deleted or left it ends on its own thread after that.
        idleUntil { model.state.value == app.contracts.ConversationState.Idle.INSTANCE }
        assertNull(ConversationManager.getConversation(id))
        assertEquals(app.contracts.ConversationState.Idle.INSTANCE, model.state.value)
        model.onViewStop()
    }

    private val activity: Activity by lazy {
        Robolectric.buildActivity(Activity::class.java).setup().get().apply { setTheme(R.style.AppTheme) }
    }

    // The user deletes a conversation of their own from the chat list: the engine drops it and its row leaves the list.
    @Test
    fun deletedConversationLeavesTheEngineAndTheList() {
        val engine = ChatEngine.start()
        val conversation = engine.createConversation("to delete", null, null, ProductArea.messaging)
        val (model, screen) = listWith(conversation.id)
        remove(model, screen, conversation.id, R.string.delete)
    }

    // The user leaves a connection's conversation from the chat list (such a conversation offers leave, not delete):
    // the engine drops it and its row leaves the list.
    @Test
    fun leftConversationLeavesTheEngineAndTheList() {
        ChatEngine.start()
        val conversation = Conversation(NodeSettings(), "a friend's", null, null, ProductArea.messaging, null, null)
        ConversationManager.updateConversation(conversation)
        val (model, screen) = listWith(conversation.creator)
        remove(model, screen, conversation.creator, R.string.leave)
    }
}

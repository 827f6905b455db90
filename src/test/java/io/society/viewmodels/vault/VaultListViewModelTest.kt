package io.society.viewmodels.vault

import app.conversations.ChatListState
import app.conversations.ConversationState
import app.messaging.ProductArea
import app.wire.ChatEngine
import io.society.ui.conversation.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class VaultListViewModelTest {

    // The vault screen lists the user's vaults, and only those: chats stay out of it.
    @Test
    fun vaultListShowsVaultsButNotChats() {
        val engine = ChatEngine.start()
        val vault = engine.createConversation("my vault", null, null, ProductArea.scif)
        val chat = engine.createConversation("a chat", null, null, ProductArea.messaging)
        val model = VaultListViewModel()
        model.initialize()

        val refreshed = model.refreshVault()
        idleUntil { refreshed.isCompleted }

        val rows = ((model.vaultState.value as ChatListState.Content<*>).value as ConversationState.Loaded).items
        assertEquals(listOf("my vault"), rows.filter { it.conversation.id == vault.id }.map { it.title })
        assertTrue(rows.none { it.conversation.id == chat.id })
    }
}

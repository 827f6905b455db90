package io.society.viewmodels.vault

import android.os.Looper
import app.conversations.ChatListState
import app.conversations.ConversationState
import app.messaging.ProductArea
import app.wire.ChatEngine
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class VaultListViewModelTest {

    private fun await(job: Job) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(job.isCompleted)
    }

    // The vault screen lists the user's vaults, and only those: chats stay out of it.
    @Test
    fun vaultListShowsVaultsButNotChats() {
        val engine = ChatEngine.start()
        val vault = engine.createConversation("my vault", null, null, ProductArea.scif)
        val chat = engine.createConversation("a chat", null, null, ProductArea.messaging)
        val model = VaultListViewModel()
        model.initialize()

        await(model.refreshVault())

        val rows = ((model.vaultState.value as ChatListState.Content<*>).value as ConversationState.Loaded).items
        assertEquals(listOf("my vault"), rows.filter { it.conversation.id == vault.id }.map { it.title })
        assertTrue(rows.none { it.conversation.id == chat.id })
    }
}

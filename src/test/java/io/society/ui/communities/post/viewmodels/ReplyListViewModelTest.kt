package io.society.ui.communities.post.viewmodels

import android.os.Looper
import android.view.View
import androidx.paging.PagingSource
import androidx.test.core.app.ApplicationProvider
import app.endpoint.NodeSettings
import app.fetch.MiviViaRepository
import app.intent.KronosState
import app.ntp.TimeSource
import app.message2.BodyPart
import app.message2.Message
import app.message2.Rating
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ForumPolicy
import app.messaging.ProductArea
import app.dispatch.TestReplicator
import app.post.reply.PostReplyPagingSource
import app.reply.DeleteReplyCoroutine
import app.transfer.ChunkRecord
import app.transfer.MessageManager
import app.transfer.PacketType
import app.wire.OSAdapter
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import app.transfer.MessageKey
import app.wire.ChatEngine
import app.interactors2.CoreInteractor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The replies under a post: a reply the user types in the reply bar is added to the post and listed, a
 * reply to it under it; a reply the user edits shows its new text; a reply the user deletes goes (the
 * other replies stay).
 */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ReplyListViewModelTest {

    private lateinit var community: ConversationId

    @Before
    fun startEngine() {
        ChatEngine.start()
    }

    /** A post of another member in a community the user follows, as the core hands them over. */
    private fun receivePost(): ConversationId {
        val owner = NodeSettings()
        val cats = Conversation(owner, "Cats", null, null, ProductArea.community, listOf(ForumPolicy.anyoneCanPost), null)
        ConversationManager.updateConversation(cats)
        community = cats.id
        val post = Conversation(owner, "My cat", cats.id, null, ProductArea.post, null,
            Message().apply { addPart(BodyPart("She sleeps all day.", Rating.G)) })
        ConversationManager.updateConversation(post)
        return post.id
    }

    /** The reply screen for the post (root null) or for the thread under one reply. */
    private fun replyScreen(post: ConversationId, root: MessageKey?): ReplyListViewModel {
        val model = ReplyListViewModel.ReplyListViewModelFactory(post, community, root).create(ReplyListViewModel::class.java)
        model.onResponse(CoreInteractor.ConnectionState.CORE_CONNECTED) // the core answers the screen's check
        shadowOf(Looper.getMainLooper()).idle()
        return model
    }

    /** Types the text in the reply bar and sends it; true once the bar is cleared for the next reply. */
    private fun send(model: ReplyListViewModel, text: String): Boolean {
        model.replyText.value = text
        model.subscriptionActions.onSubscribedClick(View(ApplicationProvider.getApplicationContext()))
        val end = System.currentTimeMillis() + 5000
        while (model.replyText.value != null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return model.replyText.value == null
    }

    /** The replies as the post screen's list loads them (PostReplyPagingSource), flattened as the list shows them. */
    private fun listed(post: ConversationId, root: MessageKey?): List<String> = runBlocking {
        val page = PostReplyPagingSource(post, root).load(PagingSource.LoadParams.Refresh(null, 20, false))
                as PagingSource.LoadResult.Page
        page.data.flatMap { listOf(it.message) + MiviViaRepository.flattenMessages(it.children) }
            .map { it.hyperContent.toText() }
    }

    @Test
    fun aReplyTypedUnderAPostIsAddedAndListedAndAReplyToItUnderIt() {
        val post = receivePost()

        val postScreen = replyScreen(post, null)
        assertEquals(true, postScreen.isLoading3().value) // the reply bar is enabled on the published post
        assertEquals(true, send(postScreen, "What a lovely cat"))
        assertEquals(listOf("What a lovely cat"), listed(post, null))

        // the thread under that reply (the post screen opened deeper, rooted at the reply)
        val reply = ConversationManager.getConversation(post).messages.activeReferences.keys.single()
        assertEquals(true, send(replyScreen(post, reply), "Mine too"))
        assertEquals(listOf("What a lovely cat", "Mine too"), listed(post, null))
        assertEquals(listOf("What a lovely cat", "Mine too"), listed(post, reply))
    }

    @Test
    fun aNestedReplyIsSentFromItsScreenOnAPublishedPost() {
        val post = receivePost()
        assertEquals(true, send(replyScreen(post, null), "What a lovely cat"))
        val reply = ConversationManager.getConversation(post).messages.activeReferences.keys.single()
        withNetworkClock {
            // the nested reply screen (CreateNestedReplyFragment): the reply as its header, the bar under it
            val nested = CreateNestedReplyViewModel(post, reply, ActiveReplyViewModel(reply, 0))
            nested.onResponse(CoreInteractor.ConnectionState.CORE_CONNECTED)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(true, nested.isLoading3().value) // the bar is enabled
            nested.replyText.value = "Mine too"
            nested.billingSource.onSubscribedClick(View(ApplicationProvider.getApplicationContext()))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(true, nested.submitting.value)
            assertEquals(listOf("What a lovely cat", "Mine too"), listed(post, null))
        }
    }

    /** Runs with the network clock, as SocietyApplication starts it (a reply's header shows its age). */
    private fun withNetworkClock(block: () -> Unit) {
        val clockBefore = KronosState.kronosClock
        val initializedBefore = KronosState.initialized
        KronosState.kronosClock = TimeSource { System.currentTimeMillis() }
        KronosState.initialized = true
        try {
            block()
        } finally {
            KronosState.kronosClock = clockBefore
            KronosState.initialized = initializedBefore
        }
    }

    /** The reply menu's delete (ReplyDeleteAction: DeleteReplyCoroutine on the IO dispatcher). */
    private fun delete(model: ReplyListViewModel, reply: MessageKey) {
        @Suppress("UNCHECKED_CAST")
        val job = model.viewModelScope.launch(Dispatchers.IO,
            block = DeleteReplyCoroutine(model, reply, null) as suspend CoroutineScope.() -> Unit)
        val end = System.currentTimeMillis() + 5000
        while (!job.isCompleted && System.currentTimeMillis() < end) Thread.sleep(5)
    }

    @Test
    fun aReplyTheUserDeletesGoesAndTheCoreIsTold() {
        val post = receivePost()
        // a reply of another member, as the core hands it over (putMessage, addMessagesToConversation)
        val theirs = ChunkRecord(ConversationManager.getConversation(post), NodeSettings(),
            Message().apply { addPart(BodyPart("Nice")) }, PacketType.normal, false)
        MessageManager.putMessage(theirs, false)
        ConversationManager.addMessages(post, null, listOf(theirs.key), OSAdapter.getTimestamp())
        val screen = replyScreen(post, null)
        assertEquals(true, send(screen, "Oops, wrong post"))
        val mine = ConversationManager.getConversation(post).messages.activeReferences.keys.single { it != theirs.key }

        TestReplicator(true).use { core ->
            delete(screen, mine)
            assertTrue(core.sent().contains(app.dispatch.Message.Command.deleteMessagesFromConversation))
        }
        assertEquals(listOf("Nice"), listed(post, null))
    }

    @Test
    fun aReplyTheUserEditsShowsItsNewText() {
        val post = receivePost()
        assertEquals(true, send(replyScreen(post, null), "Lovely kat"))
        val mine = ConversationManager.getConversation(post).messages.activeReferences.keys.single()

        withNetworkClock {
        // the edit screen (EditReplyFragment builds both models at once): the reply as its header,
        // the editor filled with its text
        val editor = EditReplyViewModel(post, mine, ActiveReplyViewModel(mine, 0))
        editor.onResponse(CoreInteractor.ConnectionState.CORE_CONNECTED)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Lovely kat", editor.title.value)
        assertEquals("Lovely kat", editor.replyText.value)
        editor.replyText.value = "Lovely cat"
        editor.billingSource.onSubscribedClick(View(ApplicationProvider.getApplicationContext()))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(true, editor.isSubmitted.value)
        assertEquals(null, editor.replyText.value)
        assertEquals(listOf("Lovely cat"), listed(post, null))
        }
    }
}

package io.society.viewmodels.chat

import android.widget.EditText
import androidx.paging.PagingSource
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.interactors.ChatInteractor
import app.media.ImagePicker2
import app.message2.BodyPart
import app.message2.Message
import app.messaging.ProductArea
import app.wire.ChatEngine
import io.society.ui.conversation.db.ChatMessageDatabase
import io.society.ui.conversation.idleUntil
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ChatViewModelTest {

    private fun await(job: Job) = idleUntil { job.isCompleted }

    // Sending a text from the chat screen stores it as a message of the conversation and resets the input.
    @Test
    fun sentTextIsStoredInTheConversation() {
        val engine = ChatEngine.start()
        val conversation = engine.createConversation("friends", null, null, ProductArea.messaging)
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val db = Room.inMemoryDatabaseBuilder(context, ChatMessageDatabase::class.java).allowMainThreadQueries().build()
        val model = ChatViewModel(db, conversation.id, ChatInteractor(conversation.id), ImagePicker2())
        var reset = false

        await(model.sendMessage("hello there", EditText(context), null, false, false) { reset = true })

        val texts = engine.getMessages(conversation.id).map { it.hyperContent.toText() }
        assertEquals(listOf("hello there"), texts)
        assertTrue(reset)
        assertEquals(false, model.busyState.value)
        db.close()
    }

    // A message the user swipes away on the chat screen leaves the list at once; undo puts its row back and
    // it stays in the conversation; once the undo time is over it is deleted from the conversation.
    @Test
    fun swipedMessageCanBeUndoneOrIsDeleted() {
        val engine = ChatEngine.start()
        val conversation = engine.createConversation("typos", null, null, ProductArea.messaging)
        val sent = engine.createMessage(conversation.id, Message(BodyPart("oops")))
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val db = Room.inMemoryDatabaseBuilder(context, ChatMessageDatabase::class.java).allowMainThreadQueries().build()
        val model = ChatViewModel(db, conversation.id, ChatInteractor(conversation.id), ImagePicker2())
        fun rows() = runBlocking {
            (db.chatMessageDao().pagingSource().load(PagingSource.LoadParams.Refresh(null, 10, false))
                as PagingSource.LoadResult.Page).data.map { it.messageId }
        }
        model.insertMessagesIntoMemory(listOf(sent))
        idleUntil { rows() == listOf(sent.key.toString()) }

        await(model.markMessageForDeletion(sent.key))
        assertEquals(emptyList<String>(), rows())
        await(model.replaceInMemoryDataBase(sent.key))
        idleUntil { rows() == listOf(sent.key.toString()) }
        assertEquals(1, engine.getMessages(conversation.id).size)

        await(model.markMessageForDeletion(sent.key))
        await(model.deleteMessage(sent.key))
        assertEquals(emptyList<Any>(), engine.getMessages(conversation.id))
        db.close()
    }}

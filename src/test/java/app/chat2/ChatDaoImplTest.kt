package app.chat2

import androidx.paging.PagingSource
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import io.society.ui.conversation.db.ChatMessageDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The chat screen's in-memory message table: rows are paged newest first and deleted by id.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ChatDaoImplTest {

    @Test
    fun rowsArePagedNewestFirstAndDeletedById() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(
            ApplicationProvider.getApplicationContext(), ChatMessageDatabase::class.java
        ).allowMainThreadQueries().build()
        val dao = db.chatMessageDao()
        dao.insertAll(listOf(ChatMessageRow(1, 1, "a", 0), ChatMessageRow(3, 3, "c", 0), ChatMessageRow(2, 2, "b", 0)))
        // Re-inserting an id replaces its row.
        dao.insert(ChatMessageRow(4, 4, "a", 1))
        deleteMessage(db, "b")

        val page = dao.pagingSource().load(PagingSource.LoadParams.Refresh(null, 10, false))
        assertEquals(listOf("a", "c"), (page as PagingSource.LoadResult.Page).data.map { it.messageId })

        dao.deleteAll()
        val empty = dao.pagingSource().load(PagingSource.LoadParams.Refresh(null, 10, false))
        assertEquals(emptyList<String>(), (empty as PagingSource.LoadResult.Page).data.map { it.messageId })
        db.close()
    }
}

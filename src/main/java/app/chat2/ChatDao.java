/*
 * Declares the chat-message storage operations: suspending insert and delete calls that take a
 * Kotlin continuation, and a paging source that reads stored messages page by page.
 */
package app.chat2;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import androidx.paging.PagingSource;

import java.util.List;

public interface ChatDao {
    Object insert(ChatMessageRow message, Continuation<? super Unit> continuation);

    Object insertAll(List<? extends ChatMessageRow> list, Continuation<? super Unit> continuation);

    Object deleteById(String messageId, Continuation<? super Unit> continuation);

    Object deleteAll(Continuation<? super Unit> continuation);

    PagingSource<Integer, ChatMessageRow> pagingSource();
}

/*
 * Stores and reads chat message rows in the chatMessages table through Room. The constructor
 * builds one reusable insert statement and two reusable delete statements. Each suspending method
 * hands a Callable to CoroutinesRoom.execute, which runs it while the coroutine is suspended. The
 * Callable wraps its statement in a begin, mark-successful, end transaction, so a statement that
 * throws leaves nothing committed. pagingSource builds a fresh query on each call and turns each
 * page's cursor back into rows.
 */
package app.chat2;

import android.database.Cursor;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import androidx.paging.PagingSource;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ChatDaoImpl implements ChatDao {
    public final SharedSQLiteStatement deleteAdapter;
    public final SharedSQLiteStatement deleteAllAdapter;
    public final RoomDatabase database;
    public final EntityInsertionAdapter<ChatMessageRow> insertAdapter;

    public ChatDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<ChatMessageRow>(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // INSERT OR REPLACE makes a row that clashes with a stored row on a unique or
                // primary key overwrite that row instead of failing the insert.
                return "INSERT OR REPLACE INTO `chatMessages` (`createdAt`,`lastChanged`,`messageID`,`messageType`) VALUES (?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement statement, ChatMessageRow value) {
                // Positions 1 to 4 follow the column list in the query, so the status field lands
                // in the messageType column; reordering either side means changing the other too.
                statement.bindLong(1, value.createdAt);
                statement.bindLong(2, value.lastChanged);
                String messageId = value.messageId;
                // A null id is bound as SQL NULL rather than passed to bindString.
                if (messageId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, messageId);
                }
                statement.bindLong(4, value.status);
            }
        };
        new AtomicBoolean(false);
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // The id is bound at position 1 on each deleteById call, and the compiled
                // statement is reused between calls.
                return "DELETE FROM chatMessages WHERE messageID = ?";
            }
        };
        this.deleteAllAdapter = new SharedSQLiteStatement(database) {
            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM chatMessages";
            }
        };
    }

    @Override // app.chat2.ChatDao
    public Object insert(final ChatMessageRow chatMessageRow, Continuation<? super Unit> continuation) {
        // The true argument asks Room to run the Callable in a transaction; the returned Object is
        // either Unit or the coroutine suspension marker, as usual for a suspend function called
        // from Java.
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override // java.util.concurrent.Callable
            public Unit call() {
                RoomDatabase roomDatabase = database;
                roomDatabase.assertNotSuspendingTransaction();
                // The transaction commits only if setTransactionSuccessful is reached; if insert
                // throws, endTransaction in the finally block rolls it back and the exception
                // reaches the caller.
                roomDatabase.beginTransaction();
                try {
                    ChatDaoImpl.this.insertAdapter.insert(chatMessageRow);
                    ChatDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ChatDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // app.chat2.ChatDao
    public PagingSource<Integer, ChatMessageRow> pagingSource() {
        // The query takes no bound arguments, hence 0; rows come newest first by createdAt.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM chatMessages ORDER BY createdAt DESC", 0);
        // The table name lets the paging source invalidate itself when chatMessages changes so the
        // pager reloads, and LIMIT and OFFSET are added to the query for each page.
        return new LimitOffsetPagingSource<ChatMessageRow>(acquire, this.database, "chatMessages") {
            @Override // androidx.room.paging.LimitOffsetPagingSource
            public List<ChatMessageRow> convertRows(Cursor cursor) {
                // Column indexes are looked up by name once per page, and the lookup throws if a
                // column is missing from the cursor.
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "lastChanged");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "messageID");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "messageType");
                // The list is presized to the page's row count.
                ArrayList arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    // A NULL messageID is read back as null instead of through getString.
                    arrayList.add(new ChatMessageRow(cursor.getLong(columnIndexOrThrow), cursor.getLong(columnIndexOrThrow2), cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3), cursor.getInt(columnIndexOrThrow4)));
                }
                return arrayList;
            }
        };
    }

    @Override // app.chat2.ChatDao
    public Object deleteById(final String messageId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override // java.util.concurrent.Callable
            public Unit call() {
                Unit result;
                // The statement is shared, so it must be released on every path: the catch block
                // releases it before rethrowing, and the normal path releases it after ending the
                // transaction.
                SupportSQLiteStatement acquire = ChatDaoImpl.this.deleteAdapter.acquire();
                String id = messageId;
                // Binding NULL makes the WHERE clause match no row, because messageID = NULL is
                // never true in SQL.
                if (id == null) {
                    acquire.bindNull(1);
                } else {
                    acquire.bindString(1, id);
                }
                RoomDatabase roomDatabase = database;
                roomDatabase.assertNotSuspendingTransaction();
                roomDatabase.beginTransaction();
                try {
                    // Deletes every row whose messageID equals the bound id; zero matches is not
                    // an error.
                    acquire.executeUpdateDelete();
                    ChatDaoImpl.this.database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } catch (Throwable error) {
                    ChatDaoImpl.this.database.endTransaction();
                    ChatDaoImpl.this.deleteAdapter.release(acquire);
                    throw error;
                }
                ChatDaoImpl.this.database.endTransaction();
                // Hands the shared statement back for reuse.
                ChatDaoImpl.this.deleteAdapter.release(acquire);
                return result;
            }
        }, continuation);
    }

    @Override // app.chat2.ChatDao
    public Object insertAll(final List<? extends ChatMessageRow> list, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override // java.util.concurrent.Callable
            public Unit call() {
                RoomDatabase roomDatabase = database;
                roomDatabase.assertNotSuspendingTransaction();
                // All rows go in one transaction, so if any row throws, none of the list is
                // committed; an empty list commits nothing.
                roomDatabase.beginTransaction();
                try {
                    EntityInsertionAdapter insertionAdapter = ChatDaoImpl.this.insertAdapter;
                    Iterable entities = list;
                    // One statement is rebound for each entity and released even when a row
                    // throws, before the transaction ends.
                    insertionAdapter.insert(entities);
                    ChatDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ChatDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override // app.chat2.ChatDao
    public Object deleteAll(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override // java.util.concurrent.Callable
            public Unit call() {
                Unit result;
                // The statement is acquired before the transaction begins and released on both
                // paths, as in deleteById.
                SupportSQLiteStatement acquire = ChatDaoImpl.this.deleteAllAdapter.acquire();
                RoomDatabase roomDatabase = database;
                roomDatabase.assertNotSuspendingTransaction();
                roomDatabase.beginTransaction();
                try {
                    // Removes every row in chatMessages, with no filter.
                    acquire.executeUpdateDelete();
                    ChatDaoImpl.this.database.setTransactionSuccessful();
                    result = Unit.INSTANCE;
                } catch (Throwable error) {
                    ChatDaoImpl.this.database.endTransaction();
                    ChatDaoImpl.this.deleteAllAdapter.release(acquire);
                    throw error;
                }
                ChatDaoImpl.this.database.endTransaction();
                // Hands the shared statement back for reuse.
                ChatDaoImpl.this.deleteAllAdapter.release(acquire);
                return result;
            }
        }, continuation);
    }
}

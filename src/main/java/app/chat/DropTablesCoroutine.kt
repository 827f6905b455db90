package app.chat

import androidx.room.withTransaction
import io.society.viewmodels.chat.ChatViewModel

/**
 * Coroutine: Clear all Room database tables inside a transaction, then close the database once
 * the transaction has ended.
 *
 * Extracted from ChatViewModel's drop-tables coroutine.
 */
suspend fun ChatViewModel.DropTablesCoroutine() {
    (database).withTransaction {
        database.clearAllTables()
    }
    database.closeDatabase()
}

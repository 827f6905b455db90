package app.chat

import androidx.room.withTransaction
import io.society.viewmodels.chat.ChatViewModel

/**
 * Coroutine: Clear all Room database tables and close the database inside a transaction.
 *
 * Extracted from ChatViewModel's drop-tables coroutine.
 */
suspend fun ChatViewModel.DropTablesCoroutine() {
    (database).withTransaction {
        database.clearAllTables()
        database.closeDatabase()
    }
}

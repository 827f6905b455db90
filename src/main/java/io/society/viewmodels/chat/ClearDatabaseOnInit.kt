/*
 * Empties every table of the view model's database, logging when enabled.
 */
package io.society.viewmodels.chat

import logging.Logger2

suspend fun ClearDatabaseOnInit(model: ChatViewModel) {
    model.database.clearAllTables()
    if (Logger2.logLevel() > 0) Logger2.log("Clearing Database on init")
}

/*
 * Function object that maps a ChunkId to its toString() text.
 */
package io.society.viewmodels.chat

import app.message2.ChunkId

object ChatItemToString : (ChunkId) -> String {
    override fun invoke(p1: ChunkId): String {
        return p1.toString()
    }
}

/*
 * Loads the replies of one post as a single page of MessageNode items. Because both page keys are
 * null, paging never asks for earlier or later pages, and a refresh repeats the same fetch.
 */
package app.post.reply

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.fetch.FetchRepliesContinuation
import app.fetch.MiviViaRepository.MessageNode
import logging.Logger2
import app.messaging.ConversationId
import app.transfer.MessageKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Represents a [PagingSource] that loads the replies of a post as [Content].
 */
class PostReplyPagingSource(private val postID: ConversationId, private val repository: MessageKey?) :
    PagingSource<Int, MessageNode>() {

    /**
     * Loads the replies in a single page without previous or next keys.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MessageNode> {
        // The fetch block runs on IO; params.key and params.loadSize are not read, so every load
        // requests the same 5 contents.
        return withContext(Dispatchers.IO) {
            return@withContext try {
                val contents = withContext(Dispatchers.Default) {
                    withContext(
                        Dispatchers.IO,
                        FetchRepliesContinuation(
                            repository,
                            postID,
                            numberContentsRequested = 5L
                        )
                    )
                }
                // The count is logged only when the log level is above 0.
                if (Logger2.getLogLevel() > 0) Logger2.log(
                    null,
                    "PostFragment\$handleRefreshState - Grabbed ${contents.size} replies"
                )

                LoadResult.Page(
                    data = contents,
                    nextKey = null,
                    prevKey = null
                )
            } catch (e: Exception) {
                // Any Exception from the fetch is logged and returned as an error result, not
                // thrown.
                Logger2.logException(e)
                LoadResult.Error(e)
            }
        }
    }

    /**
     * Returns the anchor position, or 0 without one; load ignores the key, so this value does not
     * change what is fetched.
     */
    override fun getRefreshKey(state: PagingState<Int, MessageNode>): Int? {
        return state.anchorPosition?.run {
            this
        } ?: 0
    }
}

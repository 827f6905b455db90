/*
 * Loads community content for one conversation from MiviViaRepository in pages keyed by a Long
 * offset. load runs the fetch on the IO dispatcher and reads the key only on appends. It turns a
 * page of either sub-communities or post summaries into ConversationTarget items, with
 * sub-communities taking priority. A failure is logged and returned as LoadResult.Error rather
 * than thrown.
 */
package communitycontent

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.feed.ConversationTarget
import app.fetch.MiviViaRepository
import app.messaging.ConversationId
import app.projection.SortOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2

class CommunityContentListPagingSource(
    private val conversationID: ConversationId,
    private val sortOrder: SortOrder
) : PagingSource<Long, ConversationTarget>() {
    /**
     * Uses the anchor position as the key, or 0 with no anchor; load reads the key only on Append,
     * so a refresh still fetches from offset 0 whatever this returns.
     */
    override fun getRefreshKey(state: PagingState<Long, ConversationTarget>): Long? {
        val ret = state.anchorPosition?.toLong() ?: 0L
        if (Logger2.treeCount() > 0)
            Logger2.debug(null, "getRefreshKey $ret")
        return ret
    }

    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, ConversationTarget> {
        return withContext(Dispatchers.IO) {
            try {
                // Refresh and Prepend both fetch from offset 0; only appends continue from the key
                // the previous page handed out.
                val offset = when (params) {
                    is LoadParams.Append -> {
                        params.key
                    }
                    else -> 0L
                }
                // prevKey is one below the offset, so offset 20 gives 19; the first page at offset
                // 0 gets null, so nothing is loaded before it.
                val start = if (offset != 0L)
                    offset - 1
                else
                    null
                val page = MiviViaRepository.fetchCommunityContent(conversationID, params.loadSize.toLong(), offset, sortOrder)
                // A next value of 0 or less gives a null nextKey, which stops further appends.
                val nextKey = if (page.next > 0)
                    page.next
                else
                    null

                if (Logger2.treeCount() > 0)
                    Logger2.debug(null, "CommunityContentListPagingSource#load got ${page.subCommunities?.size} subcommunities & ${page.postSummaries?.size} post summaries")

                // When both lists are present, only the sub-communities are returned and the post
                // summaries of that page are dropped.
                if (page.subCommunities != null) {
                    if (Logger2.treeCount() > 0)
                        Logger2.debug(null, "CommunityContentListPagingSource#load mapping subcommunities")
                    page.subCommunities!!.map {
                        ConversationTarget.Conversation(it)
                    }.run {
                        return@withContext LoadResult.Page(this, start, nextKey)
                    }
                }
                if (page.postSummaries != null) {
                    if (Logger2.treeCount() > 0)
                        Logger2.debug(null, "CommunityContentListPagingSource#load mapping postSummaries")
                    page.postSummaries!!.map {
                        ConversationTarget.PostSummary(it)
                    }.run {
                        return@withContext LoadResult.Page(this, start, nextKey)
                    }
                }
                if (Logger2.treeCount() > 0)
                    Logger2.debug(null, "CommunityContentListPagingSource#load attempting to return empty page")
                // With neither list present, an empty page is returned that still carries nextKey,
                // so appending can go on past it.
                LoadResult.Page(emptyList(), start, nextKey)
            } catch (e: Exception) {
                Logger2.error(e)
                LoadResult.Error(e)
            }
        }
    }
}

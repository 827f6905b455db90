/*
 * Pages conversations from MiviViaRepository by offset on the IO dispatcher. Only append loads use
 * their key; refresh and prepend always start at offset 0. A non-positive next from the repository
 * ends paging.
 */
package communities

import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import app.fetch.MiviViaRepository
import app.messaging.Conversation

class CommunitiesPagingSource() :
    PagingSource<Long, Conversation>() {
    override fun getRefreshKey(state: PagingState<Long, Conversation>): Long? {
        return state.anchorPosition?.toLong() ?: 0L
    }

    override suspend fun load(params: LoadParams<Long>): LoadResult<Long, Conversation> =
        withContext(Dispatchers.IO) {
            try {
                val offset: Long =
                    if (params is LoadParams.Append) { // APPEND
                        params.key
                    } else {
                        0L
                    }
                val loadSize = params.loadSize

                val page = MiviViaRepository.fetchCommunities(loadSize.toLong(), offset)

                val next =
                    if (page.next > 0L) page.next
                    else null

                // Example: an append at key 40 that returns page.next 60 gives prevKey 39 and
                // nextKey 60.
                LoadResult.Page(
                    page.communities,
                    prevKey = if (offset == 0L) null else offset - 1,
                    nextKey = next,
                )
            } catch (e: Exception) {
                // Any exception becomes LoadResult.Error, so Paging shows an error state instead
                // of the call throwing.
                Logger2.logException(e)
                LoadResult.Error(e)
            }
        }
}

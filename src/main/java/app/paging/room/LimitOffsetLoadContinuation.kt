package app.paging.room

import androidx.paging.PagingSource
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.withTransaction

suspend fun <Value: Any> LimitOffsetPagingSource<Value>.load(params: PagingSource.LoadParams<Int>): PagingSource.LoadResult<Int, Value> {
    // The flag ensures the observer is added only once, even when loads race.
    if (registered.compareAndSet(false, true)) {
        db.invalidationTracker.addWeakObserver(observer)
    }
    val tempCount = itemCount.get()
    // a negative count means the first load has not happened yet
    if (tempCount < 0) {
        // One transaction makes the count and the first page come from the same snapshot.
        return db.withTransaction {
            // count the rows, cache the count and load the first page against it
            val count = db.query(LimitOffsetPagingSource.getCountQuery(sqLiteQuery)).use { cursor ->
                if (cursor.moveToFirst()) cursor.getInt(0) else 0
            }
            itemCount.set(count)
            queryDatabase(params, count)
        }
    }
    val loadResult = queryDatabase(params, tempCount)
    // Pending invalidations are flushed so that a table change during this query is seen before
    // `invalid` is read.
    db.invalidationTracker.refreshVersionsSync()
    return if (invalid) PagingSource.LoadResult.Invalid() else loadResult
}

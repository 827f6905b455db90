package app.normebex.continuations

import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

suspend fun NormeBexReceiveViewModel.refreshData() {
    loadingFlow.emit(true)

    syncStarDrops()

    // The sync and the fetches run one after another, never in parallel.
    withContext(Dispatchers.IO) {
        fetchTransfers()
    }

    withContext(Dispatchers.IO) {
        fetchCompleted()
    }

    loadingFlow.emit(false)
}

/**
 * Runs one of the view models' Java coroutine blocks (a SuspendLambda) in the current coroutine.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun runJob(block: Any) = coroutineScope {
    (block as suspend CoroutineScope.() -> Unit)(this)
}

/** Indexes the running transfer streams by root chunk. */
suspend fun NormeBexReceiveViewModel.syncStarDrops() = runJob(UpdateTransferAgentsMapContinuation(this, null))

/** Reloads the drop conversations into the list. */
private suspend fun NormeBexReceiveViewModel.fetchTransfers() = runJob(InitReceivedStarDropsContinuation(this, null))

/** Adds the completed drops kept in the completed conversation. */
private suspend fun NormeBexReceiveViewModel.fetchCompleted() = runJob(GetAllInboundCompletedDropsContinuation(this, null))

package app.normebex.continuations

import io.society.ui.normebex.viewmodels.NormeBexSendingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NormeBexSendingViewModel.refreshData() {
    loadingFlow.emit(true)

    // Each fetch runs on IO in turn. An exception skips the rest, including emitting false.
    withContext(Dispatchers.IO) {
        fetchOutbound()
    }

    withContext(Dispatchers.IO) {
        fetchSentCompleted()
    }

    withContext(Dispatchers.IO) {
        fetchSentInit()
    }

    loadingFlow.emit(false)
}

/** Records the running send transfers by root chunk. */
private suspend fun NormeBexSendingViewModel.fetchOutbound() = runJob(UpdateSendingStatusMapContinuation(this, null))

/** Adds the completed sends kept in the completed conversation. */
private suspend fun NormeBexSendingViewModel.fetchSentCompleted() = runJob(GetAllOutboundCompletedDropsContinuation(this, null))

/** Reloads this identity's drop conversations into the list. */
private suspend fun NormeBexSendingViewModel.fetchSentInit() = runJob(InitSentStarDropsContinuation(this, null))

package app.normebex.continuations

import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel
import kotlinx.coroutines.Dispatchers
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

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

package app.garratia

import app.callbacks2.CallbackHolder
import io.society.ui.garratia.viewmodels.GarraTiaViewModel

/**
 * Coroutine: Notify ViewModel that migration is finished.
 *
 * Extracted from GarraTiaViewModel.finish()
 *
 * Emits the result of garraTiaFinishedCallback(true) to the
 * ViewModel's event flow.
 *
 * @param viewModel The [GarraTiaViewModel]
 */
suspend fun GarraTiaFinishCoroutine(viewModel: GarraTiaViewModel) {
    // The event sent is the callback's result for true, not the flag itself.
    viewModel.events.emit(
        CallbackHolder.callback(true)
    )
}

/*
 * Resets the view model's deletion state by emitting DEFAULT to deletionEmitter when invoked.
 */
package app.media2

import io.society.ui.common.MediaViewModel

class ClearDataContinuation(private val viewModel: MediaViewModel) {

    suspend operator fun invoke() {
        viewModel.deletionEmitter.emit(MediaViewModel.MediaDeletionState.DEFAULT)
    }
}

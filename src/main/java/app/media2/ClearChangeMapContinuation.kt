/*
 * Clears the view model's data map by emitting a new empty HashMap when invoked.
 */
package app.media2

import io.society.ui.common.MediaViewModel

class ClearChangeMapContinuation(private val viewModel: MediaViewModel) {

    suspend operator fun invoke() {
        viewModel.dataMapFlow.emit(HashMap())
    }
}

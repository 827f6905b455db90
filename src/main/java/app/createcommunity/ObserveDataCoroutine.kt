package app.createcommunity

import androidx.lifecycle.flowWithLifecycle
import io.society.ui.affiliatestudio.CreateCommunityFragment

/** Observes background actions and view state actions. */
suspend fun CreateCommunityFragment.observeData() {
	// Collection stops below STARTED and restarts when the fragment starts again.
	viewModel.uiState
		.flowWithLifecycle(lifecycle)
		.collect(ObserveDataCollector(this))
}

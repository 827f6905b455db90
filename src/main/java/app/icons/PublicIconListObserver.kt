/*
 * Collects the public icon list view model's state while the fragment's lifecycle is at least
 * STARTED, and reacts to each state. Loaded icons go to the adapter, and Failed or Refreshing
 * closes the activity. Other states are ignored.
 */
package app.icons

import androidx.lifecycle.flowWithLifecycle
import io.society.ui.settings.PublicIconListFragment
import io.society.ui.settings.PublicIconListViewModel
import kotlinx.coroutines.flow.FlowCollector

class PublicIconListObserver(
    private val fragment: PublicIconListFragment,
) {

    /**
     * Both lazies are cast to concrete types, so any other type throws ClassCastException.
     */
    suspend fun observe() = (fragment.viewModelLazy.value as PublicIconListViewModel).state.flowWithLifecycle(fragment.lifecycle)
        .collect(PublicIconStateCollector(fragment))

    private class PublicIconStateCollector(
        private val fragment: PublicIconListFragment,
    ) : FlowCollector<PublicIconsState> {

        override suspend fun emit(value: PublicIconsState) = when (value) {
            is PublicIconsState.Empty, is PublicIconsState.Loading -> Unit
            is PublicIconsState.Loaded -> (fragment.adapterLazy.value as PublicIconAdapter).setItems(value.icons)
            is PublicIconsState.Failed, is PublicIconsState.Refreshing ->
                fragment.requireActivity().finish()
            else -> Unit
        }
    }
}

package app.icons

import androidx.lifecycle.flowWithLifecycle
import io.society.ui.settings.PublicIconListFragment
import kotlinx.coroutines.flow.FlowCollector

class PublicIconListObserver(
    private val fragment: PublicIconListFragment,
) {

    /**
     * With the default minimum state, this collects only while the fragment lifecycle is at least
     * STARTED.
     */
    suspend fun observe() = fragment.vm.state.flowWithLifecycle(fragment.lifecycle)
        .collect(PublicIconStateCollector(fragment))

    private class PublicIconStateCollector(
        private val fragment: PublicIconListFragment,
    ) : FlowCollector<PublicIconsState> {

        // Empty and Loading leave the adapter's current items unchanged. Failed and Refreshing
        // both finish the host activity.
        override suspend fun emit(value: PublicIconsState) = when (value) {
            PublicIconsState.Empty, PublicIconsState.Loading -> Unit
            is PublicIconsState.Loaded -> fragment.adapter.setItems(value.icons)
            is PublicIconsState.Failed, PublicIconsState.Refreshing ->
                fragment.requireActivity().finish()
        }
    }
}

package app.recyclerview

import logging.Logger2
import app.util3.setGone
import app.util3.setVisible
import io.society.common.recyclerview.viewmodels.RecyclerStateViewModel.RecyclerState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the recycler state and shows the matching loading or error layout.
 */
internal class RecyclerStateLoadingCollectorJob(private val holder: RecyclerStateItemViewHolder) {
    /**
     * A method to invoke the coroutine to collect items from the StateFlow.
     */
    suspend fun start() {
        // Suspends for as long as footerState emits, so cancel the calling coroutine to stop
        // collecting.
        holder.viewModel.footerState.collect(RecyclerStateLoadingCollector(holder))
    }

    /**
     * A custom coroutine collector that toggles the state layouts.
     *
     * @property holder A holder for the loading UI of the recycler view.
     */
    private class RecyclerStateLoadingCollector(private val holder: RecyclerStateItemViewHolder) :
        FlowCollector<RecyclerState> {

        override suspend fun emit(value: RecyclerState) {
            // The message string is built only when at least one logger is registered.
            if (Logger2.loggerCount() > 0) {
                Logger2.log(null, "collected recyclerState $value")
            }

            // States are matched by their declaration order.
            when (value.ordinal) {
                // Ordinal 0 hides all three layouts. Reordering RecyclerState silently
                // changes which layout each state shows.
                0 -> {
                    holder.binding.apply {
                        recyclerStateLoadingNoCore.setGone()
                        recyclerStateLoading.setGone()
                        recyclerStateError.setGone()
                    }
                }

                // For ordinals 1 to 8, exactly one of the three layouts is visible.
                1, 3 -> {
                    holder.binding.apply {
                        recyclerStateLoadingNoCore.setGone()
                        recyclerStateLoading.setVisible()
                        recyclerStateError.setGone()
                    }
                }

                2, 4 -> {
                    holder.binding.apply {
                        recyclerStateLoadingNoCore.setVisible()
                        recyclerStateLoading.setGone()
                        recyclerStateError.setGone()
                    }
                }

                // Ordinals 5 to 8 all share the same error layout.
                5, 6, 7, 8 -> {
                    holder.binding.apply {
                        recyclerStateLoadingNoCore.setGone()
                        recyclerStateLoading.setGone()
                        recyclerStateError.setVisible()
                    }
                }

                else -> {
                    // Any ordinal past 8 leaves whatever layout is already showing.
                    Unit
                }
            }
        }
    }
}

package app.recyclerview

import app.listener2.AppHelpersKt.dpToPxFloat
import io.society.common.recyclerview.viewmodels.RecyclerStateViewModel.RecyclerState
import kotlinx.coroutines.flow.FlowCollector

/**
 * A custom coroutine to collect values of recycler view to apply the size of the animation views.
 *
 * @property holder A holder for recycler view items.
 */
internal class RecyclerStateSizeCollectorJob(private val holder: RecyclerStateItemViewHolder) {
    /**
     * A method to start the coroutine.
     */
    suspend fun start() {
        holder.viewModel.footerState.collect(RecyclerStateSizeCollector(holder))
    }

    /**
     * A custom coroutine collector that sizes the animation views.
     *
     * @property holder A holder for the loading UI of the recycler view.
     */
    private class RecyclerStateSizeCollector(private val holder: RecyclerStateItemViewHolder) :
        FlowCollector<RecyclerState> {

        override suspend fun emit(value: RecyclerState) {
            // States are matched by their declaration order.
            when (value.ordinal) {
                // Ordinals 3 and 4 shrink both animations to 50dp squares. Every other state
                // restores 200dp through applyFixedSize, so each emission resets the size.
                3, 4 -> {

                    val setAnimationHeight = dpToPxFloat(50)
                    val setAnimationWidth = dpToPxFloat(50)
                    val stateAnimParams = holder.binding.stateAnimation.layoutParams
                    // toInt truncates the pixel value. For example, 50dp at density 2.75 is 137.5,
                    // which becomes 137.
                    stateAnimParams.height = setAnimationHeight.toInt()
                    stateAnimParams.width = setAnimationWidth.toInt()
                    val loadingAnimParams = holder.binding.loadingAnimation.layoutParams
                    loadingAnimParams.height = setAnimationHeight.toInt()
                    loadingAnimParams.width = setAnimationWidth.toInt()
                    // Assigning layoutParams back requests a new layout; mutating the object alone
                    // would not.
                    holder.binding.stateAnimation.layoutParams = stateAnimParams
                    holder.binding.loadingAnimation.layoutParams = loadingAnimParams
                }

                else -> RecyclerStateItemViewHolder.applyFixedSize(holder)
            }
        }
    }
}

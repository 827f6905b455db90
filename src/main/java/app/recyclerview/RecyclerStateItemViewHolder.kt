/*
 * Provides the list item that shows a recycler's loading and error state. Construction inflates
 * item_recycler_state, binds a RecyclerStateViewModel that holds the retry callback, and sets the
 * retry layout's height. applyFixedSize is a separate helper that sets both animation views to a
 * 200 dp square.
 */
package app.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.databinding.RecyclerStateBinding
import app.listener2.AppHelpersKt.dpToPxFloat
import app.listener2.AppHelpersKt.numberToPx
import io.society.R
import io.society.common.recyclerview.viewmodels.RecyclerStateViewModel

internal class RecyclerStateItemViewHolder(
    parent: ViewGroup,
    val fullHeight: Boolean,
    onRetry: () -> Unit
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        R.layout.item_recycler_state,
        parent,
        false,
    )
) {
    val binding = RecyclerStateBinding.bind(itemView)
    /**
     * The retry callback is handed to this view model, which the binding exposes to the layout.
     */
    val viewModel = RecyclerStateViewModel(onRetry)

    init {
        binding.viewModel = viewModel
        // With fullHeight the retry layout fills its parent; otherwise it gets a fixed height from
        // numberToPx(100.0).
        val fullScreenOrCustomHeight = if (fullHeight) MATCH_PARENT else numberToPx(100.0)

        binding.retryLayout.apply {
            updateLayoutParams { this.height = fullScreenOrCustomHeight }
        }
    }

    companion object {
        /**
         * A method to assign the fixed width and height of the animation views.
         */
        fun applyFixedSize(holder: RecyclerStateItemViewHolder) {
            val setAnimationHeight = dpToPxFloat(200)
            val setAnimationWidth = dpToPxFloat(200)
            val stateAnimParams = holder.binding.stateAnimation.layoutParams
            stateAnimParams.height = setAnimationHeight.toInt()
            stateAnimParams.width = setAnimationWidth.toInt()
            val loadingAnimParams = holder.binding.loadingAnimation.layoutParams
            loadingAnimParams.height = setAnimationHeight.toInt()
            loadingAnimParams.width = setAnimationWidth.toInt()
            // Reassigning layoutParams, not only mutating them, makes each view request a new
            // layout with the 200 dp size.
            holder.binding.stateAnimation.layoutParams = stateAnimParams
            holder.binding.loadingAnimation.layoutParams = loadingAnimParams
        }
    }
}

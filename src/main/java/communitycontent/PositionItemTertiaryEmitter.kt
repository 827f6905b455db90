/*
 * Emits the holder's position and its item into the adapter's vote flow rather than the content
 * flow.
 */
package communitycontent

import androidx.recyclerview.widget.RecyclerView
import logging.Logger2
import app.binding.BindingViewHolder
class PositionItemTertiaryEmitter(private val viewHolder: BindingViewHolder<*>, private val adapter: CommunityListAdapter) {

    suspend operator fun invoke() {
        // NO_POSITION means the holder has no adapter position now, so nothing is emitted.
        if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            if (Logger2.logLevel() > 0) Logger2.log(null, "Pos not valid")
            return
        }
        adapter.getItemAt(viewHolder.bindingAdapterPosition)?.let { item ->
            adapter.voteFlow.emit(viewHolder.bindingAdapterPosition to item)
        }
    }
}

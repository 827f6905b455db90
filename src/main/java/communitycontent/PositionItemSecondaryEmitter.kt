/*
 * Follows the same path as PositionItemEmitter: it reads the holder's position, looks up its item
 * and emits the pair into the content flow.
 */
package communitycontent

import androidx.recyclerview.widget.RecyclerView
import logging.Logger2
import app.binding.BindingViewHolder
class PositionItemSecondaryEmitter(private val viewHolder: BindingViewHolder<*>, private val adapter: CommunityListAdapter) {

    suspend operator fun invoke() {
        if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            if (Logger2.logLevel() > 0) Logger2.log(null, "Pos not valid")
            return
        }
        // let skips the emit when no item exists at that position.
        adapter.getItemAt(viewHolder.bindingAdapterPosition)?.let { item ->
            adapter.contentFlow.emit(viewHolder.bindingAdapterPosition to item)
        }
    }
}

package communitycontent

import androidx.recyclerview.widget.RecyclerView
import logging.Logger2
import app.binding.BindingViewHolder

/**
 * Emits the item under the holder to itemSelectionFlow, which the content list collects to open
 * the tapped community or post. Nothing is emitted for NO_POSITION or a null item.
 */
class ItemSelectionCoroutine(private val viewHolder: BindingViewHolder<*>, private val adapter: CommunityListAdapter) {

    suspend operator fun invoke() {
        if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            if (Logger2.logLevel() > 0) Logger2.log(null, "Pos not valid")
            return
        }
        val item = adapter.getItemAt(viewHolder.bindingAdapterPosition)
        if (item != null) {
            adapter.itemSelectionFlow.emit(item)
        }
    }
}

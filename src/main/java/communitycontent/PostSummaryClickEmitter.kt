/*
 * Sends the post shown in a view holder to the adapter's event channel when the holder has a valid
 * position.
 */
package communitycontent

import androidx.recyclerview.widget.RecyclerView
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel
import logging.Logger2
import app.binding.BindingViewHolder
class PostSummaryClickEmitter(private val viewHolder: BindingViewHolder<*>, private val adapter: CommunityListAdapter) {

    suspend operator fun invoke() {
        if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            if (Logger2.logLevel() > 0) Logger2.log(null, "Pos not valid")
            return
        }
        // The cast requires a post summary item; another item type, or no item, makes it throw.
        val item = adapter.getItemAt(viewHolder.bindingAdapterPosition) as PostSummaryListItemViewModel
        if (Logger2.logLevel() > 0) Logger2.log(null, "Emitting post item click on ${item.authorName.value}")
        adapter.eventChannel.emit(item)
    }
}

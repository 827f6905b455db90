/*
 * Sends the post at a view holder's current list position, paired with that position, into the
 * adapter's content flow.
 */
package communitycontent

import androidx.recyclerview.widget.RecyclerView
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel
import logging.Logger2
import app.binding.BindingViewHolder
class ItemPositionBroadcaster(private val viewHolder: BindingViewHolder<*>, private val adapter: CommunityListAdapter) {

    suspend operator fun invoke() {
        if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            if (Logger2.logLevel() > 0) Logger2.log(null, "Pos not valid")
            return
        }
        val item = adapter.getItemAt(viewHolder.bindingAdapterPosition)
        // The item must be a PostSummaryListItemViewModel; any other item type makes the cast
        // throw.
        adapter.contentFlow.emit(viewHolder.bindingAdapterPosition to item as PostSummaryListItemViewModel)
    }
}

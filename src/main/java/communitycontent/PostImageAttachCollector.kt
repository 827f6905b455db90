/*
 * Relays image clicks inside a post summary cell to the list adapter. The outer invoke suspends
 * for as long as the media adapter's debounced flow runs. For each item it runs the nested
 * emitter, which looks up the cell's current post and emits it, with the image's position, into
 * the adapter's selection flow.
 */
package communitycontent

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PostSummaryListItemBinding
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel
import kotlinx.coroutines.flow.collectLatest
import logging.Logger2
import app.postsummary.coroutines.PostMediaAdapter as PostImageAdapter
import app.postsummary.coroutines.PostImageItem
import app.binding.BindingViewHolder
class PostImageAttachCollector(
    private val binding: ViewDataBinding,
    private val viewHolder: BindingViewHolder<*>,
    private val adapter: CommunityListAdapter,
) {

    suspend operator fun invoke() {

        val castBinding = binding as PostSummaryListItemBinding
        val mediaAdapter = castBinding.authorSection.profileImage.adapter as PostImageAdapter
        // collectLatest cancels an emission still in progress when a newer item arrives.
        mediaAdapter.debouncedItems.collectLatest { item -> PostImageClickEmitter(viewHolder, adapter)(item) }
    }

    class PostImageClickEmitter(private val viewHolder: BindingViewHolder<*>, private val adapter: CommunityListAdapter) {

        suspend operator fun invoke(item: PostImageItem) {
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                if (Logger2.logLevel() > 0) Logger2.log(null, "Pos not valid")
                return
            }
            val postItem = adapter.getItemAt(viewHolder.bindingAdapterPosition) as PostSummaryListItemViewModel
            if (Logger2.logLevel() > 0) Logger2.log(null, "Emitting picture item click on ${postItem.authorName.value}")
            // The position here is the image's position from the media item, not the cell's list
            // position.
            val positionedItem = CommunityListAdapter.PositionedItem(item.position, postItem)
            adapter.selectionFlow.emit(positionedItem)
        }
    }
}

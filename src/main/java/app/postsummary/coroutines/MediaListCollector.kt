/*
 * Collects throttled click events from the fragment's media adapter and turns them into view model
 * actions. An add cell starts adding new media. An image cell removes its media from the list,
 * then refreshes the empty flag and the count and posts UPDATE_MEDIA_LIST. Events that arrive
 * while the loading flag is true or null are dropped.
 */
package app.postsummary.coroutines

import app.feed.AddCellItem
import app.feed.PostImageItem
import io.society.ui.communities.postsummarylist.CreateAndEditPostFragment
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel

class MediaListCollector(private val fragment: CreateAndEditPostFragment) {

    suspend operator fun invoke() {
        fragment.mediaAdapter.throttledEvents.collect { item ->
            // Media list changes are ignored while loading
            if (fragment.viewModel.isLoadingState.value == false) {
                when (item) {
                    is AddCellItem -> fragment.viewModel.newDrawableFabPressed(fragment.requireView())
                    is PostImageItem -> {
                        val cell = item.cell
                        // A PostImageItem with no cell is ignored.
                        cell?.let { media ->
                            fragment.viewModel.mediaItems.remove(media)
                            // These run after the removal so observers see the new list; removing
                            // the only item gives isMediaEmpty true and mediaCount 0.
                            fragment.viewModel.isMediaEmpty.value = fragment.viewModel.mediaItems.isEmpty()
                            fragment.viewModel.mediaCount.value = fragment.viewModel.mediaItems.size
                            fragment.viewModel.events.value = CreateAndEditPostViewModel.PostEvent.UPDATE_MEDIA_LIST
                        }
                    }
                    else -> {}
                }
            }
        }
    }
}

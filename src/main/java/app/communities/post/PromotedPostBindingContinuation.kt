/*
 * Collects the promoted post's header-gallery debounced items, opening the image viewer for each
 * through PromotedPostBindingCollector; the cast throws unless the recycler's adapter is a
 * PostMediaAdapter.
 */
package app.communities.post

import app.databinding.PostListItemBinding4
import app.postsummary.coroutines.PostMediaAdapter
import app.binding.BindingViewHolder
suspend fun PromotedPostBindingContinuation(
    binding: PostListItemBinding4,
    adapter: PostAdapter,
    holder: BindingViewHolder<*>
) {
    (binding.headerBinding.imageList.recyclerView
        .adapter as PostMediaAdapter)
        .debouncedItems
        .collect(PromotedPostBindingCollector(binding, adapter, holder))
}

/*
 * Collects the post gallery's debounced items, passing each to PostBindingCollector; the cast
 * throws unless the recycler's adapter is a PostMediaAdapter.
 */
package app.communities.post

import app.databinding.PostListItemBinding2
import app.postsummary.coroutines.PostMediaAdapter

suspend fun PostBindingContinuation(binding: PostListItemBinding2, adapter: PostAdapter) {
    (binding.imageGallery.imageList.recyclerView
        .adapter as PostMediaAdapter)
        .debouncedItems
        .collect(PostBindingCollector(adapter))
}

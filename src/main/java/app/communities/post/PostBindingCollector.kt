/*
 * Forwards each emitted gallery item's position to the adapter's callback as a position change.
 */
package app.communities.post

import app.postsummary.coroutines.PostImageItem
import kotlinx.coroutines.flow.FlowCollector

class PostBindingCollector(private val adapter: PostAdapter) : FlowCollector<PostImageItem> {

    override suspend fun emit(value: PostImageItem) {
        adapter.callback.onPositionChanged(value.position)
    }
}

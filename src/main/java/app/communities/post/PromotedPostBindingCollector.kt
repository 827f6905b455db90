/*
 * Opens ChatImageActivity when a promoted post's gallery emits an item. The activity receives the
 * holder's post id and the item's position as intent extras.
 */
package app.communities.post

import android.content.Intent
import app.databinding.PostListItemBinding4
import app.postsummary.coroutines.PostImageItem
import app.binding.BindingViewHolder
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel
import io.society.ui.image.ChatImageActivity
import kotlinx.coroutines.flow.FlowCollector

class PromotedPostBindingCollector(
    private val binding: PostListItemBinding4,
    private val adapter: PostAdapter,
    private val holder: BindingViewHolder<*>
) : FlowCollector<PostImageItem> {

    override suspend fun emit(value: PostImageItem) {
        // Starts the activity from the content view's context.
        val context = binding.contentLayout.context
        val conversationId =
            (holder.item as PostListItemViewModel).postID
        val position = value.position
        // Open the tapped image of this post's gallery
        val intent = Intent(context, ChatImageActivity::class.java)
        intent.putExtra("io.society.ui.SocietyImageActivity_IMAGE_KEY", conversationId.toString())
        intent.putExtra("io.society.ui.SocietyImageActivity_IMAGE_POSITION_KEY", position)
        context.startActivity(intent)
    }
}

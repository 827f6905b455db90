package observer

import androidx.lifecycle.Observer
import app.messaging.ConversationId
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel
import io.society.ui.communities.postsummarylist.viewmodels.CreateAndEditPostViewModel.PostEvent

/**
 * Turns the id of the saved post (created or edited) into the editor's FINISH event, on which the
 * screen takes the user to the post.
 */
class ConversationChangedObserver(private val viewModel: CreateAndEditPostViewModel) : Observer<ConversationId> {
    override fun onChanged(value: ConversationId) {
        viewModel.events.value = PostEvent.FINISH
    }
}

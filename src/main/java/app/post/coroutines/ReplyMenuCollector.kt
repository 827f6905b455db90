/*
 * Turns each reply the adapter emits into an option menu: the reply is stored on the fragment, and
 * its message id's type picks the string resources passed to showReplyOptions.
 */
package app.post.coroutines

import io.society.R
import io.society.ui.communities.post.viewmodels.items.ReplyItemViewModel
import io.society.ui.communities.post.views.PostFragment
import kotlinx.coroutines.flow.FlowCollector

internal class ReplyMenuCollector(private val fragment: PostFragment): FlowCollector<ReplyItemViewModel> {
    override suspend fun emit(value: ReplyItemViewModel) {
        // Set before the menu is shown, so the fragment holds the reply the options belong to.
        fragment.selectedReply = value.reply
        (value.reply.messageID.let { key ->
            fragment.replyListViewModel.let { model ->
                val isCommunityKey = model.miviVia.isConnection(key.type)
                // Order matters: a type matching the local owner gets edit and delete even if it
                // also counts as a connection.
                when {
                    key.hasType(model.miviVia.getLocalOwner()) -> listOf(R.string.edit_reply, R.string.delete_reply)
                    isCommunityKey -> listOf(R.string.remove_connection, R.string.report_reply, R.string.outcast_reply, R.string.outcast_user)
                    else -> listOf(R.string.report_reply, R.string.outcast_reply, R.string.outcast_user)
                }
            }
        }).also { fragment.showReplyOptions(it) }
    }
}

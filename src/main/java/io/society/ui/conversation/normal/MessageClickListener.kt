/*
 * Handles long presses on chat rows. It finds the row at the pressed position in the paging data
 * and resolves the sender's endpoint. It also resolves the endpoints that have a last-seen entry
 * for the message, then asks the chat view to show who read it. Short clicks do nothing.
 */
package io.society.ui.conversation.normal

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.chat2.ChatMessageRow
import kotlinx.coroutines.launch
import ui.list.ItemListener
import app.transfer.MessageKey
import app.transfer.MessageManager

class MessageClickListener(
    private val fragment: ChatFragment
) : ItemListener {
    override fun onItemClicked(
        view: View,
        position: Int
    ) {}

    override fun onItemLongClicked(
        view: View,
        position: Int
    ): Boolean {
        // The work runs in the view lifecycle scope, so it is cancelled when the fragment's view
        // is destroyed. The row lookup first waits for the paging flow to be ready.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            val messageItem = fragment.pagingFlow.await().getItemAt(position)
            // Rows that are not ChatMessageRow are ignored.
            if (messageItem is ChatMessageRow) {
                val sender = MessageKey.fromString(messageItem.messageId).type
                fragment.chatViewModel.run {
                    val message = interactor.getMessage(MessageKey.fromString(messageItem.messageId))
                    val node = interactor.getEndpointForFederation(sender)
                    // A message that cannot be found gives an empty reader list, and last-seen
                    // keys with no endpoint are dropped by mapNotNull.
                    val readers = if (message != null) {
                        ArrayList(MessageManager.getMetaData(message.key).lastSeen.keys).mapNotNull {
                            interactor.getEndpoint(it)
                        }
                    } else emptyList()
                    chatView?.showReadBy(node, readers)
                }
            }
        }
        // Returns true at once, before the coroutine finishes, so the long click counts as
        // handled.
        return true
    }
}

/*
 * Handles swipe gestures on chat rows. Each gesture looks up the adapter item at the swiped
 * position inside a coroutine tied to the fragment's view lifecycle. Anything that is not a
 * ChatMessageRow is ignored. Swiping left deletes the user's own message with undo; for other
 * senders it offers a dialog to block the sender or delete. Swiping right, when subscribed, stores
 * a copy of the message in chatViewModel.lastMessage and reports the selection; otherwise it asks
 * the user to subscribe.
 */
package app.chat3

import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.chat2.ChatMessageRow
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.text.JsonObject
import app.ui.dialog3.StarAlertDialog
import app.wire.OSAdapter
import io.society.R
import io.society.ui.conversation.normal.ChatFragment
import kotlinx.coroutines.launch
import swipe.SwipeActions

class SwipeActionHandler(private val fragment: ChatFragment) : SwipeActions {
    // Destructive action: delete own messages, otherwise offer blocking the sender or deleting
    override fun onSwipeLeft(context: Context, position: Int) {
        // A coroutine is needed because pagingFlow.await suspends, and the lifecycle scope cancels
        // the work once the view is destroyed.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            try {
                // The position may be stale by the time this runs; getItemAt then throws
                // IndexOutOfBoundsException, which is caught below.
                val item = fragment.pagingFlow.await().getItemAt(position)
                if (item !is ChatMessageRow) {
                    return@launch
                }

                // The keys are compared as strings, so a selection made by a right swipe is
                // cleared when that same message is swiped away.
                if (item.messageId == fragment.chatViewModel.lastMessage?.key?.toString()) {
                    fragment.chatViewModel.lastMessage = null
                }
                // The owner is the type part of the parsed key, and it is compared with the local
                // owner.
                val owner = MessageKey.fromString(item.messageId).type
                if (owner == OSAdapter.getInstance().localOwner) {
                    fragment.deleteWithUndo(item, position)
                } else {
                    StarAlertDialog(context).run {
                        setMessageRes(R.string.what_would_you_like_to_do)
                        // Dismissing the dialog without choosing leaves the message and the sender
                        // untouched.
                        dialog.setCancelable(true)
                        setConfirmButton(R.string.block_user, R.color.mivivia_red) { fragment.chatViewModel.interactor.miviVia.revokeFederation(owner, true) }
                        setCancelButton(R.string.outcast_message) { fragment.deleteWithUndo(item, position) }
                        show()
                    }
                }
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
    }

    // Constructive action: select the message when subscribed, otherwise ask to subscribe
    override fun onSwipeRight(context: Context, position: Int) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            // Only the lookup is guarded here; errors in the later steps are not caught.
            val item = try {
                fragment.pagingFlow.await().getItemAt(position)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
                return@launch
            }
            if (item !is ChatMessageRow) {
                return@launch
            }
            fragment.chatViewModel.run {
                // This view is used only by the subscribe snackbar.
                val contentView = fragment.view?.findViewById<View>(R.id.contentConversation)!!
                if(subscribedState.value == true) {
                    // An unknown message ends the block early, leaving lastMessage unchanged and
                    // making no selection.
                    val message = interactor.getMessage(MessageKey.fromString(item.messageId)) ?: return@run
                    // lastMessage becomes null when miviVia finds no match; it is a copy (through
                    // its data map), so later changes to the stored message can be compared with it.
                    lastMessage = miviVia.findMessage(message.key, false)?.let { ChunkRecord.fromDataMap(it.toDataMap()) }
                    // lastMessage is set even when chatView is null and no callback fires.
                    chatView?.onMessageSelected(message)
                } else {
                    showSubscribeSnackbar(contentView)
                }
            }
        }
    }
}

/*
 * Turns one click into one chat action, chosen by the integer fixed at construction. 0 refreshes
 * message counts, 1 cancels an edit, 2 hides the scroll-to-bottom card and waits on the list's
 * animations, and 3 opens the media chooser. Any other value sends the typed text, either as a new
 * message or as an edit. All state is reached through the fragment and its chatViewModel. Views
 * are looked up at click time with !!, so clicks must arrive while the fragment's view exists.
 */
package app.chat3

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatState
import chatmodel.EditMessageViewModel
import app.content.PickerOptions
import app.ui.ContextUtils
import io.society.R
import io.society.customviews.ImageAwareEditText
import io.society.ui.conversation.normal.ChatFragment

/**
 * Click handler for the chat screen's buttons; [actionId] selects which button it serves.
 */
class ChatActionClickListener(private val fragment: ChatFragment, private val actionId: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            0 -> fragment.chatViewModel.updateMessageCounts()
            2 -> {
                fragment.hideScrollToBottomCard()
                fragment.chatViewModel.runAfterItemAnimations(fragment.view?.findViewById<RecyclerView>(R.id.listConversation)!!)
            }
            3 -> {
                val context = v.context
                // The limit is strict: with 9 items the chooser opens, and with 10 or more only
                // MediaLimitMessage is posted to the UI thread.
                if (fragment.chatViewModel.interactor.bodyPartItems.size < 10) {
                    val pickerOptions = PickerOptions.INSTANCE.buildPickerOptions()
                    val values = pickerOptions.map { fragment.getString(it) }
                    val options = values.toTypedArray()
                    // The whole options array goes to the handler along with the tapped index, so
                    // the handler can map the index back to its label.
                    AlertDialog.Builder(context).setTitle(context.getString(R.string.add_media)).setItems(options) { dialog, which -> fragment.onMediaOptionSelected(options, fragment, context, dialog, which) }.show()
                } else {
                    ContextUtils.runOnUiThread(fragment, MediaLimitMessage(context))
                }
            }
            1 -> {
                fragment.chatViewModel.lastMessage = null
                fragment.resetEditUI(true)
            }
            else -> {
                // Only an explicit true counts as editing; a missing instance or a null value
                // falls through to a plain send.
                val loading = EditMessageViewModel.instance?.isEditing?.value == true
                val text = fragment.view?.findViewById<ImageAwareEditText>(R.id.etMessageInput)!!.text.toString()

                if(loading) {
                    val selectedData = EditMessageViewModel.instance?.editedMessage?.value
                    // Editing with no edited message sends nothing and shows an error toast built
                    // from the update-action string.
                    if(selectedData != null) {
                        // An edit passes selectedData and true, while a new message passes null
                        // and false; both take the share switch state and the same dismiss
                        // callback.
                        fragment.chatViewModel.sendMessage(text, fragment.view?.findViewById<CoordinatorLayout>(R.id.contentConversation)!!, selectedData, fragment.view?.findViewById<SwitchCompat>(R.id.swShareToggle)!!.isChecked, true, DismissInputAction(fragment) as () -> Unit)
                    } else ContextUtils.showToast(fragment) { fragment.getString(R.string.error_with_arg, fragment.getString(R.string.conversation_message_update_action)) }
                } else fragment.chatViewModel.sendMessage(text, fragment.view?.findViewById<CoordinatorLayout>(R.id.contentConversation)!!, null, fragment.view?.findViewById<SwitchCompat>(R.id.swShareToggle)!!.isChecked, false, DismissInputAction(fragment) as () -> Unit)
            }
        }
    }
}

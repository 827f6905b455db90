/*
 * Each time the chat screen reaches STARTED, this clears the new-message notification for
 * messaging conversations. It then refreshes the title, toolbar chips and mute state, or closes
 * the screen if the conversation is no longer on the device.
 */
package app.chat.coroutines

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.messaging.ProductArea
import app.notifications3.SocietyNotificationManager
import io.society.R
import io.society.customviews.ChatToolbar
import io.society.ui.conversation.ChatActivity

internal suspend fun ChatActivity.initRestOfActivityJob(){

    // This suspends until the activity is destroyed and reruns the block on every start.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {

        if(viewModel.interactor.conversationType== ProductArea.messaging) SocietyNotificationManager.cancelNewMessageNotification()

        if (viewModel.isConversationOnDevice(viewModel.conversationId)) {

            viewModel.updateTitle()
            viewModel.updateToolbarChips()
            val toolbar =
                findViewById<ChatToolbar>(R.id.chatToolbar)
            toolbar.setMuted(viewModel.interactor.miviVia.isMuted(viewModel.conversationId))


        } else {
            finish()
        }
    }
}

/*
 * Launches CommitGifCoroutine for the given URI in the chat view model's scope, using the message
 * input view's context.
 */
package io.society.ui.conversation.normal

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.chat.CommitGifCoroutine
import io.society.R
import io.society.customviews.ImageAwareEditText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun ChatFragment.commitGif(uri: Uri) {
    // The !! throws if the fragment has no view or the input field is missing, so this must be
    // called only while the view exists.
    chatViewModel.let { model ->
        val context =
            view?.findViewById<ImageAwareEditText>(R.id.etMessageInput)?.context!!
        model.viewModelScope.launch(block = CommitGifCoroutine(model, context, uri, null) as suspend CoroutineScope.() -> Unit)
    }
}

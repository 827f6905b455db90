/*
 * One listener type serves two screens. The constructor used fixes kind, and onClick casts target
 * and payload back to that constructor's types. For the post adapter it emits a PostImageItem from
 * a coroutine. For the chat it clears the pending delete and reinserts the message into the
 * in-memory database. It then scrolls back to the message if the list is near it and cancels the
 * delete timer.
 */
package app.postsummary.coroutines

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat2.ChatMessageRow
import app.ui.ContextUtils
import androidx.lifecycle.lifecycleScope
import logging.Logger2
import io.society.R
import app.postsummary.coroutines.PostMediaAdapter as PostImageAdapter
import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel
import io.society.ui.conversation.normal.ChatFragment
import kotlinx.coroutines.launch

// Shared click listener: kind 0 is an image click in the post adapter, kind 1 restores a message in the chat.
class PostClickListener : View.OnClickListener {
    /**
     * All four are set once per constructor; kind must match the runtime types of target and
     * payload, or the casts in onClick throw ClassCastException.
     */
    val kind: Int
    val target: Any
    val payload: Any
    val position: Int

    constructor(target: PostImageAdapter, payload: PostMediaListItemViewModel, position: Int) {
        this.kind = 0
        this.target = target
        this.payload = payload
        this.position = position
    }

    constructor(target: ChatFragment, payload: ChatMessageRow, position: Int) {
        this.kind = 1
        this.target = target
        this.payload = payload
        this.position = position
    }

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val target: PostImageAdapter = target as PostImageAdapter
                val payload: PostMediaListItemViewModel = payload as PostMediaListItemViewModel
                val position: Int = this.position
                // emit suspends, so it runs in a coroutine on the adapter lifecycle owner's scope
                // and is cancelled with that scope.
                target.lifecycleOwner.lifecycleScope.launch {
                    if (Logger2.f() > 0) {
                        Logger2.b(null, "Emitting picture click from image adapter")
                    }
                    target.itemFlow.emit(PostImageItem(payload, position))
                }
            }
            else -> {
                // Any kind other than 0 takes this branch.
                val target: ChatFragment = target as ChatFragment
                val payload: ChatMessageRow = payload as ChatMessageRow
                val chatScrollPosition: Int = position
                val message: ChatMessageRow = payload
                target.messageToDelete = null
                val viewModel = target.chatViewModel
                viewModel.insertMessageModelsToMemoryDatabase(listOf(message))
                // Reads the last visible row; if the layout manager cast or the lookup throws, -1
                // is used, which turns off the scroll below.
                val currentMessageIndex: Int = (target.view?.findViewById<View?>(R.id.listConversation) as RecyclerView).let { lm ->
                    try {
                        (lm.getLayoutManager() as LinearLayoutManager).findLastVisibleItemPosition()
                    } catch (e: Exception) {
                        if (Logger2.f() > 0) {
                            Logger2.d(e, "GETTING THAT ITEM INDEX DIDN'T WORK!!!!")
                        }
                        -1
                    }
                }
                // Only scroll when the list is still close to the restored message
                if ((currentMessageIndex != -1) && ((chatScrollPosition - 15)..(chatScrollPosition + 15)).contains(currentMessageIndex)) {
                    // With chatScrollPosition 40, this runs only when the last visible row is from
                    // 25 to 55 inclusive; at 60 the list stays where it is.
                    ContextUtils.scrollToPosition(target.view?.findViewById<View?>(R.id.listConversation) as RecyclerView, chatScrollPosition, true)
                }
                // Cancelled on every restore click, whether or not the list scrolled.
                target.deleteTimer.cancel()
            }
        }
    }
}

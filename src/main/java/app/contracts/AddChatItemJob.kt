/*
 * Adds a conversation item to the list adapter only when a check run on the interactor's
 * dispatcher returns false, then refreshes the view's empty state and re-sorts the adapter.
 */
package app.contracts

import app.connections.ConversationListAdapter
import app.interactors.IsConversationInListCheck
import conversation.ConversationItem
import io.society.contracts.ChatListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class AddChatItemJob(val viewModel: ChatListViewModel, val conversation: ConversationListAdapter,
                     private val item: ConversationItem)  {
    suspend fun run() {
        if(!withContext(viewModel.interactor.coroutineDispatcher,
                IsConversationInListCheck(conversation,item, null) as suspend CoroutineScope.() -> Boolean)){
            val x = conversation.items.indexOf(item)
            conversation.addItem(x,item)
            // Runs only when the adapter holds items after the insert, so the view can update its
            // empty state.
            if(conversation.itemCount != 0){
                viewModel.view.updateEmptyState()
            }
            conversation.sortAndNotify()
        }
    }
}

/*
 * Brackets deleting or leaving a conversation between an Active and an Idle state emission, so
 * state observers see when the interactor call starts and ends.
 */
package app.contracts

import app.messaging.ConversationId
import io.society.contracts.ChatListViewModel

class DeleteOrLeaveJob(val viewModel: ChatListViewModel, val target: ConversationId) {
    suspend fun run() {
        viewModel.state.emit(ConversationState.Active.INSTANCE)
        viewModel.interactor.deleteOrLeaveConversation(target)
        viewModel.state.emit(ConversationState.Idle.INSTANCE)
    }
}

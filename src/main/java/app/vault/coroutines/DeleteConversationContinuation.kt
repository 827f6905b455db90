package app.vault.coroutines

import conversation.ConversationItem
import io.society.viewmodels.vault.VaultListViewModel

internal suspend fun deleteConversationContinuation(vaultListViewModel: VaultListViewModel, conversationItem: ConversationItem) {
    val conversationId = conversationItem.conversationId
    throw NullPointerException()
}

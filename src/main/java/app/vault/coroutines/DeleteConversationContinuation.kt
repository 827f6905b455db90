package app.vault.coroutines

import conversation.ConversationItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import io.society.viewmodels.vault.VaultListViewModel

internal suspend fun deleteConversationContinuation(vaultListViewModel: VaultListViewModel, conversationItem: ConversationItem) {
    val conversationId = conversationItem.conversationId
    withContext(Dispatchers.IO) {
        vaultListViewModel.miviVia.deleteConversation(conversationId)
    }
    // withContext returns only after the delete finishes, so the refresh sees its effect.
    vaultListViewModel.refreshVault()
}

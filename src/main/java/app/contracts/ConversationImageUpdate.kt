/*
 * Hands the contract's interactor and the raw image bytes to an UpdateConversationImageCheck
 * block, which runs on the IO dispatcher.
 */
package app.contracts

import app.interactors.UpdateConversationImageCheck
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConversationImageUpdate(
    private val contract: ChatSettingsFragmentContract,
    private val imageBytes: ByteArray
) {

    suspend fun updateConversationImage() {
        val interactor = contract.interactor
        // The caller stays suspended until the block returns, and the block's result is discarded.
        withContext(Dispatchers.IO,
            UpdateConversationImageCheck(interactor, imageBytes, null) as suspend CoroutineScope.() -> Any?)
    }
}

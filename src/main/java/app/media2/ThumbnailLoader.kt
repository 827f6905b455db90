package app.media2

import app.fetch.MiviViaRepository
import app.transfer.MessageManager
import io.society.ui.common.ImageMediaViewModel

class ThumbnailLoader(private val viewModel: ImageMediaViewModel) {

    /**
     * Tries three sources in order: the recovered message when messageId is set, then the cached
     * conversation, then a network fetch. Any step can still return null content.
     */
    suspend fun load(): ByteArray? {
        val messageId = viewModel.messageId
        if (messageId != null) {
            viewModel.miviViaInteractor.isReady()
            val message = MessageManager.recoverMessage(messageId)
            return message.message.getPartByName(viewModel.rootChunk.partName)
                .content
        }

        val lookUpConversation = viewModel.miviViaInteractor.getConversation(
            viewModel.conversationId
        )
        if (lookUpConversation != null) {
            return lookUpConversation.contentRef.getPartByName(viewModel.rootChunk.partName)
                .content
        }

        // If the fetch throws, the result is null rather than an exception.
        val fetchedConversationResult = try {
            MiviViaRepository.fetchPost(viewModel.conversationId)
        } catch (e: Exception) {
            return null
        }
        try {
            val content = fetchedConversationResult.postSummary?.extraMetadata
                ?.getPartByName(viewModel.rootChunk.partName)
                ?.content
            return content
        } catch (e: Exception) {
            return null
        }
    }

}

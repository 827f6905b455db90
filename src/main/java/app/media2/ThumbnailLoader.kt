/*
 * Loads the bytes of the image part named by the root chunk's encoding, trying three sources in
 * order. First comes the recovered message when a message ID exists, then the conversation found
 * locally, then a remote post fetch. Only the fetch path turns exceptions into null; errors on the
 * first two paths reach the caller.
 */
package app.media2

import app.fetch.MiviViaRepository
import app.interactors2.MiviViaInteractor2
import app.transfer.MessageManager
import io.society.ui.common.ImageMediaViewModel

class ThumbnailLoader(private val viewModel: ImageMediaViewModel) {

    suspend fun load(): ByteArray? {
        val messageId = viewModel.messageId
        if (messageId != null) {
            MiviViaInteractor2(viewModel.miviVia).isReady()
            val message = MessageManager.recoverMessage(messageId)
            return message.hyperContent.getPartByName(viewModel.rootChunk.encoding)
                .content
        }

        val lookUpConversation = viewModel.miviVia.getConversation(
            viewModel.conversationId
        )
        if (lookUpConversation != null) {
            return lookUpConversation.contentRef.getPartByName(viewModel.rootChunk.encoding)
                .content
        }

        val fetchedConversationResult = try {
            MiviViaRepository.fetchPost(viewModel.conversationId)
        } catch (e: Exception) {
            return null
        }
        try {
            // A missing post summary, metadata or part gives null through the safe calls.
            val content = fetchedConversationResult.postSummary?.extraMetadata
                ?.getPartByName(viewModel.rootChunk.encoding)
                ?.content
            return content
        } catch (e: Exception) {
            return null
        }
    }

}

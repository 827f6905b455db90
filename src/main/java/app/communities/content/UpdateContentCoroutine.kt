/*
 * Resolves a conversation ID to a post summary from the local store, the post cache or the
 * repository, in that order, and passes the stored conversation instead when no summary is found.
 */
package app.communities.content

import app.fetch.MiviViaRepository
import logging.Logger2
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ConversationSummary
import app.messaging.ProductArea
import io.society.ui.communities.viewmodels.CommunityContentListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun CommunityContentListViewModel.updateContent(
        block: (ConversationSummary?, Conversation?) -> Unit,
        conversation: ConversationId
) {


    delay(101)
    val post = withContext(Dispatchers.IO) {
        val conv = miviVia.getConversation(conversation)
        // A stored post-type conversation is wrapped directly, which skips the login check and
        // both later lookups.
        if (conv != null && conv.getType() == ProductArea.post) {
            return@withContext ConversationSummary(conv, false)
        }
        miviVia.checkLoggedIn()
        val post = ConversationManager.getPost( conversation)
        if (post != null) {
            return@withContext post
        }
        return@withContext try {
            val conversationDetail = MiviViaRepository.fetchPost(conversation)
            conversationDetail.postSummary
        } catch (e: java.lang.Exception) {
            Logger2.logError(e)
            null
        }
    }
    // A found post is always paired with null. A stored non-post conversation whose post cannot be
    // found reaches block as (null, conversation).
    val storedConversation = if (post == null) {
        withContext(Dispatchers.IO) { miviVia.getConversation(conversation) }
    } else {
        null
    }
    // block runs back in the caller's context, not on Dispatchers.IO.
    block(post, storedConversation);
}

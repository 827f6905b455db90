package app.fetch

import app.fetch.MiviViaRepository.MessageNode
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.transfer.MessageKey
import java.util.TreeSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

/**
 * The reply fetch that PostReplyPagingSource runs on the IO dispatcher: the replies of a post (its
 * messages that answer no other message), or, for a deeper page, the one reply it starts from;
 * each with its own replies down to [numberContentsRequested] levels, in dateCreated order.
 * Hidden messages and messages of hidden users are left out, as traverseMessagesRecursively does.
 */
class FetchRepliesContinuation(
    private val rootMessage: MessageKey?,
    private val postID: ConversationId,
    private val numberContentsRequested: Long
) : suspend (CoroutineScope) -> List<MessageNode> {

    override suspend fun invoke(scope: CoroutineScope): List<MessageNode> {
        val client = MiviViaRepository.client
        client.ensureConnected()
        // An unknown post has no replies.
        val conversation = ConversationManager.getConversation(postID) ?: return listOf()
        val roots = if (rootMessage == null) conversation.getOrphanMessages() else listOf(rootMessage)
        val tree = TreeSet(MiviViaRepository.nodeOrder)
        for (key in roots) {
            if (client.listHiddenMessageIds().contains(key.toString()) ||
                client.listUserInfos().contains(key.type.toString())
            ) continue
            // Each message is waited for up to 20 seconds, as for the replies below it.
            val message = withTimeout(20000) { chatInteractor(key) }
            tree.add(
                MessageNode(
                    message,
                    MiviViaRepository.traverseMessagesRecursively(postID, key, 0L, numberContentsRequested)
                )
            )
        }
        return tree.toList()
    }
}

/*
 * Fetches message trees for a thread, using the given root or, when it is null, the conversation's
 * orphan messages, and skips any message whose string form is a known node name or whose identity
 * is already listed. For each remaining message it registers a MessageFetcher in client.nodeMap
 * and MessageManager. It then suspends until a ChunkRecord is delivered. It builds a MessageNode
 * from that record and its recursively traversed replies, and returns the nodes ordered by
 * nodeOrder.
 */
package app.fetch

import app.messaging.ConversationId
import app.peer.Peer
import app.transfer.ChunkRecord
import app.transfer.MessageManager
import java.util.TreeSet
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun fetchRepliesOld(rootMessage: Peer?, thread: ConversationId, timeout: Long): List<MessageNode> {
    val messages = if (rootMessage == null) client.getConversation(thread)?.getOrphanMessages() ?: listOf() else listOf(rootMessage)
    // With no root and no orphans, returns an empty list without registering any listener.
    if (messages.isEmpty()) return listOf()
    // TreeSet keeps only one of any nodes that nodeOrder compares as equal.
    val tree = TreeSet<MessageNode>(nodeOrder)
    messages.filter { it.toString() !in client.listNodeNames() && it.identity.toString() !in client.listIdentities() }.forEach {
        // Waits up to 20 seconds for the root message to become available
        val node = xh.b(20000L) { suspendCancellableCoroutine<ChunkRecord?> { continuation ->
            val listener = MessageFetcher(it, continuation)
            client.checkLoggedIn()
            client.nodeMap.put(listener, it)
            MessageManager.addListener(listener, it)
            // If the message is already available, the listener is unregistered at once; the
            // isActive check stops a second resume when MessageFetcher has already resumed.
            client.getMessage(it)?.let {
                client.checkLoggedIn()
                client.nodeMap.remove(listener, it.key)
                MessageManager.removeListener(listener, it.key)
                if (continuation.isActive) continuation.resume(it)
            }
        } }
        tree.add(MessageNode(node, traverseMessagesRecursively(thread, it, 0L, timeout = timeout)))
    }
    return tree.toList()
}

/*
 * Turns callback-based LookupService queries into suspend functions and builds reply trees for a
 * conversation. Each fetch builds a Projection, usually with the client's identities and user
 * infos as exclusions, and adds one or two named LookupCriteria. It then calls ensureConnected()
 * and sends the request with a 20000 ms timeout. A per-call PayloadCallback parses the returned
 * ProjectionBatch and resumes the caller, or resumes it with a NakException when sending fails.
 * traverseMessagesRecursively walks reply keys depth-first, loading each reply through
 * chatInteractor, and flattenMessages turns that tree back into a list.
 */
package app.fetch

import app.text.JsonObject
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.dispatch.PayloadCallback
import app.dispatch.Message
import app.projection.LookupService
import app.projection.Projection
import app.projection.LookupCriteria
import app.projection.SortOrder
import app.projection.FieldType
import app.projection.ProjectionRecord
import app.projection.ProjectionBatch
import app.wire.OSAdapter
import app.wire.ValidationException
import app.messaging.Conversation
import app.messaging.ConversationManager
import app.messaging.ConversationId
import app.messaging.ConversationSummary
import app.responses.FetchCommunitiesResponse
import app.responses.FetchCommunityContentResponse
import app.responses.FetchPostResponse
import app.responses.FetchTitleResponse
import logging.Logger
import java.util.ArrayList
import java.util.TreeSet
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.withTimeout

object MiviViaRepository {

    /**
     * Single shared adapter: every fetch uses it for the exclusion lists and ensureConnected(),
     * and the reply traversal uses it for the hidden-message and user-info filters.
     */
    @JvmField val client: OSAdapter = OSAdapter.getInstance()

    // Comparator for message nodes ordering
    val nodeOrder: java.util.Comparator<MessageNode> =
        java.util.Comparator.comparing { node: MessageNode -> node.message.dateCreated }
            .thenComparing { node: MessageNode -> System.identityHashCode(node.message) }

    /**
     * Fetch a page of communities, sorted A to Z.
     */
    suspend fun fetchCommunities(
        limit: Long, startPosition: Long
    ): FetchCommunitiesResponse = suspendCoroutine { continuation ->
        val TAG = "Communities"
        // The log string, including the thread name, is only built when Logger.count() is
        // positive; the same guard appears before each debug log below.
        if (Logger.count() > 0) Logger.log(
            null,
            "fetchCommunities(limit=" + limit + ", startPosition=" + startPosition + ") : " + Thread.currentThread().name
        )
        val projection = Projection()
        // The projection name and the search name must both stay "Communities":
        // CommunitiesCallback ignores any batch or pack whose name differs and then resumes with
        // an empty list.
        projection.name = TAG

        // Exclude our own identities
        projection.addExclusions(
            FieldType.conversationID, client.listIdentities()
        )
        projection.addExclusions(
            FieldType.federationID, client.listUserInfos()
        )
        val criteria = LookupCriteria()
        criteria.name = TAG
        criteria.addExclusions(FieldType.conversationType, listOf("community"))
        // Limit and offset page the results: limit 20 with startPosition 40 asks for the third
        // page of 20, and the callback reports the pack's next value as totalCount.
        criteria.setLimit(limit)
        criteria.setOffset(startPosition)
        criteria.sortOrder = SortOrder.aToZ
        criteria.fields.add(FieldType.community)
        projection.searches.add(criteria)
        client.ensureConnected()
        // A new callback owns the continuation for this call; since suspendCoroutine is not
        // cancellable, the caller stays suspended until onConnected or onSendFailed runs, and each
        // of those resumes it once.
        LookupService.send(
            projection, CommunitiesCallback(continuation, TAG), 20000L
        )
    }

    /**
     * Fetch both all sub-communities and all posts under a community.
     */
    suspend fun fetchCommunityContent(
        communityID: ConversationId,
        limit: Long,
        startPosition: Long,
        sortOrder: SortOrder
    ): FetchCommunityContentResponse = suspendCoroutine { continuation ->
        val TAG = "CommunityContent"
        if (Logger.count() > 0) Logger.log(
            null,
            "fetchCommunityContent(" + "communityID=" + communityID.value + ", " + "limit=" + limit + ", " + "startPosition=" + startPosition + ") : " + Thread.currentThread().name
        )

        // posts
        val SEARCH_NAME_POST_SUMMARIES = "post_summaries"
        // Both searches go into one projection named "CommunityContent", which
        // CommunityContentCallback checks; the two search names are passed to the callback so it
        // can tell the result packs apart.
        val projection = Projection()
        projection.name = TAG
        projection.addExclusions(
            FieldType.conversationID, client.listIdentities()
        )
        projection.addExclusions(
            FieldType.federationID, client.listUserInfos()
        )
        var criteria = LookupCriteria()
        criteria.name = SEARCH_NAME_POST_SUMMARIES
        criteria.addExclusions(FieldType.parentConversationID, listOf(communityID.toString()))
        criteria.setLimit(limit)
        criteria.setOffset(startPosition)
        criteria.sortOrder = sortOrder
        criteria.fields.add(FieldType.postSummary)
        projection.searches.add(criteria)

        // sub communities
        val SEARCH_NAME_SUB_COMMUNITIES = "sub_communities"
        // A fresh criteria object is needed: the first one is already in projection.searches, so
        // changing it would alter the post search instead of adding a second one.
        criteria = LookupCriteria()
        criteria.name = SEARCH_NAME_SUB_COMMUNITIES
        criteria.addExclusions(FieldType.parentConversationID, listOf(communityID.toString()))
        // Both searches share limit, offset and sort order, so one call returns the same page
        // position of sub-communities and of posts.
        criteria.setLimit(limit)
        criteria.setOffset(startPosition)
        criteria.sortOrder = sortOrder
        criteria.fields.add(FieldType.community)
        projection.searches.add(criteria)
        client.ensureConnected()
        LookupService.send(
            projection, CommunityContentCallback(
                continuation, TAG, SEARCH_NAME_SUB_COMMUNITIES, SEARCH_NAME_POST_SUMMARIES, communityID
            ), 20000L
        )
    }

    /**
     * Fetches one conversation's title; the response holds null when the reply carries no packs.
     */
    suspend fun fetchTitle(
        conversationID: ConversationId
    ): FetchTitleResponse = suspendCoroutine { continuation ->
        val TAG = "TITLE_FOR_$conversationID"
        if (Logger.count() > 0) Logger.log(null, "Fetch Title for $conversationID")
        // Unlike the other fetches, no identity or user-info exclusions are added and the criteria
        // has no name; TitleCallback does not check names, so none is needed to read the result.
        val projection = Projection(TAG)
        val criteria = LookupCriteria()
        criteria.addExclusions(FieldType.conversationID, listOf(conversationID.toString()))
        criteria.fields.add(FieldType.title)
        projection.searches.add(criteria)
        client.ensureConnected()
        LookupService.send(
            projection, TitleCallback(continuation, conversationID), 20000L
        )
    }

    suspend fun fetchPost(
        postID: ConversationId
    ): FetchPostResponse = suspendCoroutine { continuation ->
        if (Logger.count() > 0) {
            Logger.log(null, "Fetch Post : ${postID.value}")
        }
        // The projection name carries the post ID; PostCallback reads every pack without checking
        // names.
        val projection = Projection("Get postSummary for postID ${postID.value}")
        projection.addExclusions(FieldType.conversationID, client.listIdentities())
        projection.addExclusions(FieldType.federationID, client.listUserInfos())
        val criteria = LookupCriteria()
        criteria.name = "Get postSummary"
        criteria.addExclusions(FieldType.postSummaryID, listOf(postID.toString()))
        criteria.fields.add(FieldType.postSummary)
        projection.searches.add(criteria)
        client.ensureConnected()
        LookupService.send(
            projection, PostCallback(continuation, postID), 20000L
        )
    }

    /**
     * In trees built by traverseMessagesRecursively, siblings sit in a TreeSet(nodeOrder), so
     * their order and uniqueness come from the message creation date and then the identity hash of
     * the record, not from equals.
     */
    data class MessageNode(
        @JvmField val message: ChunkRecord, val children: TreeSet<MessageNode>
    )

    /**
     * Recurse down the replies to a message until [timeout] reaches [depth].
     */
    suspend fun traverseMessagesRecursively(
        rootID: ConversationId, message: MessageKey, timeout: Long, depth: Long
    ): TreeSet<MessageNode> {
        /**
         * timeout is the current level and depth the stop level. With timeout 0 and depth 2, the
         * root's replies (level 0) and their replies (level 1) are loaded, and level 2 returns an
         * empty set. If timeout starts above depth, equality is never reached, and recursion ends
         * only where a message has no kept replies.
         */
        if (timeout == depth) {
            return TreeSet()
        }
        val newTimeout = timeout + 1
        client.ensureConnected()
        /**
         * The conversation is looked up again at every level; when it is null the reply list is
         * empty, so the result is an empty set.
         */
        val conversation: Conversation? = ConversationManager.getConversation(rootID)
        val replies: Iterable<MessageKey> =
            if (conversation != null) conversation.messages.getChildren(message) else ArrayList()
        val chatNodes = TreeSet(nodeOrder)
        val requests: MutableList<MessageKey> = ArrayList()
        for (replyKey in replies) {
            // A reply is dropped when its key string is among the hidden message IDs or its type
            // string is among the user infos; both lists are read from the client again for every
            // reply.
            val allowReceipt = !client.listHiddenMessageIds().contains(replyKey.toString()) && !client.listUserInfos()
                .contains(replyKey.type.toString())
            if (allowReceipt) {
                requests.add(replyKey)
            }
        }
        /**
         * Replies are loaded one at a time, each with its own 20-second limit, and each reply's
         * whole subtree is fetched before the next sibling. A timeout throws
         * TimeoutCancellationException, which ends the entire traversal rather than skipping that
         * reply.
         */
        for (replyKey in requests) {
            val reply = withTimeout(20000) {
                chatInteractor(replyKey)
            }
            val children = traverseMessagesRecursively(rootID, replyKey, newTimeout, depth)
            // The node goes into the sorted set, so the returned order follows nodeOrder, not the
            // order getChildren gave.
            chatNodes.add(MessageNode(reply, children))
        }
        return chatNodes
    }

    /**
     * Pre-order flattening: each message is followed by all its descendants before its next
     * sibling. For A with children B and C, then sibling D, the result is [A, B, C, D]; an empty
     * set gives an empty list.
     */
    fun flattenMessages(children: TreeSet<MessageNode>): List<ChunkRecord> {
        val result: MutableList<ChunkRecord> = ArrayList()
        for (child in children) {
            result.add(child.message)
            result.addAll(flattenMessages(child.children))
        }
        return result
    }

    /** The conversation from the core (see fetchConversationSuspend); null when none is found. */
    suspend fun fetchConversation(conversationID: ConversationId?): Conversation? =
        fetchConversationSuspend(conversationID)

    /**
     * Extends ValidationException, so callers catching that type also receive send failures; the
     * text names the failed call.
     */
    class NakException(projectionTag: String) : ValidationException(
        "A Nak happened when calling $projectionTag"
    )

    class CommunitiesCallback(
        private val continuation: Continuation<FetchCommunitiesResponse>, tag: String
    ) : PayloadCallback {
        // A null message, a batch with another name, or no pack named "Communities" all still
        // resume with success: an empty list and totalCount -1.
        override fun onConnected(message: Message?) {
            val list: MutableList<Conversation> = ArrayList()
            var totalCount: Long = -1
            if (message != null) {
                val projectionBatch: ProjectionBatch = message.searchFilter
                val TAG = "Communities" // this search's name
                if (projectionBatch.name == TAG) {
                    for (searchPack in projectionBatch.lookupResults) {
                        if (searchPack.name == TAG) {
                            val packData: Map<FieldType, List<ByteArray>> = searchPack.returnValues
                            // Values of every returned field are read, and each is decoded as
                            // UTF-8 JSON text into a Conversation.
                            for ((_, resultValue) in packData.entries) {
                                for (serializedConversation in resultValue) {
                                    list.add(Conversation.fromBundle(JsonObject(String(serializedConversation))))
                                }
                            }
                            // totalCount comes from the pack's next value; if several packs match,
                            // the last one sets it.
                            totalCount = searchPack.next.toLong()
                        }
                    }
                }
            }
            continuation.resumeWith(
                Result.success(
                    FetchCommunitiesResponse(list, totalCount)
                )
            )
        }

        override fun onSendFailed() {
            if (Logger.count() > 0) {
                Logger.log(null, "nak: ")
            }
            // The failure is rethrown to the caller at fetchCommunities's suspension point.
            continuation.resumeWith(
                Result.failure(
                    NakException(
                        "fetchCommunities"
                    )
                )
            )
        }
    }

    /**
     * Routes each result pack by its name. Sub-community packs are read from FieldType.community
     * as JSON conversations, and post packs are read from FieldType.postSummary as
     * ProjectionRecord bytes.
     */
    class CommunityContentCallback(
        private val continuation: Continuation<FetchCommunityContentResponse>,
        tag: String,
        private val SEARCH_NAME_SUB_COMMUNITIES: String,
        private val SEARCH_NAME_POST_SUMMARIES: String,
        private val communityID: ConversationId
    ) : PayloadCallback {
        override fun onConnected(message: Message?) {
            val TAG = "CommunityContent" // async search's name
            // Both lists stay null when no matching pack has values, and totalRecordCount then
            // stays -1. When both packs have values, the one later in lookupResults sets the
            // count; for example, communities then posts leaves the posts' next value.
            var totalRecordCount = -1L
            var communities: ArrayList<Conversation>? = null
            var posts: ArrayList<ConversationSummary>? = null
            if (message != null) {
                val projectionBatch: ProjectionBatch = message.searchFilter
                if (projectionBatch.name == TAG) {
                    for (searchPack in projectionBatch.lookupResults) {
                        if (searchPack.name == SEARCH_NAME_SUB_COMMUNITIES) {
                            val values = searchPack.returnValues[FieldType.community]
                            if (values != null && !values.isEmpty()) {
                                // A null next is reported as -1.
                                totalRecordCount = searchPack.next ?: -1L
                                communities = ArrayList(values.size)
                                for (serializedConversation in values) {
                                    communities.add(
                                        Conversation.fromBundle(JsonObject(String(serializedConversation)))
                                    )
                                }
                            }
                        } else if (searchPack.name == SEARCH_NAME_POST_SUMMARIES) {
                            val values = searchPack.returnValues[FieldType.postSummary]
                            if (values != null && !values.isEmpty()) {
                                totalRecordCount = searchPack.next ?: -1L
                                posts = ArrayList()
                                for (serializedPost in values) {
                                    var post: ConversationSummary? = null
                                    try {
                                        // A record that fails to decode is logged and skipped, so
                                        // one bad post does not fail the whole page; a null result
                                        // is skipped the same way.
                                        post = ProjectionRecord.fromBytes(serializedPost)
                                    } catch (e: Exception) {
                                        Logger.logError(e, null)
                                    }
                                    if (post == null) {
                                        continue
                                    }
                                    posts.add(post)
                                }
                            }
                        }
                    }
                }
            }
            // Resumes with success even for a null message, which gives null communities, null
            // posts and -1.
            continuation.resumeWith(
                Result.success(
                    FetchCommunityContentResponse(
                        communities, posts, totalRecordCount
                    )
                )
            )
        }

        override fun onSendFailed() {
            if (Logger.count() > 0) {
                Logger.log(null, "nak: ")
            }
            // The failure text carries the community ID, so the NakException shows which content
            // fetch failed.
            continuation.resumeWith(
                Result.failure(
                    NakException(
                        "fetchCommunityContent(" + communityID.value + ")"
                    )
                )
            )
        }
    }

    class TitleCallback(
        private val continuation: Continuation<FetchTitleResponse>,
        private val conversationID: ConversationId
    ) : PayloadCallback {
        /**
         * An exception while reading, such as a pack with no title field (the !! throws) or an
         * empty value list, becomes a ValidationException failure instead of escaping the
         * callback.
         */
        override fun onConnected(message: Message?) {
            try {
                var title: String? = null
                if (message != null) {
                    val projectionBatch: ProjectionBatch = message.searchFilter
                    // Each pack overwrites title, so the last pack's first title value is
                    // returned, decoded as UTF-8; a null message or no packs gives a null title.
                    for (searchPack in projectionBatch.lookupResults) {
                        title = String(searchPack.returnValues[FieldType.title]!![0])
                    }
                }
                continuation.resumeWith(Result.success(FetchTitleResponse(title)))
            } catch (e: Exception) {
                continuation.resumeWith(
                    Result.failure(
                        ValidationException(e.toString())
                    )
                )
            }
        }

        override fun onSendFailed() {
            // Resumes with a NakException whose text includes the conversation ID; fetchTitle
            // rethrows it at its suspension point.
            continuation.resumeWith(
                Result.failure(
                    NakException(
                        "fetchConversationTitle naked (" + conversationID.value + ")"
                    )
                )
            )
        }
    }

    class PostCallback(
        private val continuation: Continuation<FetchPostResponse>,
        private val postID: ConversationId
    ) : PayloadCallback {
        override fun onConnected(message: Message?) {
            // Stays null when the message is null or no pack holds any field, and is then returned
            // as a null post.
            var postSummary: ConversationSummary? = null

            try {
            // Only one post was asked for; the last value read is kept.
            if (message != null) {
                val projectionBatch: ProjectionBatch = message.searchFilter
                for (searchPack in projectionBatch.lookupResults) {
                    for ((_, resultEntries) in searchPack.returnValues.entries) {
                        // Only the first value of each field is decoded; an empty list or bytes
                        // that fail to decode throw and are reported through the catch below.
                        postSummary = ProjectionRecord.fromBytes(
                            resultEntries[0]
                        )
                    }
                }
            }
            } catch (e: Exception) {
                continuation.resumeWith(
                    Result.failure(
                        ValidationException(e.toString())
                    )
                )
                // Returning here stops the success resume below; resuming the same continuation
                // twice would throw.
                return
            }
            continuation.resumeWith(Result.success(FetchPostResponse(postSummary)))
        }

        override fun onSendFailed() {
            if (Logger.count() > 0) {
                Logger.log(null, "nak: ")
            }
            // Resumes with a NakException naming the post ID; fetchPost rethrows it to its caller.
            continuation.resumeWith(
                Result.failure(
                    NakException(
                        "fetchPost($postID)"
                    )
                )
            )
        }
    }
}

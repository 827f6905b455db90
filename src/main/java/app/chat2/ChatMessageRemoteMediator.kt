package app.chat2

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import androidx.paging.RemoteMediator.MediatorResult
import androidx.room.withTransaction
import app.fetch.ChatMessagesLocalCallback
import app.fetch.FetchChatMessageSuspend
import app.fetch.MiviViaRepository
import io.society.ui.conversation.db.ChatMessageDatabase
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2
import app.messaging.ConversationId
import app.projection.FieldType
import app.projection.LookupCriteria
import app.projection.LookupService
import app.projection.Projection
import app.projection.SortOrder
import app.responses.FetchChatMessageIDsResponse

/**
 * RemoteMediator keeps track of a position to continue fetching
 * from (`nextPosition`). It passes this loading a list of chat messageIDs
 * through [ChatMessagesLocalCallback]. After these message IDs are
 * fetched, they are converted to [ChatMessageRow]s and inserted into the DAO.
 */
@ExperimentalPagingApi
class ChatMessageIDRemoteMediator(
    private val scope: CoroutineScope,
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val db: ChatMessageDatabase,
    private val conversation: ConversationId
) : RemoteMediator<Int, ChatMessageRow>() {

    /**
     * Offset for the next APPEND. It is reset to 0 by REFRESH and set to null once a response has
     * no next position.
     */
    private var nextPosition: Int? = 0

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, ChatMessageRow>
    ): MediatorResult {
        try {

            // Start by figuring out an initial position based on the loadType.
            val position: Int? = when (loadType) {
                // REFRESH always restarts from offset 0 and resets the stored cursor to match.
                LoadType.REFRESH -> {
                    nextPosition = 0
                    0
                }
                // We never need to prepend, since REFRESH
                // will always load the first page in the list. Immediately
                // return, reporting end of pagination.
                LoadType.PREPEND ->
                    return MediatorResult.Success(endOfPaginationReached = true)
                LoadType.APPEND -> nextPosition
            }

            // Bail if there's no known next position to load from.
            if (position == null || position < 0)
                // Returns without fetching and without marking pagination as ended.
                return MediatorResult.Success(endOfPaginationReached = false)

            val response = withContext(coroutineDispatcher) {

                // Turns the callback-based local lookup into a suspend call. The continuation is
                // handed to ChatMessagesLocalCallback.
                suspendCoroutine { callback: Continuation<FetchChatMessageIDsResponse> ->

                    if (Logger2.treeCount() > 0)
                        Logger2.debug(
                            null,
                            "fetchChatMessagesLocal(" +
                                    "conversationID=${conversation.uuid}, " +
                                    "limit=${state.config.pageSize}, " +
                                    "startPosition=${position}) : " + Thread.currentThread().name)

                    val projection = Projection().apply {
                        name = "ChatMessagesLocal"
                        scope = 3
                        addExclusions(
                            FieldType.conversationID,
                            MiviViaRepository.client.listConversationIds()
                        )
                        addExclusions(
                            FieldType.federationID,
                            MiviViaRepository.client.listIdentities()
                        )
                    }

                    val criteria = LookupCriteria().apply {
                        name = "ChatMessagesLocal"
                        addValues(
                            FieldType.conversationID,
                            listOf(conversation.toString())
                        )
                        limit = state.config.pageSize.toLong()
                        offset = position.toLong()
                        // Offsets count into the new-to-old ordering, so offset 0 is the newest
                        // page.
                        sortOrder = SortOrder.newToOld
                        fields.add(FieldType.messageID)
                    }

                    projection.searches.add(criteria)

                    val messageCallback = ChatMessagesLocalCallback(
                        callback,
                        "ChatMessagesLocal",
                        conversation
                    )

                    // Performs fetch
                    MiviViaRepository.client.checkLoggedIn()
                    LookupService.projectLocally(
                        projection,
                        messageCallback,
                        20_000L
                    )
                }
            }

            // A missing or negative next ends pagination. For example, next = -1 ends it, while
            // next = 40 continues from offset 40.
            val endOfPagination = (response.next ?: -1L) < 0
            nextPosition = response.next?.toInt()

            // Rows are cleared only after the fetch returned, so an IOException during REFRESH
            // leaves existing rows untouched.
            if (loadType == LoadType.REFRESH) {
                //TODO: How do we perform a REFRESH that is faster?
                db.withTransaction {
                    db.chatMessageDao().deleteAll()
                }
            }

            // Each message is fetched and inserted in its own coroutine, and the load waits for
            // all of them, so these rows exist when the load reports success. A message whose
            // fetch times out is left out, as before; the insert order is not fixed.
            coroutineScope { response.messageIDs.forEach { messageID ->

                // Fetches each message and inserts its row into the database.
                launch {
                    val miviviaMessage = withContext(coroutineDispatcher) {
                        FetchChatMessageSuspend(messageID)
                    }

                    // lastUsedTime fills sequenceNumber, and the kind's ordinal fills status.
                    val chatMessageModel = ChatMessageRow(
                        miviviaMessage.createdTime,
                        miviviaMessage.lastUsedTime,
                        miviviaMessage.messageID.toString(),
                        miviviaMessage.kind.ordinal
                    )

                    db.withTransaction {
                        db.chatMessageDao().insert(chatMessageModel)
                    }
                }
            } }

            return MediatorResult.Success(endOfPaginationReached = endOfPagination)

        } catch (e: IOException) {
            // Only IOException becomes an error result. Other exceptions propagate out of load.
            return MediatorResult.Error(e)
        }
    }
}

/*
 * Holds a pending refresh event for community post lists and hands each event out at most once.
 * Each setter moves to the default dispatcher, waits 1 ms, and posts its event wrapped in a
 * UiEvent to events. consumeEvent reads whichever event was posted last, marks it consumed and
 * returns its content.
 */
package app.community.postsummary

import androidx.lifecycle.ViewModel
import app.endpoint.FederationID
import app.messaging.ConversationId
import events.EventLiveData
import events.UiEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import logging.Logger

class CommunityRefreshStateViewModel : ViewModel() {
    val events = EventLiveData<RefreshEvent>(null)

    sealed class RefreshEvent {
        class UpdateEvent(val conversationID: ConversationId) : RefreshEvent()
        class InsertEvent(val conversationID: ConversationId) : RefreshEvent()
        // Either id may be null, for example when only the domain is known.
        class RemoveEvent(val conversationID: ConversationId?, val domainID: FederationID?) :
            RefreshEvent()

        object BlanketRefreshEvent : RefreshEvent()
    }

    fun consumeEvent(): RefreshEvent? {
        val value = events.value
        // Null when nothing was posted or the event was already taken, so a second call after a
        // single post returns null.
        val consume = if (value == null || value.isConsumed) {
            null
        } else {
            value.isConsumed = true
            value.content
        }
        // Logging only runs while at least one logger is active.
        if (Logger.activeCount() > 0) {
            Logger.log(null, "returning $consume")
        }
        return consume
    }

    suspend fun setUpdateEvent(conversationID: ConversationId) {
        withContext(Dispatchers.Default) {
            delay(1)
            events.postValue(UiEvent(RefreshEvent.UpdateEvent(conversationID)))
        }
    }

    suspend fun setInsertEvent(conversationID: ConversationId) {
        withContext(Dispatchers.Default) {
            delay(1)
            events.postValue(UiEvent(RefreshEvent.InsertEvent(conversationID)))
        }
    }

    suspend fun setRemoveEvent(postId: ConversationId?, domain: FederationID?) {
        withContext(Dispatchers.Default) {
            delay(1)
            events.postValue(UiEvent(RefreshEvent.RemoveEvent(postId, domain)))
        }
    }

    suspend fun setBlanketRefreshEvent() {
        withContext(Dispatchers.Default) {
            delay(1)
            events.postValue(UiEvent(RefreshEvent.BlanketRefreshEvent))
        }
    }
}

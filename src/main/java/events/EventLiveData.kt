package events

import androidx.lifecycle.MutableLiveData

/**
 * Live data of one-time events: each value is a UiEvent around the content. A non-null initial
 * content is the first event.
 */
class EventLiveData<T>(initial: T?) : MutableLiveData<UiEvent<T>>() {
    init {
        if (initial != null) value = UiEvent(initial)
    }

    /** Posts the content as a new event, from any thread. */
    fun postEvent(content: T) {
        postValue(UiEvent(content))
    }
}

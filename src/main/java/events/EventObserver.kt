package events

import androidx.lifecycle.Observer

/**
 * Hands the content of each event not consumed yet to the handler, and consumes it.
 */
class EventObserver<T>(private val handler: (T) -> Unit) : Observer<UiEvent<T>> {
    override fun onChanged(value: UiEvent<T>) {
        if (!value.isConsumed) {
            value.isConsumed = true
            handler(value.content)
        }
    }
}

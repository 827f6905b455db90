package events

/**
 * One event for an observer: its content is handled once, after which it is consumed.
 */
class UiEvent<T>(val content: T) {
    var isConsumed: Boolean = false
}

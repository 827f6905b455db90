package directory

/** A load or action result about one item, posted once to the folder screen's observers. */
class PeerEvent<out T>(val content: T)

package channels

import app.transfer.ChangeListener
import app.transfer.MessageKey
import app.transfer.MessageManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Message change events: the listeners told of every change, and those that follow one message
 * key (its channel) only.
 */
object ChannelEvents {
    @JvmStatic
    val listeners: CopyOnWriteArrayList<ChangeListener>
        get() = MessageManager.changeListeners

    @JvmStatic
    fun unsubscribe(listener: ChangeListener, channel: MessageKey) {
        MessageManager.removeListener(listener, channel)
    }
}

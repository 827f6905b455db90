package updates

import app.wire.LogSink
import app.wire.OSAdapter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The engine's system updates: the receivers that OSAdapter.notifySystemEvent hands each
 * telemetry event to (the adapter's updateListeners).
 */
object UpdateEvents {
    @JvmStatic
    val listeners: CopyOnWriteArrayList<LogSink>
        get() = OSAdapter.getInstance().updateListeners
}

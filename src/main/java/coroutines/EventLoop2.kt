/*
 * Runs queued Task objects one per call from a ring buffer held in a BitMatrix, and counts
 * confined and unconfined uses in one Long so that releasing the last use can call shutdown.
 */
package coroutines

import app.video.events.BitMatrix

abstract class EventLoop2 : CoroutineScope() {

    var shutdownRequested = false
    var queue: BitMatrix? = null
    var useCount: Long = 0L

    // Ring buffer: the array size is a power of two, so indices wrap with a mask
    fun enqueue(t: Task<*>) {
        val q = queue ?: BitMatrix().also { queue = it }
        val arr = q.array as Array<Any?>
        arr[q.tail] = t
        val newTail = (q.tail + 1) and (arr.size - 1)
        q.tail = newTail
        // Tail meeting head means the buffer is full; growing at once keeps head == tail meaning
        // empty for processNextTask.
        if (newTail == q.head) q.grow()
    }

    fun processNextTask(): Boolean {
        val q = queue ?: return false
        val item = if (q.head == q.tail) {
            null
        } else {
            val arr = q.array as Array<Any?>

            val r = arr[q.head]
            arr[q.head] = null
            q.head = (q.head + 1) and (arr.size - 1)
            r
        }

        val t = item as Task<*>? ?: return false

        t.run()
        return true
    }

    // Unconfined uses are counted in the upper 32 bits
    fun delta(unconfined: Boolean): Long = if (unconfined) 1L shl 32 else 1L
    open fun shutdown()
    {}

    fun incrementUseCount(unconfined: Boolean) {

        useCount += delta(unconfined)
        if (!unconfined) shutdownRequested = true
    }

    fun decrementUseCount(unconfined: Boolean) {
        useCount -= delta(unconfined)
        // Shutdown runs only once the count reaches zero or less after a confined use has set
        // shutdownRequested.
        if (useCount > 0) return

        if (shutdownRequested) {
            shutdown()
        }
    }

    fun isUnconfinedLoopActive(): Boolean {
        // Needs at least one unconfined use, which adds 1L shl 32 = 4294967296; confined uses
        // alone stay below that.
        return useCount >= delta(true)
    }

    open fun nextTime(): Long {
        return if (processNextTask()) {
            0L
        } else {
            Long.MAX_VALUE
        }
    }

    companion object {
        const val NO_USE = 0

    }
}

package ids

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

private val localIds = ConcurrentHashMap<Any, Long>()
private val lastLocalId = AtomicLong()

/** A small id, stable for this process, for a global id (the lists' stable item ids). */
fun getLocalId(id: Any): Long = localIds.getOrPut(id) { lastLocalId.incrementAndGet() }

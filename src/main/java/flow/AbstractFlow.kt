package flow

import flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

internal abstract class AbstractFlow<out T : Any> : Flow<T> {
	final override suspend fun collect(collector: FlowCollector<T>) {
		val safeCollector = SafeCollector(collector, coroutineContext)
		try {
			// The flow's block does the actual emitting into the checked collector
			(this as SafeFlow<T>).block(safeCollector)
		} finally {
			// In finally, so the release happens even when the block throws or is cancelled.
			safeCollector.releaseIntercepted()
		}
	}
}

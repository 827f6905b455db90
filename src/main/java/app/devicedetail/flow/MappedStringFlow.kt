/*
 * Maps each node settings value from upstream to its version as text, emitting one string per
 * upstream value through the inner collector.
 */
package app.devicedetail.flow

import app.endpoint.NodeSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedStringFlow(private val upstream: Flow<NodeSettings?>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(MappedStringCollector(collector))
    }

    class MappedStringCollector<T>(private val collector: FlowCollector<String>) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val state = value as NodeSettings?

            val ret = state?.version.toString()
            collector.emit(ret)
        }

    }
}

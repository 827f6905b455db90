/*
 * Wraps a flow of nullable nodes and re-emits each node's label in the same order, passing null on
 * when the node is missing.
 */
package app.devicedetail.flow

import app.endpoint.NodeSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each node to its label. */
class RecordFunctionStringFlow(
    private val upstream: Flow<NodeSettings?>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each collect call subscribes to the upstream again with a new collector.
        upstream.collect(RecordFunctionStringCollector(collector))
    }

    private class RecordFunctionStringCollector(
        private val downstream: FlowCollector<String?>,
    ) : FlowCollector<NodeSettings?> {
        override suspend fun emit(value: NodeSettings?) {
            downstream.emit(value?.label)
        }
    }
}

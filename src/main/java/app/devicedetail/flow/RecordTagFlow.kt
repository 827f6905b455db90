/*
 * Re-emits the tag of each node from the wrapped flow, one output for each input, in the same
 * order.
 */
package app.devicedetail.flow

import app.endpoint.NodeSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each node to its tag. */
class RecordTagFlow(
    private val upstream: Flow<NodeSettings?>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(RecordTagCollector(collector))
    }

    private class RecordTagCollector(
        private val downstream: FlowCollector<String?>,
    ) : FlowCollector<NodeSettings?> {
        override suspend fun emit(value: NodeSettings?) {
            // A missing node and a missing tag both arrive downstream as null.
            downstream.emit(value?.tag)
        }
    }
}

package app.devicedetail.flow

import app.endpoint.NodeSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each node to its secondary id text ("null" when there is no node). */
class SecondaryIdStringFlow(
    private val upstream: Flow<NodeSettings?>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(SecondaryIdStringCollector(collector))
    }

    private class SecondaryIdStringCollector(
        private val downstream: FlowCollector<String>,
    ) : FlowCollector<NodeSettings?> {
        override suspend fun emit(value: NodeSettings?) {
            // Calling toString on a null receiver yields the text "null", so downstream always
            // gets a String, never a null value.
            downstream.emit(value?.identity?.federationId.toString())
        }
    }
}

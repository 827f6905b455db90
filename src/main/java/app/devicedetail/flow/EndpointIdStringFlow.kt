package app.devicedetail.flow

import app.endpoint.NodeSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each node to its endpoint id text ("null" when there is no node). */
class EndpointIdStringFlow(
    private val upstream: Flow<NodeSettings?>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(EndpointIdStringCollector(collector))
    }

    private class EndpointIdStringCollector(
        private val downstream: FlowCollector<String>,
    ) : FlowCollector<NodeSettings?> {
        override suspend fun emit(value: NodeSettings?) {
            // Calling toString on a null receiver yields the text "null", so downstream always
            // gets a String, never a null value.
            downstream.emit(value?.identity?.endpointId.toString())
        }
    }
}

package app.devicedetail.flow

import app.dispatch.ConnectionRole
import app.endpoint.NodeSettings
import app.tunnel.TunnelLabels.labelResId
import io.society.ui.devicelist.viewmodels.DeviceDetailViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each node to the label resource of its [ConnectionRole], resolved via [labelResId]. */
class DeviceTypeCodeFlow(
    private val upstream: Flow<NodeSettings?>,
    private val viewModel: DeviceDetailViewModel,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(DeviceTypeCodeCollector(collector, viewModel))
    }

    private class DeviceTypeCodeCollector(
        private val downstream: FlowCollector<Int>,
        private val viewModel: DeviceDetailViewModel,
    ) : FlowCollector<NodeSettings?> {
        override suspend fun emit(value: NodeSettings?) {
            // Mapping no node to ConnectionRole.none keeps every emission a non-null Int.
            val type = if (value == null) {
                ConnectionRole.none
            } else {
                // The role is read from miviVia only when a node arrives, so a role change alone
                // triggers no new emission.
                viewModel.miviVia.getEndpointConnectionType(value.identity.endpointId)
            }
            downstream.emit(labelResId(type))
        }
    }
}

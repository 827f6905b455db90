/*
 * Turns a stream of node settings into a stream of booleans telling whether recovery may be
 * offered for that node. Collecting the outer flow collects the upstream once, and the inner
 * collector turns each upstream value into exactly one boolean by checking it against the view
 * model's miviVia.
 */
package app.devicedetail.flow

import app.endpoint.Capability
import app.endpoint.NodeSettings
import io.society.ui.devicelist.viewmodels.DeviceDetailViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedBooleanFlow(private val upstream: Flow<NodeSettings?>, private val model: DeviceDetailViewModel) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(MappedBooleanCollector(collector, model))
    }

    class MappedBooleanCollector<T>(private val collector: FlowCollector<Boolean>, private val model: DeviceDetailViewModel) :
            FlowCollector<T> {
        override suspend fun emit(value: T) {
            val state = value as NodeSettings?

            val ret = state?.identity?.endpointId?.let {
                it != model.miviVia.getLocalNode() &&
                model.miviVia.getLocalUser().roles.contains(Capability.passwordRecoveryProvider) &&
                        model.miviVia.canRecover(it)
            } ?: false
            collector.emit(ret)
        }

    }
}

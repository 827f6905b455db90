/*
 * Turns each node from the wrapped flow into an icon resource id by passing its getDeviceType
 * result to deviceIconRes, emitting one value per input.
 */
package app.devicedetail.flow

import app.endpoint.NodeSettings
import app.listener2.AppHelpersKt.getDeviceType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import media.effects.DeviceIconKt.deviceIconRes

/** Maps each node to its device-type icon resource, resolved via [deviceIconRes], or null. */
class StatusCodeFlow(
    private val upstream: Flow<NodeSettings?>,
) : Flow<Int?> {
    override suspend fun collect(collector: FlowCollector<Int?>) {
        upstream.collect(StatusCodeCollector(collector))
    }

    private class StatusCodeCollector(
        private val downstream: FlowCollector<Int?>,
    ) : FlowCollector<NodeSettings?> {
        override suspend fun emit(value: NodeSettings?) {
            // let runs only for a non-null node, so a missing node emits null without calling
            // either helper.
            downstream.emit(value?.let { deviceIconRes(getDeviceType(it)) })
        }
    }
}

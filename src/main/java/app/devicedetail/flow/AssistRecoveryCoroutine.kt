/*
 * Asks the device list screen to open the assist-recovery dialog for one endpoint by emitting a
 * navigation instruction on the view model's event stream.
 */
package app.devicedetail.flow

import android.os.Bundle
import app.navigation.args.AssistRecoveryDialogFragmentArgs
import app.endpoint.EndpointID
import io.society.R
import io.society.ui.devicelist.viewmodels.DeviceListViewModel
import app.navigation2.NavigateInstruction

class AssistRecoveryCoroutine(private val viewModel: DeviceListViewModel, private val endpointId: EndpointID) {
    suspend fun navigateToAssistRecovery() {
        val args = AssistRecoveryDialogFragmentArgs(endpointId.toString())
        val bundle = Bundle()
        // The bundle carries only the endpoint ID, stored as its string form under the key
        // "endpointID".
        bundle.putString("endpointID", args.endpointID)
        viewModel.events.emit(NavigateInstruction(
                R.id.AssistRecoveryDialogFragment,
                bundle
        ))
    }
}

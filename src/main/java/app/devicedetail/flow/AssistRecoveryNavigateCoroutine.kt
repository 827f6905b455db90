/*
 * Packs the view model's endpoint id, as text, into a Bundle and emits a navigate-by-id
 * instruction for the recovery dialog on the view model's events, so the caller must run inside a
 * coroutine.
 */
package app.devicedetail.flow

import android.os.Bundle
import app.navigation.args.AssistRecoveryDialogFragmentArgs
import app.navigation2.NavigateInstruction
import io.society.R
import io.society.ui.devicelist.viewmodels.DeviceDetailViewModel

suspend fun AssistRecoveryNavigateCoroutine(
    viewModel: DeviceDetailViewModel,
) {
    val args = AssistRecoveryDialogFragmentArgs(viewModel.endpointID.toString())
    val bundle = Bundle()
    bundle.putString("endpointID", args.endpointID)
    viewModel.events.emit(
        NavigateInstruction.NavigateByIdWithArgs(
            viewIdResId = R.id.AssistRecoveryDialogFragment,
            args = bundle,
        )
    )
}

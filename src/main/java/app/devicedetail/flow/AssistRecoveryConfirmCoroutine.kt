package app.devicedetail.flow

import android.os.Bundle
import app.keystore.SecurityManager
import args.AssistRecoveryCodeFragmentArgs as AssistRecoveryCodeArgs
import app.navigation2.NavigateInstruction
import io.society.R
import io.society.ui.devicelist.viewmodels.AssistRecoveryViewModel

suspend fun AssistRecoveryConfirmCoroutine(
    code: String,
    viewModel: AssistRecoveryViewModel,
) {
    val validateRecoveryPassword = viewModel.run {
        // Holding the lock on miviVia keeps the login check and the recovery call together, so
        // no other holder of that lock runs between them.
        synchronized(miviVia) {
            miviVia.checkLoggedIn()
            SecurityManager.Holder.INSTANCE.recoverPassword(endpointID, code)
        }
    }
    // Loading is cleared before branching, so it is reset on both the error and the success path.
    viewModel.isLoading.postValue(false)
    // A rejected code comes back as a result containing "Invalid".
    if ("Invalid" in validateRecoveryPassword) {
        viewModel.errorMessage.postValue(R.string.id_verification_code_input_error)
    } else {
        // The value returned by recoverPassword, not the typed code, is what gets passed on as
        // "code".
        val args = AssistRecoveryCodeArgs(endpointID = viewModel.endpointID.toString(), code = validateRecoveryPassword)
        val bundle = Bundle()
        bundle.putString("endpointID", args.endpointID)
        bundle.putString("code", args.code)
        viewModel.events.emit(
            NavigateInstruction.NavigateByIdWithArgs(
                viewIdResId = R.id.AssistRecoveryCodeFragment,
                args = bundle,
            )
        )
    }
}

/*
 * Moves the temporary QR stored under the temp key to the main QR key, then finishes the activity
 * with a result code. The class is a suspend block that takes a CoroutineScope and delegates to
 * the private function. The navigator gets onCleared first and onOpen last, and onOpen runs on
 * both branches before finish().
 */
package app.contracts

import android.app.Activity
import io.society.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The save as the customizer's accept button launches it in the contract's scope
 * (signet2.DialogClickListener): copies the temporary QR to the signet and finishes the activity.
 */
class SaveTempQrCoroutine(
    private val qrCreatorContract: SignetCustomizerContract,
    private val requireActivity: Activity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = saveTempQrCoroutine(qrCreatorContract, requireActivity)
}

private suspend fun saveTempQrCoroutine(
    qrCreatorContract: SignetCustomizerContract,
    requireActivity: Activity
) {
    qrCreatorContract.navigator.onCleared()

    val tmpQr = qrCreatorContract.fileInteractor.getSecureQrFile("io.society.miviVia.android.core.contracts.QrCreatorContract_TEMP_QR_FILE_KEY")

    // The caller gets RESULT_OK only when a temp QR exists. Otherwise an error is shown and
    // RESULT_CANCELED is returned, so the caller can tell whether the main QR was replaced.
    if(tmpQr != null){
        qrCreatorContract.fileInteractor.setSecureQRData("io.society.miviVia.android.core.contracts.QrCreatorContract_QR_FILE_KEY", tmpQr)
        requireActivity.setResult(Activity.RESULT_OK)
    }else{
        val error = requireActivity.getString(R.string.profile_creation_error_image)

        val msg = requireActivity.getString(R.string.error_with_arg,
                requireActivity.getString(R.string.empty, error))

        qrCreatorContract.navigator.showError(msg)

        // No temp QR was saved
        requireActivity.setResult(Activity.RESULT_CANCELED)
    }

    // This runs after either branch, which pairs it with the onCleared call at the start.
    qrCreatorContract.navigator.onOpen()
    requireActivity.finish()
}

/*
 * Runs the recovery-code login. The code is validated off the main thread, the view model's
 * loading flag is cleared, and then the job either emits navigation to the recovery-complete
 * screen or writes an error string into the code input. The view is used only for its resources
 * when building the error text. start() suspends during validation and during the emit, so it must
 * run inside a coroutine.
 */
package app.passwordrecovery

import android.view.View
import app.keystore.HackTimeUnit
import app.navigation2.NavigateInstruction
import io.society.R
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryCodeInputViewModel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

internal class PasswordRecoveryCodeLoginJob(
    private val model: PasswordRecoveryCodeInputViewModel,
    private val recoveryCode: String,
    private val view: View,
) {
    suspend fun start() {
        // Validation runs on Dispatchers.Default, and the job resumes on the caller's context afterwards.
        val passwordValidationResult = withContext(Dispatchers.Default) {
            app.passwordrecovery.PasswordValidationCoroutine(model, recoveryCode, null).invoke(this, null) as HackTimeUnit?
        }

        // There's been a result, so stop loading now.
        model.isLoading.postValue(false)

        // Success needs a non-null result that isMeasured accepts, or exactly changePassword. A
        // null result fails both checks and falls through to the generic error.
        if ((passwordValidationResult != null && HackTimeUnit.isMeasured(passwordValidationResult)) || passwordValidationResult == HackTimeUnit.changePassword) {
            model.events.emit(
                NavigateInstruction(R.id.PasswordRecoveryCompleteFragment)
            )
        } else {
            val errorMessage = when (passwordValidationResult) {
                HackTimeUnit.fail -> {
                    val sparseResourceIdArray = view.resources.getString(R.string.invalid_recovery_code)
                    // error_with_arg is formatted with the invalid-code text as its argument.
                    val errorMessageRes = view.resources.getString(R.string.error_with_arg, sparseResourceIdArray)
                    errorMessageRes
                }

                else -> {
                    val errorString = view.resources.getString(R.string.error)
                    errorString
                }
            }
            model.codeInput.postValue(errorMessage)
        }
    }
}

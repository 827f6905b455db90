/*
 * Runs one login attempt and turns its outcome into view model state, an event or navigation.
 * invoke validates the password on Dispatchers.Default through ValidatePasswordCoroutine and
 * clears loadingState. It then emits a success callback, opens the password change screen, or
 * records a failure message. Failures update a per-username attempt counter kept in the view
 * model's pendingCount and pendingEmail.
 */
package app.login

import android.content.Intent
import android.view.View
import app.common.ResultHolder
import app.keystore.HackTimeUnit
import kotlinx.coroutines.withContext
import io.society.R
import io.society.ui.login.viewmodels.LoginViewModel
import io.society.ui.password.ChangePasswordActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class LoginSubmitAction(
    private val viewModel: LoginViewModel,
    private val username: String,
    private val view: View
) {
    suspend operator fun invoke() {
        // The cast lets the coroutine object serve as the block withContext runs; a null result
        // reaches the else branch and gets the generic failure message.
        val result = withContext(Dispatchers.Default, ValidatePasswordCoroutine(viewModel, username, null) as suspend CoroutineScope.() -> HackTimeUnit?)
        viewModel.loadingState.value = false
        when {
            result != null && HackTimeUnit.isMeasured(result) ->
                viewModel.events.emit(ResultHolder.callback(true))

            result == HackTimeUnit.changePassword ->
                view.context.apply {
                    startActivity(Intent(this, ChangePasswordActivity::class.java).apply {
                        // These flags start the activity in a new task and clear the existing one,
                        // so back navigation does not return to the login screen.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                Intent.FLAG_ACTIVITY_NEW_TASK
                    })
                }

            else -> {
                // Submit is re-enabled only if miviVia.hasVault() returns true.
                viewModel.submitEnabled.value = viewModel.miviVia.hasVault()
                val message =
                    when (result) {
                        HackTimeUnit.fail ->
                            view.resources.getString(
                                R.string.error_with_arg,
                                view.resources.getString(R.string.password)
                            )

                        else -> "Failed login with exception."
                    }
                viewModel.apply {
                    pendingCount++
                    usernameResult.value = message
                    // Clear the username after three failed attempts with the same one
                    val email = pendingEmail
                    // Example: three failures with the same username take the count through 1, 2
                    // and 3, and at 3 the count resets and the input is cleared. A different
                    // username restarts the count at 1.
                    if (email != null && email == usernameInput.value) {
                        if (pendingCount >= 3) {
                            pendingCount = 0
                            usernameInput.value = null
                            pendingEmail = null
                        }
                    } else {
                        pendingCount = 1
                        pendingEmail = usernameInput.value
                    }
                }
            }
        }
    }
}

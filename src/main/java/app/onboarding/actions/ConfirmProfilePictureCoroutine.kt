/*
 * Finishes onboarding when confirm is pressed. It wraps the picture bytes from codeBytes in a
 * Message, or uses an empty one, and stores the password. It then logs the adapter in if needed
 * and calls updateSelf with the email address as the only address. After that it sets a navigator
 * flag, deletes the stats directory and emits the finished event. Any exception turns the confirm
 * button into a failure state instead. ConfirmProfilePictureCoroutine exposes this as a suspend
 * lambda for launch and ignores its scope and continuation.
 */
package app.onboarding.actions

import app.endpoint.EndpointManager
import app.keystore.SecurityManager
import app.message2.Message
import io.society.R
import io.society.SocietyApplication
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel
import loading.LoadingState
import selection.ItemFactoryHolder
import app.navigation2.ContactFilterResult
import onboarding.OnboardingCallbackHolder
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun confirmProfilePictureClick(viewModel: OnboardingViewModel) {
    try {
        val message = viewModel.codeBytes?.let { Message(it) } ?: Message()
        // A null emailAddress returns before anything is stored, so no event is emitted and
        // buttonState keeps its current value.
        val screenname = viewModel.emailAddress ?: return
        val addresses = listOf(screenname)
        val adapter = viewModel.osAdapter
        val password = viewModel.lastCode
        val username = viewModel.enteredCode
        // Storing the password, logging in and updating self run while holding the adapter's
        // monitor, so they do not interleave with any other block synchronized on the same adapter
        // object.
        synchronized(adapter) {
            synchronized(adapter) {
                SecurityManager.Holder.INSTANCE.storePassword(password)
                // Login is skipped when the adapter already reports loggedIn, so a second confirm
                // after a later failure does not log in again.
                if (!adapter.loggedIn)
                    adapter.login(password)
                EndpointManager.updateSelf(username, addresses, message, null, null, null)
            }
        }
        (viewModel.application as SocietyApplication).navigator
            .putValue("io.Society.SettingsActivity.USER_INTEGRITY", true, true)
        StatsDirKt.deleteStatsDir((viewModel.application as SocietyApplication).applicationContext)
        // The cast throws ClassCastException if the callback returns another type, and the catch
        // below turns that into the failure button state.
        viewModel.events.emit(OnboardingCallbackHolder.onboardingFinishedCallback(true) as ContactFilterResult)
    } catch (e: Exception) {
        // Every exception from the steps above lands here, including storage, login, updateSelf or
        // the cast, and the button gets the confirm label with the retry message.
        viewModel.buttonState = LoadingState(
            false,
            viewModel.application.getString(R.string.confirm),
            viewModel.application.getString(R.string.user_creation_failed_try_again)
        )
        viewModel.notifyFieldChanged(20)
    }
}

/** The confirm button's launch block (CreateUserClick): it runs confirmProfilePictureClick. */
class ConfirmProfilePictureCoroutine(
    private val viewModel: OnboardingViewModel,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = confirmProfilePictureClick(viewModel)
}

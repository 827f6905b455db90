/*
 * This copies the subscription handler's endpoint state into the token preference's summary while
 * the fragment's view is resumed. A suspend-function class wraps the job so it can be passed as a
 * coroutine block.
 */
package app.icons

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import io.society.ui.settings.DeveloperPanelSettingsFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun DeveloperPanelSettingsFragment.navigatorTokenJob(){
    // Collection stops below RESUMED and restarts on resume; it ends only when the view lifecycle
    // is destroyed or the coroutine is cancelled.
    subscriptionHandler.endpointStateFlow
        .flowWithLifecycle(
            viewLifecycleOwner.lifecycle,

            Lifecycle.State.RESUMED
        ).collect { status ->
            p2pTokensPreference?.summary = status
        }

}

/** The token summary's launch block (DeveloperPanelSettingsFragment.onViewCreated): it runs navigatorTokenJob. */
class NavigatorTokenJob(
    private val fragment: DeveloperPanelSettingsFragment,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.navigatorTokenJob()
}

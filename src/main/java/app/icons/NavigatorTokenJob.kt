package app.icons

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import io.society.ui.settings.DeveloperPanelSettingsFragment

/**
 * Shows each token status as the summary, collecting only while the view is RESUMED. A null
 * preference skips the update.
 */
suspend fun DeveloperPanelSettingsFragment.navigatorTokenJob(){
    subscriptionHandler.endpointStateFlow
        .flowWithLifecycle(
            viewLifecycleOwner.lifecycle,

            Lifecycle.State.RESUMED
        ).collect { status ->
            p2pTokensPreference?.summary = status
        }

}

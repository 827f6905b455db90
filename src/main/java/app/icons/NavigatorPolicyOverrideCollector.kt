package app.icons

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import io.society.ui.settings.DeveloperPanelSettingsFragment
import kotlinx.coroutines.flow.FlowCollector

class NavigatorPolicyOverrideCollector(
    private val fragment: DeveloperPanelSettingsFragment,
) {
    suspend fun collect() {
        // Collects only while the view lifecycle is at least RESUMED, stops below that and
        // restarts on resume, and ends with the view rather than the fragment.
        fragment.subscriptionHandler.policyStateFlow.flowWithLifecycle(
            fragment.viewLifecycleOwner.lifecycle,
            minActiveState = Lifecycle.State.RESUMED,
        ).collect(PreferenceSummaryUpdater(fragment))
    }

    private class PreferenceSummaryUpdater(
        private val fragment: DeveloperPanelSettingsFragment,
    ) : FlowCollector<String> {

        override suspend fun emit(value: String) {
            // If the preference is null, the emitted value is dropped.
            fragment.overrideNavigatorPreference?.setSummary(value)
        }
    }

}

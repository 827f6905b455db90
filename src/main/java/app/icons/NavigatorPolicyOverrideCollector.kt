/*
 * Collects the developer panel's policy state flow while the fragment's view is resumed, and
 * writes each emitted string into the override-navigator preference summary. The class is itself a
 * suspend function of a scope, so an instance can be handed straight to a launch call. Invoking it
 * ignores the scope and just runs collect.
 */
package app.icons

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import io.society.ui.settings.DeveloperPanelSettingsFragment
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class NavigatorPolicyOverrideCollector(
    private val fragment: DeveloperPanelSettingsFragment,
) : suspend (CoroutineScope) -> Unit {
    /** The launch block's form (DeveloperPanelSettingsFragment.onViewCreated passes no continuation). */
    constructor(
        fragment: DeveloperPanelSettingsFragment,
        @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
    ) : this(fragment)

    override suspend fun invoke(scope: CoroutineScope) = collect()

    suspend fun collect() {
        // Collection stops when the view lifecycle falls below RESUMED and restarts on resume. The
        // call suspends until the lifecycle is destroyed or the flow completes.
        fragment.subscriptionHandler.policyStateFlow.flowWithLifecycle(
            fragment.viewLifecycleOwner.lifecycle,
            minActiveState = Lifecycle.State.RESUMED,
        ).collect(PreferenceSummaryUpdater(fragment))
    }

    private class PreferenceSummaryUpdater(
        private val fragment: DeveloperPanelSettingsFragment,
    ) : FlowCollector<String> {

        override suspend fun emit(value: String) {
            // If the preference is null, the value is dropped.
            fragment.overrideNavigatorPreference?.setSummary(value)
        }
    }

}

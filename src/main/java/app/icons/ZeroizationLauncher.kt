/*
 * Starts zeroization from the developer panel. It stores the token as the zeroization password,
 * starts zeroization with it and shows an exit message. It then opens ZeroizationActivity and
 * finishes the current activity's affinity.
 */
package app.icons

import android.content.Intent
import app.interactors.ZeroizationInteractor
import app.ui.ContextUtils
import io.society.ui.settings.DeveloperPanelSettingsFragment
import io.society.miviVia.android.sdk.zeroization.ZeroizationActivity

class ZeroizationLauncher(
    private val repository: ZeroizationInteractor,
    private val token: String,
    private val settingsFragment: DeveloperPanelSettingsFragment,
) {
    suspend fun launch() {
        // The password is set before startZeroization, and both calls use the same token.
        repository.setZeroizationPassword(token)
        repository.startZeroization(settingsFragment.requireContext(), token)
        ContextUtils.showMessage<DeveloperPanelSettingsFragment>(
            context = settingsFragment,
            message = ZeroizationExitMessage,
        )
        // requireActivity throws IllegalStateException if the fragment is detached, so this must
        // run while it is attached.
        settingsFragment.requireActivity().apply {
            // NEW_TASK with CLEAR_TOP and SINGLE_TOP reuses an existing ZeroizationActivity,
            // clearing the activities above it.
            startActivity(
                Intent(
                    this@apply,
                    ZeroizationActivity::class.java,
                ).setFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP,
                ),
            )
            finishAffinity()
        }
    }

    /**
     * The message is supplied lazily as a function object.
     */
    private object ZeroizationExitMessage : () -> String {
        override fun invoke() = "see ya"
    }
}

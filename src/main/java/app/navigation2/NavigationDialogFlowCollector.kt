/*
 * Collects a dialog fragment's view-model navigation events and acts on each in turn. An
 * OpenMainView relaunches MainActivity in a fresh task on the requested view, and any other event
 * goes to AppUtils.executeNavInstruction. The class is itself a suspend function of a
 * CoroutineScope, so it can be passed where a suspend block is expected. The continuation argument
 * is never used.
 */
package app.navigation2

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

import android.content.Intent
import logging.Logger2
import app.ui.AppUtils
import app.util.findNavController
import io.society.ui.MainActivity
import io.society.ui.devicelist.views.AssistRecoveryDialogFragment

/**
 * Collects the navigation events of the dialog's view model and carries them out.
 */
class NavigationDialogFlowCollector(
        private val fragment: AssistRecoveryDialogFragment,
        @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is ignored, and the call simply suspends in collect.
     */
    override suspend fun invoke(scope: CoroutineScope) = collect()

    suspend fun collect() {
        // Suspends for as long as events keeps producing values, handling one event at a time in
        // arrival order.
        fragment.getViewModel().events.collect { value ->
            when (value) {
                is OpenMainView -> {
                    val context = fragment.requireContext()
                    // Logging is attempted only when at least one logger is present.
                    if (Logger2.loggerCount() > 0) {
                        Logger2.log(null, "goToMainActivity: using a whole new activity from broadcast receiver")
                    }
                    // Start MainActivity in a fresh task showing the requested view
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("io.society.activities.MainActivity_Open_with_view", value.viewId)
                    intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                            or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.startActivity(intent)
                    // Finishes the dialog's activity and removes its task, leaving only the newly
                    // started MainActivity task.
                    fragment.requireActivity().finishAndRemoveTask()
                }

                else -> {
                    // When executeNavInstruction returns false, the hosting activity is closed
                    // instead of navigating.
                    if (!AppUtils.executeNavInstruction(fragment.findNavController(), value)) {
                        fragment.requireActivity().finish()
                    }
                }
            }
        }
    }
}

/*
 * Starts zeroization from a tab: when the view can zeroize, it shows a dialog whose listener
 * drives the rest. On submit, it starts zeroization with the password, opens the zeroization
 * screen in a new task and finishes every activity with this one's affinity. On remove, after a
 * short wait, it clears the stored password and reports the reset as complete. Submission counts
 * as valid only while miviVia is initialized.
 */
package app.contracts

import android.app.Activity
import android.content.Intent
import app.ui.dialog2.ZeroizeDialog
import io.society.miviVia.android.sdk.zeroization.ZeroizationActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ZeroizationStartFlow(
    private val presenter : ZeroizationPresenter,
    private val activity : Activity
) {
    suspend fun start() {
        if(presenter.view.canZeroize()) {
            presenter.tabView.showZeroizeDialog(
                object : ZeroizeDialog.ZeroizeListener {
                    override fun onCancel() {
                        // Do nothing
                    }
                    override fun isValid() =
                        presenter.view.miviVia.isInitialized()
                    override fun onSubmit(password: String) {
                        presenter.view.startZeroization(activity, password)
                        // Open the zeroization screen and close the current task's activities
                        val zeroize = Intent(
                            activity, ZeroizationActivity::class.java
                        ).apply {
                            // CLEAR_TOP with SINGLE_TOP reuses an existing instance at the top,
                            // and NEW_TASK lets it start outside the current task.
                            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                    Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }
                        activity.startActivity(zeroize)
                        // Called after startActivity, so the zeroization screen is already
                        // requested when this activity and the ones below it with its affinity
                        // finish.
                        activity.finishAffinity()
                    }
                    override fun onRemove() {
                        presenter.contractScope.launch {
                            // Short pause before resetting the zeroization flow
                            delay(250L)

                            // The reset runs as a separate coroutine on the contract scope,
                            // started after the 250 ms wait.
                            presenter.contractScope.launch {
                                presenter.view.setZeroizationPassword(null)
                                presenter.tabView.showResetComplete()
                            }
                        }
                    }
                }
            )
        }
    }
}

/*
 * Turns UI events from the create-community view model into fragment actions. Result events become
 * alert dialogs, error events rebuild the toolbar, and community events load the community by its
 * id. A dialog is shown only when the fragment's actionBar field holds no showing dialog. Only the
 * publishing-issue dialog is stored back in that field, so a second one is not stacked on top of
 * it.
 */
package app.createcommunity

import app.action.Cancelled
import app.action.CommunityEvent
import app.action.Dismissed
import app.action.ErrorEvent
import app.action.Idle
import app.action.Outcome
import app.action.ResultEvent
import app.action.UiEvent
import app.ui.dialog3.StarAlertDialog
import app.util3.ViewExtensionsKt.setGone
import kotlinx.coroutines.flow.FlowCollector
import io.society.R
import io.society.ui.affiliatestudio.CreateCommunityFragment

/** Receives results of coroutine actions. */
class ObserveDataCollector(private val fragment: CreateCommunityFragment) : FlowCollector<UiEvent> {

	override suspend fun emit(value: UiEvent) {
		when (value) {
			Idle.INSTANCE -> Unit
			is ResultEvent -> {
				val result = value.result
				val message: String? = when (result) {
					is Outcome.Failure -> result.exception.message

					is Outcome.Success -> fragment.getString(result.code)

					// a pending result has no message
					is Outcome.Pending -> null
					else -> null
				}

				// Matching is by text. A failure or success whose message equals the
				// publishing_issue string gets the non-cancelable dialog, whose confirm action is
				// CreateCommunityCheckAction. Any other text, including null from Pending, goes to
				// the generic error dialog.
				if (message == fragment.getString(R.string.publishing_issue)) {
					val actionBar = fragment.actionBar
					if (actionBar == null || !actionBar.isShowing) {
						val alert = StarAlertDialog(fragment.requireContext())
						alert.dialog.setCancelable(false)
						alert.setTitleText(fragment.getString(R.string.publishing_issue))
						alert.setMessageText(fragment.getString(R.string.publishing_post_issue_message))
						setGone(alert.cancelButton)
						alert.setConfirmButtonColor(R.color.mivivia_red, CreateCommunityCheckAction(fragment))
						fragment.actionBar = alert.show()
					}
				} else {
					val actionBar = fragment.actionBar
					if (actionBar == null || !actionBar.isShowing) {
						val alert = StarAlertDialog(fragment.requireContext())
						alert.setTitleRes(R.string.error)
						alert.setMessageText(message)
						alert.setConfirmButton(R.string.ok, R.color.mivivia_red, NoOpAction.INSTANCE)
						setGone(alert.cancelButton)
						alert.show()
					}
				}
			}

			is ErrorEvent -> {
				fragment.setupToolbar()
			}

			is CommunityEvent -> {
				CreateCommunityFragment.loadCommunity(fragment, value.communityId)
			}

			Dismissed.INSTANCE, Cancelled.INSTANCE -> Unit
		}
	}
}

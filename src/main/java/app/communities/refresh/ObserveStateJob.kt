/*
 * Turns each ReportState emitted by the fragment's reportPostViewModel.state flow into UI work on
 * a ReportPostFragment. ObserveStateJob.observe collects that flow into FileReportStateCollector.
 * For each state, the collector first dismisses the current snackbar. Then, depending on the
 * state, it marks form fields with errors, shows an action snackbar or a warning dialog, signals
 * the shared view model, or navigates up. The nested action classes are the click handlers those
 * snackbars and dialogs hold: each keeps the fragment and either scrolls the form to a field or
 * calls reportViewModel.submitReport again.
 */
package app.communities.refresh

import android.widget.ScrollView
import com.google.android.material.snackbar.Snackbar
import app.ui.dialog3.WarningDialog
import io.society.R
import io.society.ui.communities.communitylist.views.ReportPostFragment
import io.society.ui.communities.post.viewmodels.items.PostReportViewModel.ReportState
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger2
import ui.actionSnackbar
import app.ui.AndroidUtils

class ObserveStateJob(val fragment: ReportPostFragment) {
  /**
   * Suspends for as long as the collection runs, handing every emitted state to a
   * FileReportStateCollector bound to this fragment.
   */
  suspend fun observe() {
    val state = fragment.reportPostViewModel.state
    state.collect(collector = FileReportStateCollector(fragment))
  }

  class FileReportStateCollector(val fragment: ReportPostFragment) :
    FlowCollector<ReportState> {
    override suspend fun emit(value: ReportState) {
      // Runs before every state, including INIT and PROCESSING_REPORT. The branches that show an
      // action snackbar assign it to fragment.snackbar.
      fragment.dismissSnackbar()
      when (value) {
          ReportState.INIT -> {
            // Only logs, and only when Logger2.count() is above zero; this state changes nothing
            // on screen.
            if (Logger2.count() > 0) {
              Logger2.log(null, "FileReportState.INIT state set but unused")
            }
          }
          ReportState.ERROR_HAS_MULTIPLE -> {
            // Mark every field that has an error
            fragment.reportViewModel.errors.forEach {
              when (it) {
                ReportState.ERROR_NEEDS_REASON -> {
                  val reportReasonRequired = fragment.getString(R.string.report_reason_required_error)
                  fragment.binding.reportFormBinding.reasonLayout.isEndIconVisible = false
                  fragment.binding.reportFormBinding.reasonDropdown.setError(reportReasonRequired)
                }
                ReportState.ERROR_NEEDS_USER_AGREEMENT -> {
                  fragment.binding.reportFormBinding.userAgreementBorder
                      .setBackgroundResource(R.drawable.inputlayout_matching_border_red)
                }
                ReportState.ERROR_NEEDS_DETAILS, ReportState.ERROR_NEEDS_MORE_DETAILS -> {
                  val errorMsg = if (it == ReportState.ERROR_NEEDS_DETAILS) {
                    fragment.getString(R.string.report_details_required_error)
                  } else {
                    fragment.getString(R.string.report_more_details_required_error)
                  }
                  fragment.binding.reportFormBinding.detailsLayout.isEndIconVisible = false
                  fragment.binding.reportFormBinding.detailsInput.setError(errorMsg)

                }
                else -> {}
              }
            }
            fragment.apply {
              val multipleIssuesMessage = getString(R.string.report_multiple_issues)
              // Unlike the single-error branches, this snackbar has no action and is not assigned
              // to fragment.snackbar.
              Snackbar.make(requireView(), multipleIssuesMessage, Snackbar.LENGTH_LONG).show()
            }
          }
          ReportState.PROCESSING_REPORT -> {
            if (Logger2.count() > 0) {
              Logger2.log(null, "FileReportState.PROCESSING_REPORT state set but unused")
            }
          }
          ReportState.REFRESH_PREVIOUS_LIST -> {
            fragment.sharedViewModel.apply {
              setBlanketRefreshEvent()
            }
            return
          }
          ReportState.FINISH -> {
            // author and post come from two independent flags. For example, with agreement
            // required and submit disabled, setRemoveEvent gets (null, postID.domain); with both
            // flags false or null, it gets (null, null).
            val author = if (fragment.reportPostViewModel.isAgreementRequired.value == true) {
              fragment.activePostViewModel.postID.domain
            } else {
              null
            }
            val post = if (fragment.reportPostViewModel.isSubmitEnabled.value == true) {
              fragment.activePostViewModel.postID
            } else {
              null
            }
            fragment.sharedViewModel.setRemoveEvent(post, author)
            // The remove event is set on the shared view model before the screen is left.
            fragment.navigateUp()
          }
          ReportState.ERROR_NEEDS_REASON -> {
            val s = fragment.getString(R.string.report_reason_required_error)
            // Hides the end icon while the error is shown; ReportPostObserver case 5 turns it back
            // on once a non-null reason arrives.
            fragment.binding.reportFormBinding.reasonLayout.isEndIconVisible = false
            fragment.binding.reportFormBinding.reasonDropdown.error = s
            fragment.snackbar = fragment.actionSnackbar(
              s,
              fragment.getString(R.string.go_to_issue),
              actionClick = GoToReasonAction(
                fragment
              ),
            )
            fragment.snackbar?.show()
          }
          ReportState.SHOW_OUTCAST_DIALOG -> {
            // Show the confirmation dialog
            WarningDialog(fragment.requireContext()).apply {
              setTitleRes(R.string.confirm_outcast_title)
              setMessageRes(R.string.confirm_outcast_message)
              setConfirmButton(
                R.string.ok,
                R.color.mivivia_red,
                onClick = OutcastConfirmAction(
                  fragment
                )
              )
              setCancelButton(
                R.string.cancel,
                onClick = NoOpAction
              )
            }.dialog.show()
          }
          ReportState.ERROR_NEEDS_USER_AGREEMENT -> {
            // ReportPostObserver's default case puts the normal border back once it observes true.
            fragment.binding.reportFormBinding.userAgreementBorder
                .setBackgroundResource(R.drawable.inputlayout_matching_border_red)
            val s = fragment.getString(R.string.report_must_agree_to_terms_error)
            fragment.snackbar = fragment.actionSnackbar(
              s,
              fragment.getString(R.string.go_to_issue),
              actionClick = GoToTermsAction(
                fragment
              ),
            )
            fragment.snackbar?.show()
          }
          ReportState.ERROR_NEEDS_MORE_DETAILS, ReportState.ERROR_NEEDS_DETAILS -> {
            // One branch serves both detail errors; only the message differs. ReportPostObserver
            // case 6 clears this error once the details reach 20 characters.
            val errorMsg = if (value == ReportState.ERROR_NEEDS_DETAILS) {
              fragment.getString(R.string.report_details_required_error)
            } else {
              fragment.getString(R.string.report_more_details_required_error)
            }
            fragment.binding.reportFormBinding.detailsLayout.isEndIconVisible = false
            fragment.binding.reportFormBinding.detailsInput.setError(errorMsg)
            fragment.snackbar = fragment.actionSnackbar(
              errorMsg,
              fragment.getString(R.string.go_to_issue),
              actionClick = GoToDetailsAction(
                fragment
              ),
            )
            fragment.snackbar?.show()
          }
          ReportState.ERROR_SENDING -> {
            val text = fragment.getString(R.string.email_not_sent)
            // The retry action resubmits the form as it currently stands.
            fragment.snackbar = fragment.actionSnackbar(text,
              fragment.getString(R.string.retry),
              actionClick = RetryClickAction(
                fragment
              ),
            )
            fragment.snackbar?.show()
          }
        }

    }
    /**
     * Held by the ERROR_SENDING snackbar; it makes the same call as OutcastConfirmAction but is a
     * separate type.
     */
    class RetryClickAction(val fragment: ReportPostFragment): () -> Unit {
      override fun invoke() {
        fragment.reportViewModel.submitReport()
      }
    }
    class GoToReasonAction(val fragment: ReportPostFragment): () -> Unit {
      override fun invoke() {
        // The !! throws if the fragment has no view or the view lacks svReport, so this action
        // must only run while the fragment's view exists.
        val scrollView = fragment.view
          ?.findViewById<ScrollView>(R.id.svReport)!!

        AndroidUtils.scrollToView(scrollView,
          fragment.binding.reportFormBinding.reasonLayout, 0, 2,
        )
        fragment.binding.reportFormBinding.reasonDropdown.requestFocusFromTouch()
        // Focus is requested first, then the list is opened, so the reason choices appear at the
        // field the user was sent to.
        fragment.binding.reportFormBinding.reasonDropdown.showDropDown()
      }
    }
    class GoToDetailsAction(val fragment: ReportPostFragment): () -> Unit {
      override fun invoke() {
        val scrollView = fragment.view
          ?.findViewById<ScrollView>(R.id.svReport)!!

        AndroidUtils.scrollToView(scrollView,
          fragment.binding.reportFormBinding.detailsLayout, 0, 2,
        )
        // No dropdown here; scrolling and focusing the details input is all this action does.
        fragment.binding.reportFormBinding.detailsInput.requestFocusFromTouch()
      }
    }
    class GoToTermsAction(val fragment: ReportPostFragment): () -> Unit {
      override fun invoke() {
        val scrollView = fragment.view
          ?.findViewById<ScrollView>(R.id.svReport)!!

        // Only scrolls; the agreement area gets no focus.
        AndroidUtils.scrollToView(scrollView,
          fragment.binding.reportFormBinding.userAgreementBorder, 0, 2,
        )
      }
    }
    class OutcastConfirmAction(val fragment: ReportPostFragment): () -> Unit {
      override fun invoke() {
        fragment.reportViewModel.submitReport()
      }
    }

    /**
     * A single stateless object shared by every dialog's cancel button.
     */
    object NoOpAction: () -> Unit {
      override fun invoke() = Unit
    }
  }
}

/*
 * Renders each report state onto the report reply form. A single validation error marks its field
 * with a red terms border, error text or a hidden end icon, and shows a snackbar whose action
 * points at the issue. ERROR_HAS_MULTIPLE marks every field listed in reportViewModel.errors and
 * shows one generic snackbar. A sending error shows a snackbar, SHOW_OUTCAST_DIALOG asks for
 * confirmation before ReportReplySubmitAction runs, and FINISH resets the UI and may send a result
 * back. INIT, PROCESSING_REPORT and REFRESH_PREVIOUS_LIST only log.
 */
package app.post.coroutines

import android.os.Bundle
import androidx.fragment.app.setFragmentResult
import app.ui.dialog3.WarningDialog
import logging.Logger2
import com.google.android.material.snackbar.Snackbar
import io.society.R
import io.society.ui.communities.post.viewmodels.items.PostReportViewModel
import io.society.ui.communities.post.views.ReportReplyFragment
import kotlinx.coroutines.flow.FlowCollector

class ReportReplyStateCollector(
    private val fragment: ReportReplyFragment,
) : FlowCollector<PostReportViewModel.ReportState> {

    override suspend fun emit(value: PostReportViewModel.ReportState) {
        val reportingState = value
        // The binding is read once per emission and shared by every branch below.
        val binding = fragment.getBinding()
        when (reportingState) {
            PostReportViewModel.ReportState.ERROR_NEEDS_USER_AGREEMENT ->
                fragment.apply {
                    binding.reportFormBinding.termsLayout
                        .setBackgroundResource(R.drawable.inputlayout_matching_border_red)
                    // The snackbar is stored in the fragment's snackbar property before it is
                    // shown, so the fragment holds the most recent one.
                    snackbar = showSnackbar(
                        message = getString(R.string.report_must_agree_to_terms_error),
                        actionMessage = getString(R.string.go_to_issue),
                        action = UserAgreementScrollAction(this@ReportReplyStateCollector.fragment)
                    )
                    snackbar?.show()
                }
            PostReportViewModel.ReportState.ERROR_NEEDS_REASON ->
                fragment.apply {
                    // The end icon is hidden on the reason field while its error text is shown.
                    binding.reportFormBinding.reasonLayout.isEndIconVisible =
                        false
                    val errorText =
                        getString(R.string.report_reason_required_error)
                    binding.reportFormBinding.reasonLayout.error =
                        errorText
                    snackbar = showSnackbar(
                        message = errorText,
                        actionMessage = getString(R.string.go_to_issue),
                        action = ReportReasonScrollAction(this@ReportReplyStateCollector.fragment)
                    )
                    snackbar?.show()
                }
            // Both detail states share this branch and differ only in the message:
            // ERROR_NEEDS_DETAILS gets the required text, and ERROR_NEEDS_MORE_DETAILS gets the
            // more-details text.
            PostReportViewModel.ReportState.ERROR_NEEDS_MORE_DETAILS,
            PostReportViewModel.ReportState.ERROR_NEEDS_DETAILS -> {
                fragment.apply {
                    binding.reportFormBinding.detailsLayout.isEndIconVisible =
                        false
                    val errorText =
                        if (reportingState == PostReportViewModel.ReportState.ERROR_NEEDS_DETAILS)
                            getString(R.string.report_details_required_error)
                        else
                            getString(R.string.report_more_details_required_error)
                    binding.reportFormBinding.moreDetailsLayout.error =
                        errorText
                    snackbar = showSnackbar(
                        message = errorText,
                        actionMessage = getString(R.string.go_to_issue),
                        action = ReportDetailsScrollAction(this@ReportReplyStateCollector.fragment)
                    )
                    snackbar?.show()
                }
            }
            PostReportViewModel.ReportState.ERROR_SENDING -> {
                fragment.apply {
                    // No field is marked for a sending error; the snackbar carries the retry label
                    // and runs ReportReplyCloseAction.
                    snackbar = showSnackbar(
                        message = getString(R.string.email_not_sent),
                        actionMessage = getString(R.string.retry),
                        action = ReportReplyCloseAction(this@ReportReplyStateCollector.fragment)
                    )
                    snackbar?.show()
                }
            }
            PostReportViewModel.ReportState.ERROR_HAS_MULTIPLE ->
                fragment.apply {
                    // Each listed error is marked as in its single-error branch, but without its
                    // own snackbar. Duplicates are applied again. Both detail states write
                    // moreDetailsLayout.error, so the later one wins: errors [ERROR_NEEDS_DETAILS,
                    // ERROR_NEEDS_MORE_DETAILS] leave the more-details text. An empty list marks
                    // nothing but still shows the snackbar.
                    reportViewModel.errors.forEach { errorState: PostReportViewModel.ReportState ->
                        when (errorState) {
                            PostReportViewModel.ReportState.ERROR_NEEDS_DETAILS,
                            PostReportViewModel.ReportState.ERROR_NEEDS_MORE_DETAILS -> {
                                binding.reportFormBinding.detailsLayout.isEndIconVisible =
                                    false
                                val errorMessage =
                                    if (errorState == PostReportViewModel.ReportState.ERROR_NEEDS_DETAILS)
                                        getString(R.string.report_details_required_error)
                                    else
                                        getString(R.string.report_more_details_required_error)
                                binding.reportFormBinding.moreDetailsLayout.error =
                                    errorMessage
                            }
                            PostReportViewModel.ReportState.ERROR_NEEDS_REASON -> {
                                binding.reportFormBinding.reasonLayout.isEndIconVisible =
                                    false
                                val errorMessage =
                                    getString(R.string.report_reason_required_error)
                                binding.reportFormBinding.reasonLayout.error =
                                    errorMessage
                            }
                            PostReportViewModel.ReportState.ERROR_NEEDS_USER_AGREEMENT -> {
                                binding.reportFormBinding.termsLayout
                                    .setBackgroundResource(R.drawable.inputlayout_matching_border_red)
                            }
                            else -> Unit
                        }
                    }
                    // This snackbar is shown directly and not stored in the fragment's snackbar
                    // property, so that property keeps whatever it held before.
                    Snackbar.make(
                        requireView(),
                        getString(R.string.report_multiple_issues),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            // No UI change; only logs, guarded by Logger2.f().
            PostReportViewModel.ReportState.INIT -> {
                if (Logger2.f() > 0) {
                    Logger2.b(null, "FileReportState.INIT state set but unused")
                }
            }
            PostReportViewModel.ReportState.PROCESSING_REPORT -> {
                if (Logger2.f() > 0) {
                    Logger2.b(null, "FileReportState.PROCESSING_REPORT state set but unused")
                }
            }
            PostReportViewModel.ReportState.REFRESH_PREVIOUS_LIST -> {
                repeat(100) {
                    if (Logger2.f() > 0) {
                        Logger2.b(null, "needs something for refresh of previous page.")
                    }
                }
            }
            PostReportViewModel.ReportState.SHOW_OUTCAST_DIALOG ->
                fragment.apply {
                    // requireContext() throws if the fragment is not attached to a context at this
                    // point.
                    WarningDialog(requireContext()).let {
                        it.setTitleRes(R.string.confirm_outcast_title)
                        it.setMessageRes(R.string.confirm_outcast_message)
                        // Only a confirm button is set here; pressing it runs
                        // ReportReplySubmitAction on the collector's fragment.
                        it.setConfirmButton(
                            text = R.string.ok,
                            color = R.color.mivivia_red,
                            onClick = ReportReplySubmitAction(this@ReportReplyStateCollector.fragment)
                        )
                        it.show()
                    }
                }
            PostReportViewModel.ReportState.FINISH -> {
                fragment.apply {
                    // The UI is reset before the result is decided, so it happens whether or not a
                    // result is sent.
                    resetUi()
                    // Both values are compared with true, so a null counts as false. For example,
                    // isSubmitEnabled false and isAgreementRequired null give canSubmit false, and
                    // no result is sent.
                    val canSubmit = reportReplyViewModel.isSubmitEnabled.value == true
                            || reportReplyViewModel.isAgreementRequired.value == true
                    if (canSubmit) {
                        val result = Bundle()
                        result.putBoolean("REPLY_OR_OWNER_OUTCAST_KEY", true)
                        // The result goes out under the request key from the nav args, with
                        // REPLY_OR_OWNER_OUTCAST_KEY set to true.
                        setFragmentResult(
                            navArgs.fragmentRequestKey,
                            result
                        )
                    }
                }
            }
        }
    }
}

/*
 * Runs a report screen for a community post or a reply. onSubmitClicked validates the reason,
 * details and agreement into errors and a ReportState, then either asks for the outcast dialog or
 * calls submitReport, which may hide a topic or warn and can launch ReportSubmission with this
 * model. The state flow is the shared hub: the processing LiveData mirrors it, and sendStatus
 * changes are turned into FINISH or ERROR_SENDING on it.
 */
package io.society.ui.communities.post.viewmodels

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import events.EventLiveData
import events.UiEvent
import io.society.R
import io.society.ui.communities.post.viewmodels.items.PostReportViewModel
import io.society.ui.communities.post.viewmodels.items.PostReportViewModel.ReportState
import io.society.miviVia.android.sdk.MiviViaViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.messaging.ConversationId
import reply.ReportSubmission
import app.transfer.MessageKey
import app.view.ViewFlags

/**
 * A null message means a post report and a non-null one a reply report; that picks the title, the
 * ID line in the text and which hide or warn call runs.
 */
class ReportViewModel(
        val communityID: ConversationId,
        val postID: ConversationId,
        val message: MessageKey?
) : MiviViaViewModel(), PostReportViewModel {

    private val state = MutableStateFlow(ReportState.INIT)
    override fun getState(): StateFlow<ReportState> = state

    /**
     * Watched in init: once enabled turns false, visible true gives FINISH and visible false gives
     * ERROR_SENDING; while enabled stays true, state is untouched.
     */
    val sendStatus = MutableStateFlow(ViewFlags(true, false, 2))

    private val processing = MutableLiveData(false)
    private val reason = MutableLiveData<String?>(null)
    private val details = MutableLiveData<String?>(null)
    private val titleResId = MutableLiveData<Int>()

    private val warnSelected = MutableLiveData(false)
    private val blockSelected = MutableLiveData(false)
    private val agreed = MutableLiveData(false)
    private val otherReason = MutableLiveData(false)
    private val navigation = EventLiveData(false)

    /**
     * Cleared and refilled on each validateAndSubmit call.
     */
    val errors = ArrayList<ReportState>()

    init {
        titleResId.value = if (message != null) R.string.outcast_reply else R.string.outcast_post

        viewModelScope.launch {
            // Keeps the isSubmitting LiveData true only while state is PROCESSING_REPORT.
            state.collect {
                processing.value = it == ReportState.PROCESSING_REPORT
            }
        }
        viewModelScope.launch {
            sendStatus.collect { status ->
                if (!status.enabled) {
                    if (status.visible) {
                        state.value = ReportState.FINISH
                    } else {
                        state.value = ReportState.ERROR_SENDING
                    }
                }
            }
        }
    }

    /**
     * Joins reason, details, the message or conversation ID and verbose diagnostics, parted by
     * rule lines; a null reason or details prints as "null".
     */
    fun buildReportText(): String =
            StringBuilder().apply {
                append(reason.value.toString() + "\n")
                        .append('\n')
                        .append("\n======================================================\n")
                        .append('\n')
                        .append(details.value.toString() + "\n")
                        .append('\n')
                        .append("\n======================================================\n")
                        .append('\n')
                        .append(
                            if (message != null) "MessageID = " + message
                            else "ConversationID = " + postID
                        )
                        .append("\n")
                        .append('\n')
                        .append("\n======================================================\n")
                        .append('\n')
                        .append(miviVia.diagnostics().verbose(true).render())
                        .append('\n')
            }.toString()

    /**
     * Note the pairing of accessors to fields, e.g. isProcessing returns otherReason and
     * isSubmitting returns processing.
     */
    override fun getReasonLabel() = reason
    override fun getDetailsHint() = details
    override fun getReasonIndex() = titleResId
    override fun isAgreementRequired() = blockSelected
    override fun isSubmitEnabled() = warnSelected
    override fun isUserAgreed() = agreed
    override fun isProcessing() = otherReason
    override fun isSubmitting() = processing

    override fun setReason(
            reasons: List<String>,
            optionsSelected: String
    ) {
        // True when the chosen option is in the given list; that same value is then sent as a
        // close event.
        otherReason.value = reasons.contains(optionsSelected)
        otherReason.value?.let {
            navigation.value = UiEvent(it)
        }
    }

    override fun getCloseEvent(): EventLiveData<Boolean> = navigation

    fun validateAndSubmit() {
        errors.clear()
        state.value = ReportState.PROCESSING_REPORT
        if (reason.value == null) {
            errors.add(ReportState.ERROR_NEEDS_REASON)
        }
        // Details are checked only when otherReason is false: a 12-character text adds
        // ERROR_NEEDS_MORE_DETAILS, null adds ERROR_NEEDS_DETAILS, 20 or more characters pass.
        if (otherReason.value == false) {
            details.value?.let { text ->
                if (text.length < 20) {
                    errors.add(ReportState.ERROR_NEEDS_MORE_DETAILS)
                }
            } ?: errors.add(ReportState.ERROR_NEEDS_DETAILS)
        }
        if (agreed.value != true) {
            errors.add(ReportState.ERROR_NEEDS_USER_AGREEMENT)
        }

        // A null reason plus no agreement gives two errors and so ERROR_HAS_MULTIPLE; a single
        // error becomes the state itself.
        if (errors.isNotEmpty()) {
            state.value =
                    if (errors.size > 1) ReportState.ERROR_HAS_MULTIPLE
                    else errors[0]
        } else {
            // A block or warn choice stops at SHOW_OUTCAST_DIALOG; this path does not call
            // submitReport.
            if (blockSelected.value == true || warnSelected.value == true) {
                state.value = ReportState.SHOW_OUTCAST_DIALOG
            } else submitReport()
        }
    }

    fun submitReport() {
        // Block wins over warn when both are set; a reply hides message.type, a post hides
        // postID.domain.
        if (blockSelected.value == true) {
            if (message != null) {
                miviVia.setTopicHidden(topic = message.type, isHidden = true)
            } else {
                miviVia.setTopicHidden(topic = postID.domain, isHidden = true)
            }
            state.value = ReportState.REFRESH_PREVIOUS_LIST
        } else if (warnSelected.value == true) {
            if (message != null) {
                miviVia.warnMessage(postID, message)
            } else {
                miviVia.warnPost(postID)
            }
            state.value = ReportState.REFRESH_PREVIOUS_LIST
        }
        // With otherReason true no ReportSubmission starts, and FINISH replaces any
        // REFRESH_PREVIOUS_LIST set above.
        if (otherReason.value == false) {
            viewModelScope.launch(
                    block = ReportSubmission(this)
            )
        } else {
            state.value = ReportState.FINISH
        }
    }

    /**
     * Clears focus on every child of the clicked view's parent, the view included, before
     * validating; a parent that is not a ViewGroup skips this.
     */
    override fun onSubmitClicked(view: View) {
        (view.parent as? ViewGroup)
                ?.children
                ?.forEach { child -> child.clearFocus() }
        validateAndSubmit()
    }

    class Factory(
            val communityId: ConversationId,
            val postId: ConversationId,
            val message: MessageKey? = null
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is not checked; a ReportViewModel is cast to T whatever was asked for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>) = ReportViewModel(
                communityID = communityId,
                postID = postId,
                message = message
        ) as T
    }
}

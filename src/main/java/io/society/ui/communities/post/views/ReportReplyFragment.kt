/*
 * Shows a form for reporting one reply message, built from navigation arguments that name the
 * community, the post and the message. Three lazily created view models back it: the active-reply
 * and report view models are built from those arguments, and both are passed into the report-reply
 * view model that the layout binds to. onAttach loads the reason lists before onViewCreated fills
 * the dropdown from them. onViewCreated then wires the focus listeners, the LiveData observers,
 * the back callback and the toolbar's up action. Leaving through back, up or resetUi hides the
 * keyboard and navigates up, and the snackbar is dismissed whenever the view is destroyed.
 */
package io.society.ui.communities.post.views

import app.ui.AndroidUtils
import ui.actionSnackbar
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.LoginFragmentHost
import com.google.android.material.snackbar.Snackbar
import app.messaging.ConversationId
import app.databinding.ReportReplyBinding
import events.EventObserver
import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.ui.MainActivity
import io.society.ui.communities.post.viewmodels.ActiveReplyViewModel
import io.society.ui.communities.post.viewmodels.ReportReplyViewModel
import io.society.ui.communities.post.viewmodels.ReportViewModel
import kotlinx.coroutines.launch
import app.transfer.MessageKey
import app.post.coroutines.ReportCrimeDialogListener
import app.post.coroutines.ReportFormFocusListener
import app.post.coroutines.ReportReplyBackCallback
import app.post.coroutines.ReportReplyDismissAction
import app.post.coroutines.ReportReplyFragmentArgs
import app.post.coroutines.ReportReplyObserver
import app.post.coroutines.observeReportReplyState

class ReportReplyFragment :
    LoginFragmentHost<ViewDataBinding>(R.layout.fragment_report_reply_fragment) {
    /**
     * Filled in onAttach, so reading either list before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    lateinit var reportReasons: List<String>
    lateinit var illegalReportReasons: List<String>

    val navArgs: ReportReplyFragmentArgs by navArgs()

    /**
     * Built on first access, which reads navArgs, so the fragment's arguments must already be set
     * by then.
     */
    private val activeReplyViewModel: ActiveReplyViewModel by viewModels {
        ActiveReplyViewModel.Factory(
            MessageKey.fromString(
                this.navArgs.messageIDToReport
            ),
            4,
        )
    }
    val reportViewModel: ReportViewModel by viewModels {
        ReportViewModel.Factory(
            ConversationId.fromJsonString(this.navArgs.communityID),
            ConversationId.fromJsonString(this.navArgs.postID),
            MessageKey.fromString(this.navArgs.messageIDToReport),
        )
    }
    /**
     * Accessing this forces both view models it receives to be created first.
     */
    val reportReplyViewModel: ReportReplyViewModel by viewModels {
        ReportReplyViewModel.Factory(
            this.activeReplyViewModel,
            this.reportViewModel,
        )
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

    fun onCreate() {
    }

    /**
     * The cast throws ClassCastException if the layout produces any other binding type. The three
     * observers are told apart only by their integer argument.
     */
    override fun bindViewModel(viewDataBinding: ViewDataBinding) {
        (viewDataBinding as ReportReplyBinding).apply {
            this@ReportReplyFragment.reportReplyViewModel.isUserAgreed
                .observe(this@ReportReplyFragment.viewLifecycleOwner, ReportReplyObserver(this@ReportReplyFragment, 0))
            this@ReportReplyFragment.reportReplyViewModel.detailsHint
                .observe(this@ReportReplyFragment.viewLifecycleOwner, ReportReplyObserver(this@ReportReplyFragment, 1))
            this@ReportReplyFragment.reportReplyViewModel.reasonLabel
                .observe(this@ReportReplyFragment.viewLifecycleOwner, ReportReplyObserver(this@ReportReplyFragment, 2))
            this.reportReplyViewModel = this@ReportReplyFragment.reportReplyViewModel
        }
    }

    /**
     * Throws NullPointerException whenever dataBinding is null.
     */
    fun getBinding(): ReportReplyBinding = dataBinding!! as ReportReplyBinding

    /** The report form's prompt: a long snackbar whose action runs [action]. */
    fun showSnackbar(message: String, actionMessage: String, action: () -> Unit) = actionSnackbar(message, actionMessage, action)

    /**
     * Clearing the field after dismissing means a second call does nothing.
     */
    fun dismissSnackbar() {
        this.snackbar?.dismiss()
        this.snackbar = null
    }

    // Snackbar shown over this fragment; dismissed when its view is destroyed.
    var snackbar: Snackbar? = null

    fun onStarted() {
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // onAttach runs before onViewCreated, so this list is ready when the dropdown adapter is
        // built.
        this.reportReasons =
            context.resources.getStringArray(R.array.report_TOS_violations).toList()
        this.illegalReportReasons =
            context.resources.getStringArray(R.array.illegal_report_TOS_violations)
                .toList()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the callback is removed when this view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, ReportReplyBackCallback(this))

        // The dropdown offers only reportReasons, with each entry shown in R.id.textItem of
        // item_drop_down.
        ArrayAdapter(
            requireContext(),
            R.layout.item_drop_down,
            R.id.textItem,
            reportReasons,
        ).let { adapter ->
            getBinding().reportFormBinding.reasonDropdown.setAdapter(
                adapter,
            )
        }

        // The coroutine runs in the view's lifecycle scope and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            observeReportReplyState()
        }

        // The dropdown and the details input share one listener type, told apart by 0 and 1.
        this.getBinding().reportFormBinding.reasonDropdown.setOnFocusChangeListener(
            ReportFormFocusListener(
                this,
                0,
            ),
        )
        this.getBinding().reportFormBinding.detailsInput.setOnFocusChangeListener(
            ReportFormFocusListener(
                this,
                1,
            ),
        )

        // These observers, numbered 3 to 5, are registered on the same LiveData that bindViewModel
        // observes with 0 to 2. closeEvent is passed to ReportCrimeDialogListener through
        // EventObserver.
        reportReplyViewModel.apply {
            this.reasonLabel.observe(viewLifecycleOwner, ReportReplyObserver(this@ReportReplyFragment, 3))
            this.detailsHint.observe(viewLifecycleOwner, ReportReplyObserver(this@ReportReplyFragment, 4))
            this.isUserAgreed.observe(viewLifecycleOwner, ReportReplyObserver(this@ReportReplyFragment, 5))
            this.closeEvent.observe(viewLifecycleOwner, EventObserver(ReportCrimeDialogListener(this@ReportReplyFragment)))
        }

        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        val mainActivity = this.activity as MainActivity
        val sTBRView = mainActivity.findViewById<SocietyToolbar>(R.id.mainToolbar)
        val title = this.getString(R.string.report)
        sTBRView.setToolbarTitle(title)
        sTBRView.setUpImageVisibility(View.VISIBLE)
        sTBRView.setUpNavigationListener(ReportReplyDismissAction(this))
    }

    /**
     * Dismisses any prompt that is still showing so it does not outlive the form's view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        dismissSnackbar()
    }

    /** Leaves the report form (the toolbar's up and back). */
    fun dismissFragment() {
        // The keyboard is hidden only while a view exists, and navigation up happens in every
        // case.
        view?.let { AndroidUtils.hideKeyboard(it) }
        navigateUp()
    }

    fun handleBack() {
        dismissFragment()
    }

    /** The report is done: its prompt goes and the form closes. */
    fun resetUi() {
        dismissSnackbar()
        dismissFragment()
    }
}

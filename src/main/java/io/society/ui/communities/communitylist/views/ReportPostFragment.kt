/*
 * Runs a screen for reporting a post, showing the post's media gallery above a report form with a
 * reason dropdown and a details field. Three view models are created lazily from navigation
 * arguments, and the report-form view model is built from the other two. Observers wired in
 * setupBinding and onViewCreated hand each update to helper classes that receive this fragment.
 * The reason lists are loaded in onAttach, which runs before onViewCreated builds the dropdown
 * from them.
 */
package io.society.ui.communities.communitylist.views

import androidx.databinding.ViewDataBinding
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.snackbar.Snackbar

import kotlinx.coroutines.launch

import app.communities.refresh.ReportFocusListener
import app.communities.refresh.ReportPostObserver
import app.communities.refresh.ObserveStateJob
import app.communities.refresh.CrimeReportDialogShower
import app.communities.refresh.ActivePostStateHandler
import app.communities.refresh.ReportPostCloseAction
import app.communities.refresh.ReportPostFragmentArgs
import app.communities.refresh.BackPressCallback

import app.util3.fadeIn

import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.ui.MainActivity
import io.society.ui.communities.communitylist.viewmodels.ActivePostViewModel
import io.society.ui.communities.communitylist.viewmodels.ReportPostViewModel
import io.society.ui.communities.post.viewmodels.ReportViewModel

import app.postsummary.coroutines.PostMediaAdapter

import app.messaging.ConversationId

import app.community.postsummary.CommunityRefreshStateViewModel

import app.databinding.ReportPostBindingBase

import base.LoginFragmentHost

import events.EventObserver

import io.society.BuildConfig.AUTO_COMPLETE_TV_AUTOMATION_FIX

class ReportPostFragment: LoginFragmentHost<ReportPostBindingBase>(R.layout.fragment_report_post_fragment) {
    
    private val navArgs: ReportPostFragmentArgs by navArgs()
    /**
     * Each read goes through the lazy holder declared at the bottom, so the view model is created
     * on first access rather than at construction.
     */
    val reportPostViewModel: ReportPostViewModel get() = reportPostViewModelLazy.value
    val activePostViewModel: ActivePostViewModel get() = activePostViewModelLazy.value
    val reportViewModel: ReportViewModel get() = reportViewModelLazy.value
    val sharedViewModel: CommunityRefreshStateViewModel by activityViewModels()
    /**
     * Kept so dismissSnackbar can close whichever snackbar is currently shown.
     */
    var snackbar: Snackbar? = null
    var reasonsAdapter: PostMediaAdapter? = null
    /**
     * Filled in onAttach; reading it before attach throws UninitializedPropertyAccessException.
     */
    lateinit var reportReasons: List<String>
    lateinit var illegalReportReasons: List<String>

    /**
     * Nulling the reference after dismissing makes repeat calls no-ops and drops the view
     * reference.
     */
    fun dismissSnackbar(){
        snackbar?.dismiss()
        snackbar = null
    }

    override fun setupBinding(binding: ReportPostBindingBase) {
        // Registered on the fragment lifecycle, not the view lifecycle, so the view model receives
        // fragment-level lifecycle events.
        lifecycle.addObserver(activePostViewModel)
        activePostViewModel.state.observe(viewLifecycleOwner, EventObserver(ActivePostStateHandler(this)))
        // isUserAgreed, detailsHint and reasonLabel are observed again in onViewCreated with other
        // index arguments, so each change reaches two ReportPostObserver instances.
        reportPostViewModel.isUserAgreed.observe(viewLifecycleOwner, ReportPostObserver(this, 0))
        reportPostViewModel.detailsHint.observe(viewLifecycleOwner, ReportPostObserver(this, 1))
        reportPostViewModel.reasonLabel.observe(viewLifecycleOwner, ReportPostObserver(this, 2))
        binding.reportPostViewModel = reportPostViewModel
    }


    override fun onResume() {
        super.onResume()
        if (AUTO_COMPLETE_TV_AUTOMATION_FIX) return
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the back-press callback is removed when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner, BackPressCallback(this)
        )
        reasonsAdapter = PostMediaAdapter(viewLifecycleOwner, this)
        binding.activePostBinding.postImageGallery.pager.adapter = reasonsAdapter
        binding.activePostBinding.postImageGallery.pager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                // For example, with 3 items, selecting page index 0 formats media_counter with 1
                // and 3; if reasonsAdapter is null, the count argument is null.
                activePostViewModel.setSearchText(binding.activePostBinding.postImageGallery.tvMediaCounter.context.getString(R.string.media_counter, position+1, reasonsAdapter?.itemCount))
                binding.activePostBinding.postImageGallery.tvMediaCounter.fadeIn()
            }
        })
       // Relies on reportReasons having been set in onAttach.
       binding.reportFormBinding.reasonDropdown.setAdapter(ArrayAdapter(requireContext(), R.layout.item_drop_down, R.id.textItem, reportReasons))
        // Launched in the view lifecycle scope, so the observing job is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch { ObserveStateJob(this@ReportPostFragment).observe() }
        reportPostViewModel.title.observe(viewLifecycleOwner, ReportPostObserver(this, 3))
        reportPostViewModel.cells.observe(viewLifecycleOwner, ReportPostObserver(this, 4))
        binding.reportFormBinding.reasonDropdown.onFocusChangeListener = ReportFocusListener(this, 0)
        binding.reportFormBinding.detailsInput.onFocusChangeListener = ReportFocusListener(this, 1)
        reportPostViewModel.reasonLabel.observe(viewLifecycleOwner, ReportPostObserver(this, 5))
        reportPostViewModel.detailsHint.observe(viewLifecycleOwner, ReportPostObserver(this, 6))
        reportPostViewModel.isUserAgreed.observe(viewLifecycleOwner, ReportPostObserver(this, 7))
        // Wrapping in EventObserver routes close events to CrimeReportDialogShower through the
        // event wrapper rather than as raw values.
        reportPostViewModel.closeEvent.observe(viewLifecycleOwner, EventObserver(CrimeReportDialogShower(this)))
        // The cast throws ClassCastException if the host activity is not MainActivity.
        val toolbar = ((activity as MainActivity).findViewById<SocietyToolbar>(R.id.mainToolbar))
        toolbar.setToolbarTitle(getString(R.string.report))
        toolbar.setUpImageVisibility(0)
        toolbar.setUpNavigationListener(ReportPostCloseAction(this))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both arrays are read on every attach, so they follow the current context's resources.
        reportReasons = context.resources.getStringArray(R.array.report_TOS_violations).toList()
        illegalReportReasons = context.resources.getStringArray(R.array.illegal_report_TOS_violations).toList()
    }

    override fun setupViews() {}

    override fun setupObservers() {}

    /**
     * Dismissing on stop keeps a snackbar from outliving the visible screen.
     */
    override fun onStop() {
        super.onStop()
        dismissSnackbar()
    }


    /**
     * Throws NullPointerException if used while dataBinding is null, such as outside the view's
     * lifetime.
     */
    private val binding get() = dataBinding!!
    /**
     * Both IDs arrive as JSON strings in the navigation arguments and are parsed into
     * ConversationId before being passed to the factory.
     */
    private val activePostViewModelLazy = viewModels<ActivePostViewModel> {
        ActivePostViewModel.ActivePostViewModelFactory(
            ConversationId.fromJsonString(navArgs.postIDToReport),
            ConversationId.fromJsonString(navArgs.communityID),
            4,
            navArgs.hasMedia
        )
    }
    private val reportViewModelLazy = viewModels<ReportViewModel> {
        ReportViewModel.Factory(
            communityId = ConversationId.fromJsonString(navArgs.communityID),
            postId = ConversationId.fromJsonString(navArgs.postIDToReport)
        )
    }
    /**
     * Reading activePostViewModel and reportViewModel inside the factory forces both to be created
     * before this view model.
     */
    private val reportPostViewModelLazy = viewModels<ReportPostViewModel> {
        ReportPostViewModel.Factory(
            activePostViewModel,
            reportViewModel,
        )
    }
}

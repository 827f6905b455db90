/*
 * Shows a paged list of communities and turns options picked in a bottom sheet into navigation,
 * confirm dialogs or view model calls. onViewCreated sets the toolbar title, wires the create
 * button to the bottom sheet, builds the paging adapter inside a ConcatAdapter with header and
 * footer load-state adapters, and starts several coroutines tied to the view lifecycle. The sheet
 * returns the picked option as a fragment result under REQUEST_KEY, which reaches showItemOptions;
 * that method resolves the row at selectedPosition with peek and acts on it. onResume takes one
 * pending event from an activity-scoped view model and invalidates the list for insert, update,
 * remove or blanket refresh events.
 */
package io.society.ui.communities.communitylist.views

import androidx.databinding.ViewDataBinding
import communitycontent.CommunityListAdapter2 as CommunityListAdapter
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.LoginFragmentHost
import app.databinding.CommunityListBinding
import app.content.SubheaderDecoration
import app.ui.dialog.ConfirmDialog
import events.EventObserver
import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.ui.MainActivity
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel
import io.society.ui.communities.communitylist.viewmodels.CommunityListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.communities.refresh.openCommunityCoroutine
import app.communities.refresh.pagingDataCoroutine
import app.communities.refresh.showOptionsCoroutine
import app.communities.refresh.toggleFollowCoroutine
import app.paging.LoadStateAdapter
import logging.Logger2
import app.community.postsummary.CommunityRefreshStateViewModel as CommunityEventsViewModel

class CommunityListFragment : LoginFragmentHost<CommunityListBinding>(R.layout.fragment_community_list) {

    /**
     * Position in the ConcatAdapter where the header load-state adapter goes, so 0 places it
     * before every list row.
     */
    companion object {
        const val DEFAULT_INDEX = 0
        /**
         * The same key is given to the bottom sheet direction and to the result listener; if the
         * two differ, the picked option never reaches showItemOptions.
         */
        private const val REQUEST_KEY = "ThisIsA_List_Result_Am_I_StillPretty?PleaseI_NeedToKnow"
    }

    /**
     * Rebuilt on every onViewCreated with the view lifecycle owner; being lateinit, any use before
     * the first onViewCreated throws.
     */
    lateinit var communityListAdapter: CommunityListAdapter
    private lateinit var adapterHelper: SubheaderDecoration

    /**
     * Fragment-scoped, so it outlives view recreation, unlike the adapter and binding.
     */
    val viewModel: CommunityListViewModel by viewModels { CommunityListViewModel.Factory() }
    /**
     * True while the adapter's refresh load state is Loading, false otherwise; it is also cleared
     * whenever onDetach emits.
     */
    private var pendingRefresh = false
    @JvmField
    var selectedPosition = RecyclerView.NO_POSITION
    /**
     * Activity-scoped, so events posted by other screens are still waiting when this fragment
     * resumes.
     */
    private val listStateViewModel by activityViewModels<CommunityEventsViewModel>()

    /**
     * Only valid while the view binding exists; the !! throws before binding creation or after the
     * view is gone.
     */
    private inline val binding: CommunityListBinding
        get() = viewDataBinding!!

    override fun onBindingCreated(binding: CommunityListBinding) {
        // Added to the view lifecycle, so a new set is registered for each recreated view and
        // removed with it.
        viewLifecycleOwner.lifecycle.addObserver(viewModel.entitlementObserver)
        viewLifecycleOwner.lifecycle.addObserver(viewModel.coreLifecycleObserver)
        viewLifecycleOwner.lifecycle.addObserver(viewModel.subscriptionObserver)
        // Gives the layout's data-binding expressions access to the view model.
        binding.viewModel = viewModel
    }

    override fun onDestroyView() {
        // Clears the adapter before the view is torn down, so the old RecyclerView no longer
        // refers to an adapter that is rebuilt for the next view.
        binding.list.adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // At most one event is consumed per resume; any other result leaves the list untouched.
        when (val event = listStateViewModel.consumeEvent()) {
            is CommunityEventsViewModel.RefreshEvent.InsertEvent,
            is CommunityEventsViewModel.RefreshEvent.UpdateEvent,
            is CommunityEventsViewModel.RefreshEvent.RemoveEvent,
            CommunityEventsViewModel.RefreshEvent.BlanketRefreshEvent,
            -> {
                // The message string is only built when the count is above zero.
                if (Logger2.count() > 0) {
                    Logger2.debug(null, "handleEvent : community invalidate $event")
                }
                // Runs on IO in the view model's scope, so invalidation continues even if this
                // view is destroyed first.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.invalidate()
                }
            }
            else -> Unit
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setFragmentResultListener(REQUEST_KEY) { requestKey, bundle ->
            if (requestKey == REQUEST_KEY) {
                // A missing OPTION_SELECTED_KEY reads as 0, which is never a resource id, so no
                // branch of showItemOptions runs.
                showItemOptions(
                    option = bundle.getInt("OPTION_SELECTED_KEY")
                )
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Assumes the host activity is MainActivity; any other host throws ClassCastException.
            val activity = activity as MainActivity
            activity.findViewById<SocietyToolbar>(R.id.mainToolbar)
                .also {
                    val title = getString(R.string.communities)
                    it.setToolbarTitle(title)
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.refreshTrigger.observe(viewLifecycleOwner, EventObserver { id: Int ->
                // The floating button opens a bottom sheet with the create option
                if (id == R.id.fabCreateRootContent) {
                    // The sheet offers create and cancel; cancel comes back too but has no branch
                    // in showItemOptions, so it does nothing.
                    val optionsBundle = BottomSheetOptionsBundle(
                        listOf(R.string.create_community, R.string.cancel)
                    )
                    val direction =
                        CommunityListFragmentDirections.communityListToBottomSheetOptions(
                            optionSelectRequestKey = REQUEST_KEY,
                            optionsBundle = optionsBundle
                        )
                    navigate(direction)
                }

            })
        }

        // A new adapter per view, bound to the view lifecycle owner rather than the fragment.
        communityListAdapter = CommunityListAdapter(viewLifecycleOwner)
        adapterHelper = SubheaderDecoration(
            communityListAdapter,
            binding.root
        )

        // Each helper runs in its own coroutine so one that suspends does not hold up the others;
        // all are cancelled with the view lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            openCommunityCoroutine()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            showOptionsCoroutine()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            toggleFollowCoroutine()
        }

        // The boolean separates the head instance (true) from the tail instance (false); both show
        // the same fetching text.
        val headLoadStateAdapter = LoadStateAdapter(
            communityListAdapter,
            true,
            getString(R.string.fetching_communities),
            viewLifecycleOwner
        )
        val tailLoadStateAdapter = LoadStateAdapter(
            communityListAdapter,
            false,
            getString(R.string.fetching_communities),
            viewLifecycleOwner
        )
        // withLoadStateFooter yields list rows then footer; inserting the header at DEFAULT_INDEX
        // gives the order header, rows, footer.
        val concatAdapter = communityListAdapter.withLoadStateFooter(tailLoadStateAdapter)
        concatAdapter.addAdapter(
            DEFAULT_INDEX,
            headLoadStateAdapter
        )
        // The header tracks only the refresh state, while the footer is fed the append state by
        // withLoadStateFooter.
        communityListAdapter.addLoadStateListener { loadStates ->
            headLoadStateAdapter.loadState = loadStates.refresh
        }
        viewLifecycleOwner.lifecycleScope.launch {
            pagingDataCoroutine()
        }

        binding.list.layoutManager = LinearLayoutManager(context)
        // The adapter set on the RecyclerView is the ConcatAdapter, not the paging adapter, so
        // adapter positions include the header row.
        binding.list.adapter = concatAdapter
        viewLifecycleOwner.lifecycleScope.launch {
            communityListAdapter.loadStateFlow.collect { loadStates ->
                pendingRefresh = loadStates.refresh is LoadState.Loading
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission resets both shared fields, so a stale selection cannot carry into
            // later option handling.
            viewLifecycleOwner.onDetach()
                .collect {
                    pendingRefresh = false
                    selectedPosition = RecyclerView.NO_POSITION
                }
        }
    }

    fun showItemOptions(@StringRes option: Int) {
        // The chosen option and the list of edit and create ids go to the view model, and the
        // lambda holds the per-option action.
        viewModel.subscriptionAwareActionForId(
            requireView(),
            option,
            listOf(R.string.edit_community, R.string.create_community),
        ) {
            when (option) {
                R.string.create_community -> {
                    val direction = CommunityListFragmentDirections
                        .communityListToAffiliateStudio()
                    navigate(direction)

                }
                R.string.edit_community -> {
                    // peek reads a loaded row without triggering a page load; a null row ends the
                    // action and leaves selectedPosition unchanged.
                    val communityListItemViewModel =
                        communityListAdapter.peek(selectedPosition)
                            ?: return@subscriptionAwareActionForId

                    // A hard cast here, so a row of another type throws, whereas the mute and
                    // unmute branches use as? and simply return.
                    val data = (communityListItemViewModel as CommunityListItemViewModel)
                        .communityData
                        .value
                    if (data == null) {
                        selectedPosition = RecyclerView.NO_POSITION
                        return@subscriptionAwareActionForId
                    }
                    // creator serves as the community id and is passed as text, so a creator of 42
                    // navigates with "42".
                    val communityId = data.creator
                    if (communityId == null) {
                        selectedPosition = RecyclerView.NO_POSITION
                        return@subscriptionAwareActionForId
                    }
                    val direction = CommunityListFragmentDirections
                        .communityListToAffiliateStudio(communityId = communityId.toString())

                    navigate(direction)
                    selectedPosition = RecyclerView.NO_POSITION
                }
                R.string.delete_community -> {
                    // The confirmed action is a ClearSelectedItemAction built around this
                    // fragment.
                    ConfirmDialog(
                        requireContext(),
                        R.string.delete_community,
                        R.string.delete_community_description,
                        confirmedAction = ClearSelectedItemAction(this),
                    ).show()
                }
                R.string.follow_community -> {
                    val communityListItemViewModel =
                        communityListAdapter.peek(selectedPosition)
                            ?: return@subscriptionAwareActionForId
                    val data = (communityListItemViewModel as CommunityListItemViewModel)
                        .communityData
                        .value
                    if (data == null) {
                        selectedPosition = RecyclerView.NO_POSITION
                        return@subscriptionAwareActionForId
                    }

                    val communityId = data.creator
                    if (communityId == null) {
                        selectedPosition = RecyclerView.NO_POSITION
                        return@subscriptionAwareActionForId
                    }

                    // Unlike edit, follow calls the view model directly and then clears the
                    // selection.
                    viewModel.miviVia.followCommunity(communityId)
                    selectedPosition = RecyclerView.NO_POSITION
                }
                R.string.mute_community -> {
                    // as? turns a row of any other type into null, ending the action quietly.
                    val communityListItemViewModel =
                        communityListAdapter.peek(selectedPosition) as? CommunityListItemViewModel
                            ?: return@subscriptionAwareActionForId
                    val data = communityListItemViewModel
                        .communityData
                        ?.value
                        ?: return@subscriptionAwareActionForId
                    viewModel.miviVia.setConversationMuted(data.creator, true)

                }
                R.string.outcast_community -> {
                    val item = communityListAdapter.peek(selectedPosition)
                    // The dialog text falls back to the a_community string when the row or its
                    // spanned text is null.
                    val vocName = item
                        ?.getSpannedText()
                        ?.value
                        ?: run { getString(R.string.a_community) }
                    // The lambda captures item now, so confirming acts on the row peeked when the
                    // dialog opened, even if selectedPosition changes meanwhile.
                    ConfirmDialog(
                        requireContext(),
                        R.string.outcast_community,
                        message = getString(R.string.outcast_community_description, vocName),
                        confirmedAction = { viewModel.outcastCommunity(item) },
                    ).show()
                }
                R.string.unfollow_community -> {
                    val item = communityListAdapter.peek(selectedPosition)
                    val vocName = item
                        ?.getSpannedText()
                        ?.value
                        ?: run { getString(R.string.a_community) }
                    // Same capture as outcast: confirming unfollows the row read when the dialog
                    // was shown.
                    ConfirmDialog(
                        requireContext(),
                        R.string.unfollow_community,
                        message = getString(
                            R.string.unfollow_community_description,
                            vocName,
                        ),
                        confirmedAction = { viewModel.unfollowCommunity(item) },
                    ).show()
                }
                R.string.unmute_community -> {
                    val communityListItemViewModel =
                        communityListAdapter.peek(selectedPosition) as? CommunityListItemViewModel
                            ?: return@subscriptionAwareActionForId
                    val data = communityListItemViewModel
                        .communityData
                        ?.value
                        ?: return@subscriptionAwareActionForId
                    // Mirrors the mute branch with false, so the same row lookup rules apply.
                    viewModel.miviVia.setConversationMuted(data.creator, false)
                }
            }
        }
    }

}

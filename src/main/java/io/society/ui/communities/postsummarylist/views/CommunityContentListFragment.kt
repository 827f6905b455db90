/*
 * Shows a paged list of community content, made of post rows and community rows, either inside one
 * community when a community ID argument is given or across communities when it is not, and every
 * branch that navigates or builds the menu checks which of these two modes applies. The view model
 * is built from the navigation arguments, and on each new view the fragment wires a paging adapter
 * with header and footer load-state adapters into the recycler, then launches collectors and
 * observers tied to the view's lifecycle. The index of a row picked for its options sheet is kept
 * in selectedPosition. The sheet's choice comes back through a fragment result listener, and
 * showPostOptions acts on the row at that index, resetting it to -1 after several of the actions.
 * onResume consumes at most one pending event from the activity-scoped refresh view model and,
 * depending on its type, invalidates, filters or updates the list.
 */
package io.society.ui.communities.postsummarylist.views

import androidx.databinding.ViewDataBinding
import app.ui.dialog3.StarAlertDialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import base.LoginFragmentHost
import com.google.android.material.snackbar.Snackbar

import app.communities.actions.ActionCommunityFragmentToReportPostFragment
import communitycontent.CommunityListAdapter
import app.communities.actions.ActionCommunityContentFragmentToAffiliateStudio
import app.communities.actions.ActionCommunityFragmentToCreateAndEditPostFragment
import app.communities.actions.ActionCommunityTabsFragmentToPostFragment
import navigation.AffiliateStudioAction
import app.communities.actions.CommunityContentListFragmentArgs
import app.communities.actions.CommunityFollowCollector
import app.communities.actions.CommunityListObserver
import app.communities.actions.collectEmptyViewLoadState
import app.communities.actions.collectFollowIcon
import app.communities.actions.ItemNavigationCollector
import app.communities.actions.LoadStateHandler
import app.communities.actions.NavigateUpAction
import app.communities.actions.BackPressedCallback
import app.communities.actions.OptionsSheetCollector
import app.communities.actions.PagingDataCollector
import app.communities.actions.RefreshLocalObserver
import app.communities.actions.RefreshStateCollector
import app.communities.actions.collectRefreshSummary
import app.communities.actions.ResultObserver
import app.communities.actions.SensitiveContentCollector
import app.communities.actions.ToggleParentCommunityListener
import app.communities.actions.ViewClickHandler
import app.databinding.CommunityContentListBinding
import app.ui.dialog.ConfirmDialog
import events.EventObserver
import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.customviews.lottie.SocietySwitchLottieView
import io.society.ui.MainActivity
import io.society.ui.common.MediaViewModel
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel
import io.society.ui.communities.viewmodels.CommunityContentListViewModel
import kotlinx.coroutines.launch
import app.ui.DispatchingClickListener
import app.paging.LoadStateAdapter
import logging.Logger2
import app.messaging.ConversationId
import app.ui.main.LiveDataObserver
import app.community.postsummary.CommunityRefreshStateViewModel
import app.content.SortOrder
/**
 * The binding type and layout go to LoginFragmentHost, which supplies the binding property used in
 * bindViewModels, onDestroyView and onViewCreated.
 */
class CommunityContentListFragment : LoginFragmentHost<CommunityContentListBinding>(R.layout.fragment_community_content_list) {

    /**
     * A null communityID selects the cross-community mode; onCreateOptionsMenu, onResume and every
     * navigation choice below branch on it.
     */
    val args by navArgs<CommunityContentListFragmentArgs>()
    /**
     * Created lazily on first access and scoped to the fragment, so it outlives view recreation;
     * the factory parses each ID argument from its JSON string into a ConversationId, and a null
     * argument is passed on as null without parsing.
     */
    val contentViewModel by viewModels<CommunityContentListViewModel> {
        CommunityContentListViewModel.Factory(
            args.communityID?.let { ConversationId.fromJsonString(it) },
            args.parentCommunityID?.let { ConversationId.fromJsonString(it) },
            args.anyOneCanPost
        )
    }
    /** The content list's view model, under the name the list's Java actions read it by. */
    val viewModel: CommunityContentListViewModel
        get() = contentViewModel

    /**
     * Activity-scoped, so an event stored here by any fragment of the same activity is still
     * waiting when this fragment resumes and calls consumeEvent.
     */
    val refreshViewModel by activityViewModels<CommunityRefreshStateViewModel>()
    /**
     * Assigned in onViewCreated and replaced with a fresh adapter for every new view; reading it
     * before the first view exists throws UninitializedPropertyAccessException.
     */
    lateinit var communityContentListAdapter: CommunityListAdapter
    /**
     * Activity-scoped, so the media list set in openMediaForPost is held by the activity after
     * this fragment navigates away.
     */
    val mediaViewModel by activityViewModels<MediaViewModel>()
    var pendingRefresh = false
    var listUpdater: StarAlertDialog? = null
    var actionDialog: AlertDialog? = null
    @JvmField
    var selectedPosition = -1

    /**
     * The observers are added to the view's lifecycle rather than the fragment's, so they are
     * dropped when the view is destroyed and added again for each new view.
     */
    override fun bindViewModels(binding: CommunityContentListBinding) {
        viewLifecycleOwner.lifecycle.addObserver(contentViewModel.coreLifecycleObserver)
        viewLifecycleOwner.lifecycle.addObserver(contentViewModel.lifecycleObserver)
        viewLifecycleOwner.lifecycle.addObserver(contentViewModel.entitlementObserver)
        viewLifecycleOwner.lifecycle.addObserver(contentViewModel.subscriptionObserver)
        binding.viewModel = contentViewModel
    }

    /**
     * The event's item must be a PostSummaryListItemViewModel, because the cast below is unchecked
     * and any other row type throws ClassCastException.
     */
    fun openMediaForPost(event: CommunityListAdapter.PositionedItem) {
        val item = event.item as PostSummaryListItemViewModel
        val position = event.position
        // True only when contentItems holds a value and at least one of its items has media; a
        // null value counts as false and leads to the post screen.
        val hasModMedia = item.contentItems.value?.any { it.hasMedia } == true
        if (hasModMedia) {
            // The debug line is logged only when Logger2 reports at least one tree.
            if (Logger2.treeCount() > 0) {
                Logger2.debug(null, "openMediaForPost: Mod Media Clicked Opening Media Fragment")
            }
            // Items whose getPrimaryInfo returns null are dropped, and a null contentItems becomes
            // an empty list before setMedia; the row's position from the event is passed along
            // with it.
            val mediaItems = item.contentItems.value?.mapNotNull { it.getPrimaryInfo() }
            mediaViewModel.setMedia(null, item.conversationId, mediaItems ?: emptyList(), position)
            // The navigation action differs by mode: the tabs action without a community ID and
            // the community content action with one.
            navigate(
                if (args.communityID == null)
                    ActionOnlyNavDirections(R.id.action_communitiesTabFragment_to_mediaFragment)
                else ActionOnlyNavDirections(R.id.action_communityContentFragment_to_mediaFragment)
            )
        } else {
            if (Logger2.treeCount() > 0) {
                Logger2.debug(null, "openMediaForPost: Not Mod Media Opening Post Screen")
            }
            openPostScreen(item)
        }
    }

    /**
     * Without a community ID, the row's own community ID and title are used, with an empty string
     * standing in when the title is null; with one, the arguments' ID and title are used and only
     * the post ID comes from the row.
     */
    fun openPostScreen(subscribedViewModel: PostSummaryListItemViewModel) {
        if (args.communityID == null) {
            // We are on post summary list fragment
            navigate(
                ActionCommunityTabsFragmentToPostFragment(
                    subscribedViewModel.communityID.toString(),
                    subscribedViewModel.communityTitle ?: "",
                    subscribedViewModel.conversationId.toString(),
                    null,
                    subscribedViewModel.isRequestCard,
                    null
                )
            )
        } else
        // We are on a community details screen
            navigate(
                ActionCommunityTabsFragmentToPostFragment(
                    args.communityID!!,
                    args.communityTitle,
                    subscribedViewModel.conversationId.toString(),
                    null,
                    subscribedViewModel.isRequestCard,
                    null
                )
            )
    }

    /**
     * Adds menu items only in the single-community mode; in the cross-community mode the menu
     * stays empty.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if(args.communityID != null){
            inflater.inflate(R.menu.post_summary_list_sort_menu, menu)
            val sortMenuItem = menu.findItem(R.id.menu_sort_control)
            val customView = sortMenuItem.actionView
            val sortOrderIcon =
                customView.findViewById<SocietySwitchLottieView>(R.id.ivSortOrderToggle)
            val sortOrderName = customView.findViewById<TextView>(R.id.tvSortOrder)
            val followItem = menu.findItem(R.id.menu_follow)

            // The follow icon collector runs in the view's scope, so it stops when the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch { collectFollowIcon(this@CommunityContentListFragment, followItem) }

            followItem.setOnMenuItemClickListener(ToggleParentCommunityListener(this))

            sortOrderName.setOnClickListener(DispatchingClickListener(this))
            // Each check change flips the direction, for example null to ASCENDING, then ASCENDING
            // to DESCENDING and back, and then reapplies the current sort order so the new
            // direction takes effect on the same field.
            sortOrderIcon.setOnCheckChangedListener({ _, _ ->
                contentViewModel.apply {
                    // Toggles between ascending and descending, starting with ascending
                    when (sortDirectionLive.value) {
                        null -> sortDirectionLive.value = SortOrder.ASCENDING
                        SortOrder.ASCENDING -> sortDirectionLive.value = SortOrder.DESCENDING
                        SortOrder.DESCENDING -> sortDirectionLive.value = SortOrder.ASCENDING
                    }
                    updateSortOrder(sortOrderLive.value)
                }
            })
            // The coroutine only registers the observer; because it is bound to
            // viewLifecycleOwner, the observation ends with the view even though it is launched in
            // the fragment's scope.
            lifecycleScope.launch {
                contentViewModel.sortOrderLive.observe(
                    viewLifecycleOwner, LiveDataObserver(sortOrderName)
                )
            }
        }
    }

    /**
     * postId is passed as its string form, or as null when none is given.
     */
    fun openCreatePostScreen(communityId: String, communityTitle: String, postId: ConversationId?) {
        if (args.communityID == null)
            navigate(ActionCommunityFragmentToCreateAndEditPostFragment(communityId, communityTitle, postId?.toString()))
        else navigate(ActionCommunityFragmentToCreateAndEditPostFragment(communityId, communityTitle, postId?.toString()))
    }

    /**
     * The adapter is detached before super, so the recycler stops referring to an adapter that was
     * built with this view's lifecycle owner and this fragment.
     */
    override fun onDestroyView() {
        binding.contentRecycler.adapter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The activity is cast to MainActivity, so this fragment must be hosted there whenever a
        // community ID is set.
        if (args.communityID != null) {
            val toolbar = (activity as MainActivity).findViewById<SocietyToolbar>(R.id.mainToolbar)

            toolbar.setToolbarTitle(args.communityTitle)
            toolbar.setUpImageVisibility(View.VISIBLE)
            toolbar.setUpNavigationListener(NavigateUpAction(this))
        }

        if (args.communityID != null) {
            // consumeEvent is called once per resume, so at most one pending event is handled each
            // time; any other value, including none, falls to the empty branch.
            when (val event = refreshViewModel.consumeEvent()) {
                CommunityRefreshStateViewModel.RefreshEvent.BlanketRefreshEvent -> {
                    if (Logger2.treeCount() > 0) {
                        Logger2.debug(null, "refreshing after content refresh.")
                    }
                    contentViewModel.invalidateWithDelay()
                }
                is CommunityRefreshStateViewModel.RefreshEvent.InsertEvent -> {
                    contentViewModel.invalidateWithDelay()
                }
                is CommunityRefreshStateViewModel.RefreshEvent.RemoveEvent -> {
                    // A remove event may carry a domain ID, a conversation ID, or both; both are
                    // applied, the domain first.
                    val domainId = event.domainID
                    if (domainId != null) {
                        contentViewModel.filterContent(null, domainId)
                        // The refresh summary is collected only when the removed domain is this
                        // community's own domain.
                        if (contentViewModel.communityId
                                ?.domain == domainId
                        ) {
                            lifecycleScope.launch { collectRefreshSummary(this@CommunityContentListFragment, domainId) }
                        }
                    }
                    // A null conversation ID ends onResume here, which skips only the conversation
                    // filter, since nothing follows it.
                    val conversationId = event.conversationID ?: return
                    contentViewModel.filterContent(conversationId, null)
                }
                is CommunityRefreshStateViewModel.RefreshEvent.UpdateEvent -> {
                    // The update is applied to a single conversation, with a CommunityListObserver
                    // for this fragment receiving the result.
                    contentViewModel.updateContent(event.conversationID, CommunityListObserver(this))
                }
                else -> {}
            }
        } else
            contentViewModel.invalidateWithDelay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener matches on the key it was registered with, and the bundle's option is a
        // string resource ID that showPostOptions branches on.
        setFragmentResultListener("ThisIsA_ResultKey_Am_I_Pretty?") { requestKey, bundle ->
            if (requestKey != "ThisIsA_ResultKey_Am_I_Pretty?") return@setFragmentResultListener
            val option = bundle.getInt("OPTION_SELECTED_KEY")
            showPostOptions(option)
        }
        setFragmentResultListener("IWannaCreateItLetMeCreateIt_Please") { requestKey, bundle ->
            if (requestKey != "IWannaCreateItLetMeCreateIt_Please") return@setFragmentResultListener
            val result = bundle.getInt("OPTION_SELECTED_KEY")
            // The result is a string resource ID that selects between creating a community and
            // creating a post.
            when (result) {
                R.string.create_community -> {
                    // Without a community ID, AffiliateStudioAction is used; with one, the
                    // community content action is used; both receive the arguments' ID and title
                    // and a null third value.
                    navigate(
                        if (args.communityID == null)
                            AffiliateStudioAction(
                                args.communityID,
                                args.communityTitle,
                                null,
                            )
                        else
                            ActionCommunityContentFragmentToAffiliateStudio(
                                args.communityID,
                                args.communityTitle,
                                null,
                            )
                    )

                }
                R.string.create_post -> {
                    // Creating a post needs the community ID argument, so this choice does nothing
                    // in the cross-community mode.
                    if (args.communityID != null)
                        openCreatePostScreen(args.communityID!!, args.communityTitle, null)
                }
            }
        }

        // The back callback is tied to the view's lifecycle, so it is removed when the view is
        // destroyed and registered again for a new view.
        activity?.onBackPressedDispatcher
            ?.addCallback(
                viewLifecycleOwner,
                BackPressedCallback(this)
            )

        // Built per view with the view's lifecycle owner, which is why it must be reassigned here
        // rather than in onCreate.
        communityContentListAdapter = CommunityListAdapter(viewLifecycleOwner, this)

        // The boolean is the only argument that differs from the footer adapter below, which is
        // built the same way.
        val headerAdapter =
            LoadStateAdapter(
                communityContentListAdapter,
                true,
                getString(R.string.fetching_content),
                viewLifecycleOwner
            )
        val footerAdapter =
            LoadStateAdapter(
                communityContentListAdapter,
                false,
                getString(R.string.fetching_content),
                viewLifecycleOwner
            )
        // withLoadStateFooter returns a ConcatAdapter, and adding the header at index 0 gives the
        // order header, content, footer.
        val combinedContentAdapter = communityContentListAdapter.withLoadStateFooter(footerAdapter)
        combinedContentAdapter.addAdapter(0, headerAdapter)

        // The load-state handler gets the header adapter, so it can act on the header as the
        // paging load states change.
        communityContentListAdapter.addLoadStateListener(LoadStateHandler(this, headerAdapter))

        viewLifecycleOwner.lifecycleScope.launch { collectEmptyViewLoadState(this@CommunityContentListFragment) }

        // The layout manager is set before the adapter; the recycler is given the combined
        // adapter, not the bare content adapter.
        binding.contentRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.contentRecycler.adapter = combinedContentAdapter

        // Each of these collectors gets the fragment and runs in the view's scope, so all of them
        // stop on view destruction and restart in onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch { SensitiveContentCollector(this@CommunityContentListFragment).collect() }

        viewLifecycleOwner.lifecycleScope.launch { ItemNavigationCollector(this@CommunityContentListFragment).collect() }

        viewLifecycleOwner.lifecycleScope.launch { OptionsSheetCollector(this@CommunityContentListFragment).collect() }

        viewLifecycleOwner.lifecycleScope.launch { CommunityFollowCollector(this@CommunityContentListFragment).collect() }

        // The observer receives the fragment itself, whose reloadContent is the call made when
        // loading starts.
        contentViewModel.isLoading.observe(viewLifecycleOwner, LiveDataObserver(this))

        // Refresh events from the content view model pass through an EventObserver before reaching
        // RefreshLocalObserver.
        contentViewModel.refreshEvents.observe(
            viewLifecycleOwner,
            EventObserver(RefreshLocalObserver(this))
        )

        viewLifecycleOwner.lifecycleScope.launch { PagingDataCollector(this@CommunityContentListFragment).collect() }

        viewLifecycleOwner.lifecycleScope.launch { RefreshStateCollector(this@CommunityContentListFragment).collect() }

        contentViewModel.bannerClicks.observe(viewLifecycleOwner, EventObserver(ViewClickHandler(this)))

        // This collector uses the view's lifecycleScope, so it stops when the view is destroyed
        // and a fresh one starts with each new view.
        viewLifecycleOwner.lifecycleScope.launch { ResultObserver(this@CommunityContentListFragment).observe() }
    }

    /**
     * Options menus are requested once per fragment instance, which lets onCreateOptionsMenu run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call, onCreateOptionsMenu is not invoked, and neither the sort control nor
        // the follow item appears.
        setHasOptionsMenu(true)
    }

    /**
     * The request ID, the view and the options edit_post, edit_community and connect_with_user go
     * to subscriptionAwareActionForId, which is given the branch logic as a lambda; every
     * return@subscriptionAwareActionForId leaves only that lambda.
     */
    fun showPostOptions(requestID: Int) {
        val separatedOptions = listOf(R.string.edit_post, R.string.edit_community, R.string.connect_with_user)
        contentViewModel.subscriptionAwareActionForId(requireView(), requestID, separatedOptions) {
            when (requestID) {
                // A row that is not a post ends the action early, and selectedPosition then stays
                // as it was.
                R.string.report_post -> {
                    val subscribedViewModel =
                        communityContentListAdapter.peek(selectedPosition) as? PostSummaryListItemViewModel
                            ?: return@subscriptionAwareActionForId
                    if (args.communityID == null)
                        navigate(
                            ActionCommunityFragmentToReportPostFragment(
                                subscribedViewModel.communityID.toString(),
                                subscribedViewModel.conversationId.toString(),
                                subscribedViewModel.isRequestCard
                            )
                        )
                    else
                        navigate(
                            ActionCommunityFragmentToReportPostFragment(
                                subscribedViewModel.communityID.toString(),
                                subscribedViewModel.conversationId.toString(),
                                subscribedViewModel.isRequestCard
                            )
                        )

                    selectedPosition = -1
                }
                // Mute and unmute share one branch, and the view model toggles the flag for the
                // community data's creator.
                R.string.mute_community,
                R.string.unmute_community -> {
                    val communitySubscribedViewModel =
                        communityContentListAdapter.peek(selectedPosition) as? CommunityListItemViewModel
                            ?: return@subscriptionAwareActionForId
                    val stuff = communitySubscribedViewModel.communityData.value
                        ?: return@subscriptionAwareActionForId
                    contentViewModel.togglePostFlag(stuff.creator)
                    selectedPosition = -1
                }
                // Mute and unmute for a post likewise share one toggle, keyed by the post's
                // conversation ID.
                R.string.mute_post, R.string.unmute_post -> {
                    val postSubscribedViewModel = communityContentListAdapter.peek(selectedPosition)
                            as? PostSummaryListItemViewModel ?: return@subscriptionAwareActionForId

                    contentViewModel.togglePostFlag(postSubscribedViewModel.conversationId)
                    selectedPosition = -1
                }

                // The peeked row must be a CommunityListItemViewModel, because the cast on the
                // next line is unchecked; missing community data or a missing creator resets the
                // selection and ends the action.
                R.string.follow_community -> {
                    val communitySubscribedViewModel =
                        communityContentListAdapter.peek(selectedPosition)
                            ?: return@subscriptionAwareActionForId
                    val stuff = (communitySubscribedViewModel as CommunityListItemViewModel).communityData.value
                    if (stuff == null) {
                        selectedPosition = -1
                        return@subscriptionAwareActionForId
                    }
                    val communityId = stuff.creator
                    if (communityId == null) {
                        selectedPosition = -1
                        return@subscriptionAwareActionForId
                    }
                    contentViewModel.followCommunity(communityId)
                    selectedPosition = -1
                }
                // The dialog falls back to the generic community name when the row is not a
                // community or has no title, and the confirm action receives the row and this
                // fragment.
                R.string.unfollow_community -> {
                    val communitySubscribedViewModel =
                        communityContentListAdapter.peek(selectedPosition)
                            ?: return@subscriptionAwareActionForId

                    // selectedPosition is not reset in this branch; the confirm action receives
                    // both the row and the fragment.
                    ConfirmDialog(
                        requireContext(),
                        R.string.unfollow_community,
                        message = getString(
                            R.string.unfollow_community_description,
                            (communitySubscribedViewModel as? CommunityListItemViewModel)?.title?.value
                                ?: getString(R.string.a_community)
                        ),
                        confirmedAction = UnpinConversationAction(communitySubscribedViewModel, this)
                    ).show()
                }
                R.string.unfollow_post -> {
                    // item may be null. The dialog still shows with the generic post name, and the
                    // action receives null.
                    // The row keeps the post's title under authorName (the summary's title).
                    val item = communityContentListAdapter.peek(selectedPosition) as? PostSummaryListItemViewModel
                    ConfirmDialog(
                        requireContext(),
                        R.string.unfollow_post,
                        message = getString(
                            R.string.unfollow_post_description,
                            item?.authorName?.value ?: getString(
                                R.string.a_post
                            )
                        ),
                        confirmedAction = UnpinPostAction(item, this)
                    ).show()
                }

                // Built like the unfollow branch, but the dialog's confirm action is
                // PinConversationAction.
                R.string.outcast_community -> {
                    val communitySubscribedViewModel =
                        communityContentListAdapter.peek(selectedPosition)
                            ?: return@subscriptionAwareActionForId
                    ConfirmDialog(
                        requireContext(),
                        R.string.outcast_community, message = getString(
                            R.string.outcast_community_description,
                            (communitySubscribedViewModel as? CommunityListItemViewModel)?.title?.value
                                ?: getString(R.string.a_community)
                        ),
                        confirmedAction = PinConversationAction(communitySubscribedViewModel, this)
                    ).show()
                }
                // A null item still shows the dialog, using the generic post name, and
                // AddPostToListAction receives null.
                R.string.outcast_post -> {
                    val item = communityContentListAdapter.peek(selectedPosition) as? PostSummaryListItemViewModel
                    ConfirmDialog(
                        requireContext(),
                        R.string.outcast_post,
                        message = getString(
                            R.string.outcast_post_description,
                            item?.title?.value ?: getString(
                                R.string.a_post
                            )
                        ),
                        confirmedAction = AddPostToListAction(item, this)
                    ).show()
                }
                // With no author name, the fallback is built by wrapping the unknown and user
                // strings in single quotes, for example "'Unknown User'" when they read "Unknown"
                // and "User".
                R.string.outcast_user -> {
                    val item = communityContentListAdapter.peek(selectedPosition) as? PostSummaryListItemViewModel
                    ConfirmDialog(
                        requireContext(),
                        R.string.outcast_user,
                        message = getString(
                            R.string.outcast_user_description,
                            item?.authorName?.value ?: "'" + getString(R.string.unknown)
                                .plus(
                                    " " + getString(
                                        R.string.user
                                    )
                                )
                                .plus("'")
                        ),
                        confirmedAction = SelectPostAction(item, this)
                    ).show()
                }

                // Acts only on community rows; the community data's vault is passed as the
                // community ID and its creator as the post ID, with the title taken from the
                // arguments, and selectedPosition is left unchanged.
                R.string.edit_community -> {
                    val selectedItemViewModel =
                        communityContentListAdapter.peek(selectedPosition)
                            ?: return@subscriptionAwareActionForId

                    if (selectedItemViewModel is CommunityListItemViewModel) {
                        val communityID = selectedItemViewModel.communityData.value?.vault?.toString()
                        val postId = selectedItemViewModel.communityData.value?.creator?.toString()
                        navigate(
                            ActionCommunityContentFragmentToAffiliateStudio(
                                communityID, args.communityTitle, postId
                            )
                        )
                    }
                }
                R.string.edit_post -> {
                    val selectedItemViewModel = communityContentListAdapter.peek(selectedPosition)
                        ?: return@subscriptionAwareActionForId

                    if (selectedItemViewModel !is PostSummaryListItemViewModel) return@subscriptionAwareActionForId

                    // A post that is still stored, which the snackbar's message describes as
                    // publishing, cannot be edited; the snackbar is shown, the selection is
                    // cleared and the action ends.
                    if (selectedItemViewModel.isPostStored(selectedItemViewModel.conversationId)) {
                        val message = getString(R.string.post_publishing_message)
                        Snackbar.make(requireView(), message, Snackbar.LENGTH_SHORT).show()
                        selectedPosition = -1
                        return@subscriptionAwareActionForId
                    }

                    openCreatePostScreen(
                        selectedItemViewModel.communityID.toString(),
                        selectedItemViewModel.communityTitle ?: "",
                        selectedItemViewModel.conversationId
                    )

                    selectedPosition = -1
                }


                // Does not peek any row; the dialog uses fixed text, and the confirm action
                // receives only the fragment.
                R.string.delete_community -> {
                    ConfirmDialog(requireContext(),
                        R.string.delete_community,
                        R.string.delete_community_description,
                        confirmedAction = ClearPostSelectionAction(this)
                    ).show()
                }
                // A null item falls back to the generic post name, and RemovePostAction receives
                // the item, which may be null.
                R.string.delete_post -> {
                    val selectedItem = communityContentListAdapter.peek(selectedPosition) as? PostSummaryListItemViewModel
                    ConfirmDialog(
                        requireContext(),
                        R.string.delete_post,
                        message = getString(
                            R.string.delete_post_description,
                            (selectedItem)?.title?.value ?: getString(R.string.a_post)
                        ),
                        confirmedAction = RemovePostAction(selectedItem, this)
                    ).show()
                }
            }
        }
    }

    /**
     * The view model refreshes before the adapter reloads its pages.
     */
    fun refreshCommunityContent() {
        contentViewModel.refreshContent()
        communityContentListAdapter.refresh()
    }

    /** Reloads the list when its view model starts loading (a pull on the list). */
    fun reloadContent() = refreshCommunityContent()

    /**
     * DEFAULT_INDEX is a second name for defaultPosition, and both equal 0.
     */
    companion object {
        const val defaultPosition = 0

        /** The first position, under the name the fragment's observers read it by. */
        const val DEFAULT_INDEX = defaultPosition
    }
}

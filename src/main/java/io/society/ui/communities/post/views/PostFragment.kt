/*
 * Shows one post and its replies as a paged list, with loading rows above and below it, an
 * overflow menu, and taps that open the post's images. onBindingInflated attaches the reply view
 * model to the fragment lifecycle and binding, and onViewCreated then builds the adapter chain and
 * the observers and coroutines that feed it. The overflow menu and reply options both open the
 * same bottom sheet, and the option the user picks returns through a fragment result to the view
 * model. starAlertDialog and skipNoLongerValidCheck together decide whether the no-longer-valid
 * dialog appears, and dismissFragment is the shared exit. postAdapter must be assigned in
 * onViewCreated before onResume, onDestroyView or onPositionChanged use it.
 */
package io.society.ui.communities.post.views

import app.ui.AndroidUtils
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import app.communities.post.PostAdapter
import app.communities.post.PostAdapter.PostAdapterCallback
import alerts.ShouldPostNoLongerValidDialog
import base.LoginFragmentHost
import app.databinding.ReplyListBinding
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.ui.dialog3.StarAlertDialog
import events.EventObserver
import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.ui.MainActivity
import io.society.ui.common.MediaViewModel
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle
import io.society.ui.communities.post.viewmodels.ReplyListViewModel
import io.society.ui.image.ChatImageActivity
import io.society.miviVia.android.sdk.MiviViaViewModel
import kotlinx.coroutines.launch
import app.paging.LoadStateAdapter
import logging.Logger2
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.post.coroutines.ActivePostStateListener
import app.post.coroutines.DismissListener
import app.post.coroutines.LoadStatesListener
import app.post.coroutines.NewMessageListener
import app.post.coroutines.OptionsBottomSheetAction
import app.post.coroutines.PostBackCallback
import app.post.coroutines.PostDismissAction
import app.post.coroutines.PostFragmentArgs
import app.post.coroutines.PostMenuActionHandler
import app.post.coroutines.PostObserver
import app.post.coroutines.observePostStateFlow
import app.post.coroutines.refreshAdapterContinuation
import app.post.coroutines.collectRefreshState
import app.post.coroutines.refreshStateContinuation
import app.post.coroutines.updateToolbarTitle
import app.community.postsummary.CommunityRefreshStateViewModel

class PostFragment : LoginFragmentHost<ViewDataBinding>(R.layout.fragment_post), PostAdapterCallback {

    private var isListReady: Boolean = false
    /**
     * Holds the no-longer-valid dialog once it is shown; while it is non-null a repeat call only
     * logs, and dismissFragment sets it back to null.
     */
    private var starAlertDialog: StarAlertDialog? = null

    /**
     * If true, the next [showShouldPostNoLongerValid] call shows no dialog; the flag is then reset.
     */
    private var skipNoLongerValidCheck: Boolean = false

    val navArgs: PostFragmentArgs by navArgs()
    /**
     * Created lazily on first use; postID and communityID are parsed from JSON strings, and a null
     * rootMessageID gives a null replyId.
     */
    val replyListViewModel: ReplyListViewModel by viewModels {
        ReplyListViewModel.ReplyListViewModelFactory(
            ConversationId.fromJsonString(navArgs.postID),
            ConversationId.fromJsonString(navArgs.communityID),
            /* replyId = */ if (navArgs.rootMessageID != null) MessageKey.fromString(navArgs.rootMessageID!!) else null,
        )
    }

    /**
     * Activity-scoped, so the media screen opened from onPositionChanged reads the same instance
     * that setMedia fills.
     */
    private val mediaViewModel: MediaViewModel by activityViewModels()
    /**
     * Activity-scoped, so an update event set in onDestroyView is still held after this fragment's
     * view is gone.
     */
    val refreshViewModel: CommunityRefreshStateViewModel by activityViewModels()
    @JvmField
    val dismissListener: DialogInterface.OnDismissListener = DismissListener(this)
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var postAdapter: PostAdapter

    /**
     * Casts the base class's binding, so it is only usable while the view exists; outside that
     * window the !! throws.
     */
    private val binding: ReplyListBinding
        get() = _binding!! as ReplyListBinding


    /**
     * The listener is registered before the sheet is opened so the result cannot arrive with no
     * listener; options are string resource ids, and the chosen id comes back unchanged.
     */
    private fun showOptionsBottomSheet(options: List<Int>) {
        setFragmentResultListener(BOTTOM_PARTS_REQUEST_KEY) { requestKey, bundle ->
            if (requestKey == BOTTOM_PARTS_REQUEST_KEY) {
                // Bundle.getInt returns 0 if the sheet sent no selection under this key.
                val option = bundle.getInt("OPTION_SELECTED_KEY")
                // Passes the chosen id to the view model with the edit post, edit reply and
                // connect with user ids and a PostMenuActionHandler built for this option.
                replyListViewModel.subscriptionAwareActionForId(
                    requireView(),
                    option,
                    listOf(R.string.edit_post, R.string.edit_reply, R.string.connect_with_user),
                    PostMenuActionHandler(option, this)
                )
                // The listener is removed after its first result, so each sheet opening gets its
                // own registration.
                clearFragmentResultListener(BOTTOM_PARTS_REQUEST_KEY)
            }
        }
        // The sheet gets the same request key, which is how its result finds the listener above.
        navigate(
            //launch the options bottomSheet
            OptionsBottomSheetAction(
                BOTTOM_PARTS_REQUEST_KEY,
                BottomSheetOptionsBundle(options)
            ),
        )
    }

    /**
     * These observers follow the fragment's own lifecycle, not the view's, so they outlive a
     * destroyed and recreated view.
     */
    override fun onBindingInflated(binding: ViewDataBinding) {
        lifecycle.addObserver(replyListViewModel)
        lifecycle.addObserver(replyListViewModel.subscriptionObserver)
        lifecycle.addObserver(replyListViewModel.lifecycleObserver)
        (binding as ReplyListBinding).viewModel = replyListViewModel
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called.
        setHasOptionsMenu(true)
    }


    companion object {
        private const val DEFAULT_INDEX = 0
        private const val BOTTOM_PARTS_REQUEST_KEY = "SHOW_ME_DEM_BOTTOM_PARTS"

        /**
         * Declared as a private extension in the companion so it can read and write the fragment's
         * private fields. Example: with state not DEFAULT and the flag false, the first
         * updateToolBar creates and shows the dialog, and a second call only logs a warning; after
         * resetUi the flag is true, so the next call shows nothing and clears it.
         */
        private fun PostFragment.showShouldPostNoLongerValid() {
            if (skipNoLongerValidCheck.not()) {
                if (starAlertDialog == null) {
                    starAlertDialog = ShouldPostNoLongerValidDialog(
                        requireContext(),
                        PostDismissAction(this)
                    ).also {
                        it.show()
                    }
                } else {
                    // The warning is written only when the logger level is above 0.
                    if (Logger2.level() > 0) {
                        Logger2.warn(null, "Called showShouldPostNoLongerValid but dialog is already showing.")
                    }
                }
            }

            skipNoLongerValidCheck = false
        }

    }

    override fun onDestroyView() {
        // Detaching the adapter lets the list drop its hold on the adapter before the view is
        // destroyed.
        binding.postList.adapter = null
        // If the adapter has no post item, no id is found and no update event is sent.
        viewLifecycleOwner.lifecycleScope.launch {
            val postId = postAdapter.getPostItem()?.postID
            postId?.also {
                refreshViewModel.setUpdateEvent(it)
            }
        }

        super.onDestroyView()
    }


    /**
     * Own post (id in the current user's domain): delete and edit. Otherwise unfollow appears only
     * if the conversation is on the device, followed by outcast post, report and outcast user.
     * Mute or unmute is always added last. Example: another user's muted post not on the device
     * gives outcast post, report post, outcast user, unmute post. Returns true only for item_more.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.item_more -> {
                val id = ConversationId.fromJsonString(navArgs.postID)
                with(replyListViewModel) {
                    val options = mutableListOf<Int>()
                    if (id.isInDomain(miviVia.getCurrentUser())) {
                        options.add(R.string.delete_post)
                        options.add(R.string.edit_post)
                    } else {
                        if (isConversationOnDevice(id)) {
                            options.add(R.string.unfollow_post)
                        }
                        options.add(R.string.outcast_post)
                        options.add(R.string.report_post)
                        options.add(R.string.outcast_user)
                    }
                    miviVia.checkLoggedIn()
                    if (ConversationManager.getMetaData(id).muted) {
                        options.add(R.string.unmute_post)
                    } else {
                        options.add(R.string.mute_post)
                    }
                    showOptionsBottomSheet(options)
                }
                return true
            }
        }
        return false
    }



    /**
     * Paired with onStopListening so the view model's core listeners are added and removed
     * together.
     */
    override fun onStartListening() {
        replyListViewModel.addCoreListeners()
    }

    override fun onStopListening() {
        replyListViewModel.removeCoreListeners()
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).findViewById<SocietyToolbar>(R.id.mainToolbar).apply {
            viewLifecycleOwner.lifecycleScope.launch { updateToolbarTitle(this@apply, this@PostFragment) }
                .also { setUpImageVisibility(View.VISIBLE) }
                .also { setUpNavigationListener { navigateUp() } }

        }

        replyListViewModel.updateSubscriptions()
        // Every snapshot item is cast to MiviViaViewModel; each item's subscriptions are refreshed
        // and its row is redrawn.
        postAdapter.snapshot().forEachIndexed { position, vm ->
            (vm as MiviViaViewModel).updateSubscriptions()
            postAdapter.notifyItemChanged(position)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.more_menu, menu)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the back callback is removed when the view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            PostBackCallback(this)
        )

        // The start depth comes from the view model's saved scrollPosition, and this fragment
        // receives the adapter's callbacks.
        postAdapter = PostAdapter(
            lifecycleOwner = viewLifecycleOwner,
            lifecycle = this,
            depth = replyListViewModel.scrollPosition,
            isPromoted = navArgs.hasMedia,
            callback = this
        )
        // These three coroutines run in the view lifecycle scope and are cancelled when the view
        // is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            refreshStateContinuation(this@PostFragment)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            refreshAdapterContinuation(this@PostFragment)
        }


        viewLifecycleOwner.lifecycleScope.launch {
            collectRefreshState()
        }


        // The second argument is true for the header and false for the footer; both show the same
        // fetching text.
        val headerAdapter = LoadStateAdapter(
            postAdapter,
            true,
            getString(R.string.fetching_content),
            viewLifecycleOwner
        )
        val footerAdapter = LoadStateAdapter(
            postAdapter,
            false,
            getString(R.string.fetching_content),
            viewLifecycleOwner
        )
        val concatAdapter = postAdapter.withLoadStateFooter(
            //add the footer to the end of the list
            footer = footerAdapter
        )
        // Inserting at index 0 orders the list as header, posts, then footer.
        concatAdapter.addAdapter(0, headerAdapter)

        postAdapter.addLoadStateListener(LoadStatesListener(this, headerAdapter))

        // The same observer class is used with 0 for isLoading and 1 for pagingData.
        replyListViewModel.isLoading.observe(viewLifecycleOwner, PostObserver(this, 0))
        replyListViewModel.newMessage.observe(viewLifecycleOwner, EventObserver(NewMessageListener(this)))

        binding.postList.layoutManager = LinearLayoutManager(context)
        // The layout manager is set before the adapter so the list can lay out its first rows.
        binding.postList.adapter = concatAdapter

        replyListViewModel.pagingData.observe(viewLifecycleOwner, PostObserver(this, 1))
        postAdapter.activePostState.observe(viewLifecycleOwner, EventObserver(ActivePostStateListener(this)))
        viewLifecycleOwner.lifecycleScope.launch {
            observePostStateFlow()
        }
    }

    private var pendingRecord: ChunkRecord? = null

    override fun onPositionChanged(position: Int) {
        // If any content part has images, the shared media view model receives the non-null
        // primary infos and the tapped position, and the media screen opens. Otherwise
        // ChatImageActivity opens with the post id and the position.
        if (postAdapter.getPostItem()?.contentParts?.value?.any { it.hasImageParts() } == true) {
            mediaViewModel.setMedia(
                messageKey = null,
                conversationID = ConversationId.fromJsonString(navArgs.postID),
                envelopes = postAdapter.getPostItem()?.contentParts?.value?.mapNotNull { it.getPrimaryInfo() } ?: emptyList(),
                position = position
            )
            navigate(ActionOnlyNavDirections(R.id.action_postFragment_to_mediaFragment))
        } else {
            requireContext().startActivity(
                Intent(
                    requireContext(),
                    ChatImageActivity::class.java
                ).apply {
                    putExtra("io.society.ui.SocietyImageActivity_IMAGE_KEY", ConversationId.fromJsonString(navArgs.postID).toString())
                    putExtra("io.society.ui.SocietyImageActivity_IMAGE_POSITION_KEY", position)
                }
            )
        }
    }

    /** The reply whose options sheet was opened last (ReplyMenuCollector); the reply options act on it. */
    @JvmField
    var selectedReply: ChunkRecord? = null

    /** Set while a load of the list runs, so LoadStatesListener finishes each load once. */
    @JvmField
    var loadingInProgress: Boolean = false

    /** A reply's options share the post options' sheet; PostMenuActionHandler tells them apart. */
    fun showReplyOptions(options: List<Int>) {
        showOptionsBottomSheet(options)
    }

    /** Leaves the post screen: back, the toolbar's up, and the no-longer-valid dialog all end here. */
    /** Loads the post and its replies again (the list's pages). */
    fun refresh() = postAdapter.refresh()

    fun dismissFragment() {
        // Clearing the reference lets a later no-longer-valid check create a new dialog.
        starAlertDialog = null
        // The keyboard is hidden only if the view still exists.
        view?.let { AndroidUtils.hideKeyboard(it) }
        navigateUp()
    }

    /**
     * The screen has nothing left to show (its post went while still publishing, or the reply a
     * deeper page started from was removed): it closes without the no-longer-valid dialog.
     */
    fun resetUi() {
        // Set before dismissing so the next no-longer-valid check is skipped once.
        skipNoLongerValidCheck = true
        dismissFragment()
    }

    /**
     * Brings the toolbar and its menu up to the post's state; once the post is removed or
     * outcast, the user is told it is no longer valid (closing the dialog closes the screen).
     */
    fun updateToolBar() {
        (activity as? MainActivity)?.findViewById<SocietyToolbar>(R.id.mainToolbar)?.let { toolbar ->
            viewLifecycleOwner.lifecycleScope.launch { updateToolbarTitle(toolbar, this@PostFragment) }
        }
        // This makes the activity rebuild the menu, which calls onCreateOptionsMenu again.
        activity?.invalidateOptionsMenu()
        // Any state other than DEFAULT leads to the no-longer-valid check.
        if (replyListViewModel.state.value != ReplyListViewModel.ReplyListState.DEFAULT) {
            showShouldPostNoLongerValid()
        }
    }
}

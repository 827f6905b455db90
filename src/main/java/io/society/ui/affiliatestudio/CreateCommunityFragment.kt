/*
 * Runs the screen for creating or editing a community: with no communityId navigation argument it
 * creates, otherwise it edits, and the parent title only changes the toolbar wording. The view
 * model is built from the navigation arguments, parsing both ids from JSON strings. When the view
 * is created it starts observing data in the view's lifecycle scope, and on each resume it sets up
 * the toolbar, the up navigation and a back-press callback. The create menu item starts the create
 * check in the view model's scope, and the companion helpers let outside callers reach the shared
 * view model and start refreshAndGoBack.
 */
package io.society.ui.affiliatestudio

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CoroutineScope
import base.LoginFragmentHost
import app.community.postsummary.CommunityRefreshStateViewModel
import app.createcommunity.CreateCommunityBackCallback
import app.createcommunity.CreateCommunityFragmentArgs
import app.createcommunity.CreateCommunityRefreshAction
import app.createcommunity.observeData
import app.createcommunity.refreshAndGoBack
import app.createcommunity.StartCreateCheckCoroutine
import app.databinding.CreateCommunityBinding
import extensions.setTitleColor
import io.society.R
import io.society.customviews.SocietyToolbar
import io.society.ui.MainActivity
import kotlinx.coroutines.launch
import app.messaging.ConversationId

class CreateCommunityFragment : LoginFragmentHost<ViewDataBinding>(R.layout.fragment_create_community) {

    /**
     * Scoped to the activity, so other fragments in the same activity get this same instance and
     * it outlives this fragment.
     */
    val sharedViewModel: CommunityRefreshStateViewModel by activityViewModels()

    var actionBar: AlertDialog? = null
    val navArgs: CreateCommunityFragmentArgs by navArgs()
    /**
     * Built lazily on first access; a missing navigation id gives a null key, which the view model
     * reads as no parent or as create mode.
     */
    val viewModel: CreateCommunityViewModel by viewModels {
        CreateCommunityViewModel.Factory(
            navArgs.parentCommunityId?.let { ConversationId.fromJsonString(it) },
            navArgs.communityId?.let { ConversationId.fromJsonString(it) }
        )
    }

    override fun bindDataBinding(binding: ViewDataBinding) {
        // The layout must inflate a CreateCommunityBinding, or this cast throws
        // ClassCastException.
        binding as CreateCommunityBinding
        // The observer follows the view lifecycle, so it gets catch-up onCreate and onStart
        // events, and its onDestroy runs when the view is destroyed.
        viewLifecycleOwner.lifecycle.addObserver(viewModel.viewLifecycleObserver)
        binding.viewModel = viewModel
    }

    fun setupToolbar() {
        val actionBarToolbar: SocietyToolbar = (activity as MainActivity).findViewById(R.id.mainToolbar)
        // Branches are checked in order, for example no communityId and a parent title "Art" gives
        // create_community_in filled with "Art", while a communityId and no parent title gives
        // edit_community.
        val title = when {
            navArgs.communityId == null && navArgs.parentCommunityTitle != null -> getString(R.string.create_community_in, navArgs.parentCommunityTitle)
            navArgs.communityId == null -> getString(R.string.create_community)
            navArgs.parentCommunityTitle != null -> getString(R.string.edit_community_in, navArgs.parentCommunityTitle)
            else -> getString(R.string.edit_community)
        }
        actionBarToolbar.run {
            setToolbarTitle(title)
            setHasOptionsMenu(true)
            setUpImageVisibility(View.VISIBLE)
            // The listener is handed this fragment so it can act on the screen.
            setUpNavigationListener(CreateCommunityRefreshAction(this@CreateCommunityFragment))
        }
    }

    /** The toolbar's up arrow leaves the screen, as back does. */
    fun refreshLoadedData() {
        // Pops back to the previous destination in the navigation graph.
        findNavController().navigateUp()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.create_post_menu, menu)
        // In edit mode the create item is relabelled to save and its title is drawn white.
        if (navArgs.communityId != null) {
            menu.findItem(R.id.action_create).setTitle(R.string.save)
                .setTitleColor(Color.WHITE)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            R.id.action_create -> {
                // Launched in viewModelScope, so the check keeps running if the view is destroyed;
                // the lambda is cast to the suspend receiver type that launch expects.
                viewModel.viewModelScope.launch(block = StartCreateCheckCoroutine(viewModel, null) as suspend CoroutineScope.() -> Unit)
                true
            }
            else -> false
        }

    override fun onResume() {
        super.onResume()
        setupToolbar()
        // Tied to the view lifecycle owner, so the dispatcher drops the callback when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, CreateCommunityBackCallback(this@CreateCommunityFragment))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observation is cancelled with the view's lifecycle scope.
        viewLifecycleOwner.lifecycleScope.launch { observeData() }
    }

    companion object {
        /**
         * JvmStatic lets Java callers reach these as static methods of the fragment class.
         */
        @JvmStatic
        fun getSharedViewModel(fragment: CreateCommunityFragment): CommunityRefreshStateViewModel =
            fragment.sharedViewModel

        @JvmStatic
        fun loadCommunity(fragment: CreateCommunityFragment, conversationId: ConversationId) {
            // Uses the fragment's own lifecycle scope, not the view's, so the refresh continues
            // until the fragment itself is destroyed.
            fragment.lifecycleScope.launch { fragment.refreshAndGoBack(conversationId) }
        }

        const val DEFAULT_INDEX = 0
    }
}

/*
 * Shows the vault's conversations in a searchable list with swipe actions, and turns user actions
 * into view-model calls or dialogs. The view model's vault state is observed from onCreate, and a
 * row click writes that same state, so list updates and selection both go through one LiveData.
 * The swipe callback is built in onCreate but attached to the list only in onViewCreated, so
 * onCreate has to run first. A left swipe opens a leave-or-delete dialog, a right swipe opens
 * conversation settings, and the add button starts a new conversation.
 */
package app.conversations

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.camera.capture.TargetDispatcher
import app.interactors.ConversationInteractor
import logging.Logger2
import app.media2.BaseMediaFragment
import app.messaging.ProductArea
import app.ui.main.LiveDataObserver
import app.ui.main.MainFragment
import io.society.R
import io.society.viewmodels.vault.VaultListViewModel
import java.util.Objects
import swipe.SwipeActionType
import swipe.SwipeActions
import swipe.SwipeItemTouchCallback
import ui.list.ItemListener
import vault.VaultListAdapter
import ui.signet.SignetDialogs

/**
 * The adapter gets this fragment as its item listener, and MainFragment calls the add, outcast and
 * revoke handlers below.
 */
class VaultListFragment : BaseMediaFragment(R.layout.fragment_vault_list),
    MainFragment.MainFragmentActions, ItemListener {

    //***************************************** DELEGATES ********************************************

    private val viewModel: VaultListViewModel by viewModels()

    //******************************************* FIELDS *********************************************

    @JvmField val adapter = ConversationsAdapter(ConversationInteractor(ProductArea.scif, null, null, 6),
        this, this)

    /** The same adapter as the vault list's adapter, which the state observer (LiveDataObserver) drives. */
    @JvmField val vaultAdapter: VaultListAdapter = adapter

    /**
     * Positions from the swipe callback index straight into adapter.items, so they must match the
     * adapter's current list.
     */
    private val listCellListener: SwipeActions = object : SwipeActions {
        override fun onSwipeLeft(context: Context?, position: Int) {
            val dialogContext = requireContext()
            val contract = viewModel
            val selectedConversation = adapter.items[position]
            // The flag is true only when the conversation's domain equals the user's federation
            // ID, and Objects.equals counts two nulls as equal. VaultItemActions receives the
            // chosen action together with the view model.
            SignetDialogs(
                dialogContext,
            ).showLeaveOrDeleteDialog(selectedConversation.title,
                Objects.equals(selectedConversation.conversationId.domain,
                    adapter.chatListInteractor.getMyFederationID()),
                VaultItemActions(contract, selectedConversation))
        }

        override fun onSwipeRight(context: Context?, position: Int) {
            adapter.openConversationSettings(requireContext(), position)
        }
    }

    /**
     * Assigned in onCreate and used in onViewCreated; reading it before onCreate has run throws.
     */
    private lateinit var listCellSwipeCallback: SwipeItemTouchCallback

    // **************************************** LIFE CYCLE ****************************************

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu is never called and the search field does not
        // appear.
        setHasOptionsMenu(true)

        // The second constructor parameter keeps its default value
        listCellSwipeCallback = SwipeItemTouchCallback(requireContext(), null, listCellListener,
            arrayOf(SwipeActionType.CONSTRUCTIVE, SwipeActionType.DESTRUCTIVE), 2)

        // Conversation List
        viewModel.vaultState.observe(LifecycleOwnerAdapter(this), LiveDataObserver(this))

        // Runs only after the observer is registered.
        viewModel.initialize()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is bound to the view's lifecycle, so it follows each created view rather
        // than the fragment as a whole.
        viewLifecycleOwner.lifecycle.addObserver(viewModel.vaultLifecycleObserver)

        requireView().findViewById<RecyclerView>(R.id.listVaults).adapter = adapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlVault).setOnRefreshListener(
            TargetDispatcher(this)
        )
        listCellSwipeCallback.attachToRecyclerView(
            requireView().findViewById(
                R.id.listVaults
            )
        )
    }

    // **************************************** FAB MODULE ****************************************

    override fun onAddClicked() {
        if (Logger2.level() > 0) Logger2.log(null, "User wants to create a Conversation")
        // requireView throws IllegalStateException when there is no view. That case, and any
        // IllegalStateException from the launch, falls back to the default add action.
        try {
            viewModel.launchNewConversationPage(requireView())
        } catch (e: IllegalStateException) {
            MainFragment.MainFragmentActions.FabActionDefaults.defaultOnAdd(this)
        }
    }

    override fun onItemLongClicked(view: View, position: Int) = ItemListener.DefaultImpls.onItemLongClicked(this, view)

    override fun onOutcastClicked() = MainFragment.MainFragmentActions.FabActionDefaults.defaultOnOutcast(this)

    override fun onRevokeClicked() = MainFragment.MainFragmentActions.FabActionDefaults.defaultOnRevoke(this)

    // **************************************** MENU MODULE ***************************************

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_menu, menu)
        val searchItem = menu.findItem(R.id.action_search)
        // If the menu has no search item, or the fragment has no context, the menu keeps no search
        // setup.
        if (searchItem != null) {
            val context = this.context
            val searchView = searchItem.actionView as SearchView
            // Search Config
            if (context != null) {
                searchView.setSearchableInfo(
                    (ContextCompat.getSystemService(context, SearchManager::class.java) as SearchManager)
                        .getSearchableInfo(requireActivity().componentName)
                )

                searchView.setOnQueryTextListener(SearchQueryListener(this))
            }
        }
    }

    // ************************************ RECYCLER VIEW *****************************************

    override fun onItemClicked(view: View, position: Int) {
        // Writes the mutable backing LiveData directly, so the vault state observer gets a
        // single-conversation content state for the tapped row.
        viewModel._vaultState.value = ChatListState.Content(
            ConversationState.Single(adapter.items[position]))
    }

    // *************************************** UI HOST ********************************************

    override fun onFirstShow() {}

    override fun onLeave() {}
}

/*
 * Shows the user's connections as a RecyclerView list, with a search field in the options menu,
 * swipe-to-refresh, an empty state and an information dialog. onAttach builds a
 * ConnectionListContract around this fragment, and onViewCreated builds the ConnectionsAdapter;
 * the overridden view callbacks (setConnections, addConnection, updateConnection,
 * onConnectionRemoved and the refreshing and empty-state toggles) then change the adapter and
 * visible views. The contract is registered in onFirstShow, unregistered in onLeave and cancelled
 * in onDestroy. A tap on an active connection opens its profile in guest mode. A long press opens
 * a revoke dialog whose confirm revokes that connection's federation.
 */
package connections

import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.camera.capture.TargetDispatcher
import app.connections.ConnectionsAdapter
import app.connections.NoOpListener
import app.contract.MessageView
import app.contracts.ConnectionListContract
import app.contracts2.SubscriptionCheckContract
import app.contracts2.UserContract
import app.endpoint.FederationID
import app.listener2.AppHelpersKt.setDialogListeners
import app.listener2.AppHelpersKt.singletonListOf
import app.media2.BaseMediaFragment
import app.ui.DispatchingClickListener
import app.util3.setGone
import app.util3.setVisible
import app.wire.ValidationException
import logging.Logger2
import io.society.R
import app.ui.main.MainFragment
import app.ui.main.MainFragmentController
import io.society.ui.common.SocietyActivity
import io.society.ui.connections.AddConnectionActivity
import io.society.ui.endpoint.UserActivity
import io.society.miviVia.android.sdk.ui.dialog.InformationDialog
import society.conversation.Conversation
import society.conversation.SocietyConversation
import ui.dialog.DialogListener
import ui.list.ItemListener
import ui.signet.SignetDialogs
import ui.signet.showRevokeDialog

/**
 * Fragment displaying all societyConversations
 * This Fragment provides connection event listeners
 */
class ConnectionListFragment : BaseMediaFragment(
    R.layout.fragment_connection_list
),
    MessageView,
    ItemListener,
    MainFragment.MainFragmentActions,
    DialogListener {

    lateinit var dialogCreationHelper: SignetDialogs
    lateinit var contract: ConnectionListContract
    lateinit var settingsContract: SubscriptionCheckContract

    lateinit var connectionAdapter: ConnectionsAdapter

    var mainController: MainFragmentController? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setHasOptionsMenu(true)
        // The contract gets this fragment as its view, so it must exist before onFirstShow,
        // onResume or onDestroy use it; the cast needs the host activity to be a SocietyActivity.
        contract = ConnectionListContract(this, (activity as SocietyActivity).prefUtils)
        settingsContract = SubscriptionCheckContract()
        dialogCreationHelper = SignetDialogs(context)
        try {
            if (parentFragment is MainFragment) {
                // Only a parent that is a MainFragment is tried; if that parent does not also
                // implement MainFragmentController, the cast fails, the exception is swallowed and
                // mainController stays null.
                mainController = parentFragment as MainFragmentController
            }
        } catch (e: ClassCastException) {
            // pass
        }
    }

    /**
     * @param menu : [Menu] menu containing the search field
     * @param inflater : [MenuInflater] inflater to inflate search_menu
     *
     * setup query text listener / parsing process
     */
    override fun onCreateOptionsMenu(
        menu: Menu,
        inflater: MenuInflater
    ) {
        inflater.inflate(
            R.menu.search_menu,
            menu
        )

        val searchItem = menu.findItem(R.id.action_search)
        var searchView: SearchView? = null
        if (searchItem != null) {
            searchView = searchItem.actionView as SearchView
            // The search text field inside the action view is recoloured white.
            searchItem.actionView.run {
                findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
                    .setTextColor(Color.WHITE)
            }
        }

        searchView?.apply {
            val searchManager = ContextCompat.getSystemService(context, SearchManager::class.java) as SearchManager
            setSearchableInfo(
                searchManager
                    .getSearchableInfo(requireActivity().componentName)
            )
            // Typed queries go to a SearchQueryListener that holds this fragment.
            setOnQueryTextListener(SearchQueryListener(this@ConnectionListFragment))
        }
    }

    override fun onRevokeClicked() {
        MainFragment.MainFragmentActions.FabActionDefaults.defaultOnRevoke(this)
    }

    override fun onAddClicked() {
        // With a view, the add-connection screen starts from the view's context; without one, the
        // interface's default add action runs instead.
        if (view != null) {
            val context = requireView().context
            val addIntent = Intent(
                context,
                AddConnectionActivity::class.java
            )

            context.startActivity(addIntent)
        } else {
            MainFragment.MainFragmentActions.FabActionDefaults.defaultOnAdd(this)
        }
    }

    override fun onOutcastClicked() {
        MainFragment.MainFragmentActions.FabActionDefaults.defaultOnOutcast(this)
    }

    override fun onDismiss() {
        DialogListener.DefaultImpls.onDismiss(this)
    }

    override fun onNegativeClick() {
        DialogListener.DefaultImpls.onNegativeClick(this)
    }

    override fun onFirstShow() {
        // Paired with onLeave, so the contract is registered only while this tab is showing.
        contract.register()
    }

    override fun onLeave() {
        contract.unregister()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        // Defaults to one column; a GridLayoutManager with spanCount 3 gives 3, and any other
        // manager type keeps 1 through the swallowed cast.
        var numColumns = 1
        val layoutManager = view.findViewById<RecyclerView>(R.id.listConnections).layoutManager
        if (layoutManager != null) {
            try {
                numColumns = (layoutManager as GridLayoutManager).spanCount
            } catch (e: ClassCastException) {
                // pass
            }

            // The adapter is created only when the list already has a layout manager; every later
            // method that reads connectionAdapter relies on this branch having run.
            connectionAdapter = ConnectionsAdapter(
                false,
                false,
                numColumns,
                this,
                true,
                this
            )

            view.findViewById<RecyclerView>(R.id.listConnections)
                .adapter = connectionAdapter
        }

        // Pull-to-refresh and taps on the empty-state image are both forwarded back to this
        // fragment through dispatcher objects.
        view.findViewById<SwipeRefreshLayout>(R.id.srlConnections)
            .setOnRefreshListener(
                TargetDispatcher(this)
            )


        view.findViewById<ImageView>(R.id.ivConnectionListEmpty)
            .setOnClickListener(
                DispatchingClickListener(this)
            )
    }

    override fun onResume() {
        super.onResume()
        try {
            /* Check if enhanced theme is available */
            settingsContract.checkEntitlement(R.string.theme_full_bleed_key) { isAvail ->
                var listConnections = requireView().findViewById<RecyclerView>(R.id.listConnections)

                // The adapter is set on the list again only when fullBleed actually changes, so
                // rows are rebound under the new value without needless reloads on every resume.
                if (connectionAdapter.fullBleed != isAvail) {
                    connectionAdapter.fullBleed = isAvail
                    listConnections.adapter = connectionAdapter
                }
            }

            // initiate the launch sequence to refresh and/or display
            contract.launchDialog()
            contract.showInformationDialog("ConnectionsListInformation")
            // Listeners are attached again for the dialog tag just used in showInformationDialog,
            // so a dialog with that tag in the child fragment manager reports back to this
            // fragment.
            setDialogListeners(
                childFragmentManager,
                singletonListOf("ConnectionsListInformation"),
                this
            )
        } catch (e: ValidationException) {
            // A ValidationException from any step above closes this activity and those below it in
            // the task.
            activity?.finishAffinity()
        }
    }

    override fun onDestroy() {
        // Pending contract work is cancelled before the fragment is torn down.
        contract.cancel()
        super.onDestroy()
    }

    override fun setConnections(connections: MutableList<SocietyConversation>) {
        connectionAdapter.setData(connections)
    }

    override fun showEmptyState() {
        requireView().findViewById<View>(R.id.listConnections)
            .setGone()

        requireView().findViewById<View>(R.id.connectionsEmptyRoot)
            .setVisible()
    }

    override fun showConnections() {
        requireView().findViewById<View>(R.id.connectionsEmptyRoot)
            .setGone()

        requireView().findViewById<View>(R.id.listConnections)
            .setVisible()
    }

    override fun addConnection(connection: SocietyConversation) {
        val ep = connection.endpoint
        val conversation = SocietyConversation(ep)
        // insertSorted's result is the target position; -1 maps to 0, putting the item at the top.
        var pos = connectionAdapter.insertSorted(conversation)
        if (pos == -1) {
            pos = 0
        }

        connectionAdapter.addItem(pos, conversation)
        // After an add the count is normally above zero, so the list replaces the empty state.
        if (connectionAdapter.itemCount != 0) {
            showConnections()
        }
    }

    override fun updateConnection(connection: SocietyConversation) {
        // Logging runs only when at least one logging tree is present.
        if (Logger2.treeCount() > 0) {
            Logger2.log(null, "updateConnection : ${connection.endpoint.label} ${connection.connectionType}")
        }
        try {
            // The adapter's stored item is compared with the incoming one to detect a label
            // change.
            val selectedCp = connectionAdapter.getItem(connection) as Conversation
            val items = selectedCp.getItems(connection)
            val selectedLabel = selectedCp.endpoint.label
            val defaultLabel = connection.endpoint.label

            // if we are on a name change event, we need to
            // resort and preserve our position after we update the backing list

            if (selectedLabel != defaultLabel) {
                // On a rename, the item is taken out and put back at its sorted position, then the
                // move is announced; for example oldPos 4 and newPos 1 animate row 4 to row 1.
                val newPos = connectionAdapter.insertSorted(connection)
                val oldPos = connectionAdapter.items.indexOf(connection)
                connectionAdapter.items.remove(connection)

                connectionAdapter.items.add(
                    newPos,
                    connection
                )

                connectionAdapter.notifyItemMoved(
                    oldPos,
                    newPos
                )
            }

            // just update the state of the item, without moving from the list
            connectionAdapter.updateItem(
                connection,
                items
            )
        } catch (aie: IndexOutOfBoundsException) {
            // Any out-of-range index, such as newPos past the end of the list, is only logged, and
            // that update is dropped.
            if (Logger2.treeCount() > 0) {
                Logger2.log(
                    aie,
                    "updateItem: (This is explicitly ignored) IndexOutOfBoundsException"
                )
            }
        }
    }

    override fun onConnectionRemoved(connection: SocietyConversation) {
        // A fresh SocietyConversation is built from the endpoint, as addConnection does, so
        // removal matches an item built the same way; when the last item goes, the empty state is
        // shown.
        connectionAdapter.removeItem(SocietyConversation(connection.endpoint))
        if (connectionAdapter.itemCount == 0) {
            showEmptyState()
        }
    }

    override fun onItemClicked(
        v: View,
        itemPos: Int
    ) {
        // Only active endpoints open a profile; the federation id is passed as a string, together
        // with the GUEST mode.
        if ((connectionAdapter.items[itemPos] as Conversation).endpoint.isActive) {
            context?.let { ctx ->
                val federationId = (connectionAdapter.items[itemPos] as Conversation).federationId
                val userIntent = Intent(ctx, UserActivity::class.java)
                userIntent.putExtra("io.society.activities.UserActivity_EndPointKey", federationId.toString())
                userIntent.putExtra(
                    "io.society.ui.activity.endpoint.EndPointFragment_EndPointStateKey",
                    UserContract.Mode.GUEST
                )
                ctx.startActivity(userIntent)
            }
        }
    }

    override fun onItemLongClicked(
        v: View,
        itemPos: Int
    ): Boolean {
        // Only active endpoints get the revoke dialog.
        if ((connectionAdapter.items[itemPos] as Conversation).endpoint.isActive) {
            context?.let { _ ->
                dialogCreationHelper.showRevokeDialog(
                    (connectionAdapter.items[itemPos] as Conversation).endpoint,
                    // Confirming removes the relationship (RevokeAction: onNegative), as the profile's revoke does.
                    RevokeConnectionListener(contract, (connectionAdapter.items[itemPos] as Conversation).federationId)
                )
            }
        }
        // True is returned in every case, including inactive endpoints.
        return true
    }

    override fun showRefreshing() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlConnections)
            .setRefreshing(true)
    }

    override fun onPositiveClick() {
        // No Op
    }

    override fun hideRefreshing() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.srlConnections)
            .setRefreshing(false)
    }

    override fun showNewConnectionsInfo(source: String) {
        val title = getString(R.string.information_new_connections_title)
        val message = getString(R.string.information_new_connections_message)
        // The dialog reads its title, subtitle and HTML flag from these argument keys, and its
        // dismissal comes back to this fragment's onDismiss; source becomes the fragment tag.
        InformationDialog().apply {
            val bArgs = Bundle()

            title?.let {
                bArgs.putString(
                    "title",
                    it
                )
            }

            bArgs.putString(
                "subtitle",
                message
            )

            bArgs.putBoolean(
                "hasHtmlFormatting",
                true
            )

            arguments = bArgs
            dismissListener = this@ConnectionListFragment
        }.show(
            childFragmentManager,
            source
        )
    }

    /** The list's revoke dialog: its confirm revokes the connection's federation. */
    class RevokeConnectionListener(private val contract: ConnectionListContract, private val federation: FederationID) :
        SignetDialogs.DialogListener {
        /**
         * Confirming goes through the contract's view to revoke the federation captured when the
         * dialog opened.
         */
        override fun onNegative() = contract.view.miviVia.revokeFederation(federation, false)
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}

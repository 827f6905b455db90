/*
 * Shows the conversations of one product area and lets the user open, search, swipe, long-press
 * and pull-to-refresh them, while a view model pushes list changes back through the ChatListView
 * callbacks. The view model is built lazily from this fragment, the conversation type, the
 * interactor and the host activity's preference utilities. onViewCreated registers the fragment as
 * the view model's view and then triggers onEndpointReady, which creates the adapter and attaches
 * refresh and swipe handling. Most adapter-touching callbacks therefore rely on that having run
 * first. A long press opens a bottom sheet through navigation, and the chosen option comes back as
 * a fragment result that onViewCreated dispatches.
 */
package io.society.ui.conversation.normal

import android.app.ProgressDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.connections.ConversationFilter
import app.connections.ConversationListAdapter
import app.chat3.LongValueCallback
import app.contract.ChatListView
import app.contract.InformationView
import app.contracts.ConversationState
import conversation.ConversationItem as Conversation
import app.ui.viewholder.ClickableViewHolder.UpdateType
import app.dialogs.DialogButtonAction
import app.dialogs.EndpointListDialog
import app.endpoint.EndpointID
import app.endpoint.EndpointItem
import app.wire.ValidationException
import app.listener2.AppHelpersKt.setDialogListeners as restoreDialogListeners
import app.intent.TimerScheduler
import app.intent.VibrationHelper
import app.interactors.ConversationInteractor
import app.interactors.LookupInteractor
import app.interactors2.MiviViaInteractor2
import logging.Logger2
import app.media2.BaseMediaFragment
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.messaging.ProductArea as ConversationType
import app.ui.dialog.ConfirmDialog
import app.ui.dialog3.StarAlertDialog
import app.ui.dialog.RoundedDialogFragment
import ui.list.ItemListener
import app.ui.main.MainFragment.MainFragmentActions
import app.chat.swipe.SettingsSwipeCallback
import app.ui2.SecurityCheckActivity
import app.ui.MultiActionClickListener
import app.ui.ContextUtils
import app.util3.setGone
import app.util3.setVisible
import com.google.android.material.floatingactionbutton.FloatingActionButton
import io.society.R
import io.society.contracts.ChatListViewModel
import io.society.ui.common.SocietyActivity
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle
import io.society.ui.common.bottomsheet.data.BottomSheetConversationListItem
import io.society.ui.common.bottomsheet.views.BottomSheetListFragment
import io.society.ui.conversation.ChatActivity
import io.society.ui.conversation.settings.ChatSettingsActivity
import io.society.ui.splash.SplashActivity
import io.society.miviVia.android.sdk.ui.dialog.InformationDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import swipe.SwipeActions
import ui.dialog.DialogListener
import swipe.SwipeItemTouchCallback

/**
 * Implements several listener and contract interfaces so that one instance serves as the item
 * listener, the dialog listener, the contract view, the FAB action handler and the information
 * view.
 */
class ChatListFragment : BaseMediaFragment(R.layout.fragment_chat_list), ItemListener,
    DialogListener, ChatListView, MainFragmentActions, InformationView {

    /**
     * Assigned only in onEndpointReady; any swipe, search, click or update callback that reaches
     * it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ConversationListAdapter
    /**
     * Created in onCreate and attached to the list in onEndpointReady, so onCreate must run before
     * the endpoint callback.
     */
    private lateinit var swipeController: SwipeItemTouchCallback
    /**
     * Set in onAttach from the grandparent fragment and used only by updateRedDot to report the
     * last-opened time.
     */
    private lateinit var controller: LongValueCallback

    /**
     * Delays the red-dot timestamp write by 500 ms under the key "UpdateRedDot".
     */
    private val debouncer = TimerScheduler()

    /**
     * Read when the lazy interactor and view model are first created; changing it after that has
     * no effect on either.
     */
    private var conversationType: ConversationType = ConversationType.messaging
    private val interactor: ConversationInteractor by lazy { ConversationInteractor(conversationType, null, null, 6) }

    /**
     * Built on first access with requireContext, so that access must happen while the fragment is
     * attached; it is not cancelable, so the user cannot dismiss it while a deletion runs.
     */
    private val progressDialog: ProgressDialog by lazy {
        ProgressDialog(requireContext()).apply {
            setCancelable(false)
            setMessage(getString(R.string.deleting_conversation))
        }
    }

    /**
     * The factory casts the host activity to SocietyActivity on first access, so any other host
     * fails with ClassCastException.
     */
    val viewModel: ChatListViewModel by viewModels {
        ChatListViewModel.Factory(
            this,
            conversationType,
            interactor,
            (activity as SocietyActivity).prefUtils
        )
    }

    /**
     * A left swipe removes the conversation and a right swipe opens its settings, but only while
     * no BottomSheetListFragment is among the NavHostFragment's children, so swiping while the
     * long-press sheet is open does nothing. Any exception, such as a parent that is not a
     * NavHostFragment or a stale position, ends the handler with no action.
     */
    private val itemClickListener = object : SwipeActions {
        override fun onSwipeLeft(context: Context, position: Int) {
            try {
                val navHostFragment = parentFragment as NavHostFragment
                val existingChatBottomSheet = try {
                    // An IllegalStateException from the fragment lookup is logged and treated as
                    // no open sheet, so the removal still goes ahead.
                    navHostFragment.childFragmentManager.fragments.firstOrNull { it.javaClass == BottomSheetListFragment::class.java } as BottomSheetListFragment?
                } catch (e: java.lang.IllegalStateException) {
                    Logger2.error(e)
                    null
                }
                if (existingChatBottomSheet == null) {
                    viewModel.removeConversation(context, adapter.items[position].conversationId)
                }
            } catch (e: Exception) {
            }
        }

        override fun onSwipeRight(context: Context, position: Int) {
            try {
                val navHostFragment = parentFragment as NavHostFragment
                val existingChatBottomSheet = try {
                    navHostFragment.childFragmentManager.fragments.firstOrNull { it.javaClass == BottomSheetListFragment::class.java }
                            as BottomSheetListFragment?
                } catch (e: java.lang.IllegalStateException) {
                    Logger2.error(e)
                    null
                }

                if (existingChatBottomSheet == null)
                    adapter.openConversationSettings(context, position)
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Both typing and submitting filter the adapter through a new ConversationFilter, and a null
     * query is ignored. Returning true marks the event as handled by this listener.
     */
    private val queryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(p0: String?): Boolean {
            p0?.let {
                ConversationFilter(adapter).filter(it)
            }
            return true
        }

        override fun onQueryTextSubmit(p0: String?): Boolean {
            p0?.let {
                ConversationFilter(adapter).filter(it)
            }
            return true
        }
    }

    /**
     * Opens ChatActivity with the conversation id as a string extra; when the fragment is detached
     * the context is null and nothing happens. An ArrayIndexOutOfBoundsException from the position
     * lookup ends the click without navigating.
     */
    override fun onItemClicked(view: View, position: Int) {
        context?.let {
            try {
                val conversationID = adapter.items[position].conversationId
                it.startActivity(Intent(it, ChatActivity::class.java).apply {
                    this.putExtra(
                        "io.society.activities.ConversationActivity_Conversion_ID",
                        conversationID.toString()
                    )
                })
            } catch (e: ArrayIndexOutOfBoundsException) {
                return
            }
        }
    }

    /**
     * Replaces the adapter on every call and uses view!!, so it must be called after the view
     * exists, as onViewCreated does.
     */
    override fun onEndpointReady(myEndpointID: EndpointID) {
        adapter = ConversationListAdapter(interactor, this, this)
        view!!.findViewById<RecyclerView>(R.id.listConversations).adapter = adapter
        view!!.findViewById<SwipeRefreshLayout>(R.id.srlConversations).setOnRefreshListener {
            onRefreshAction()
        }
        swipeController.attachToRecyclerView(view!!.findViewById<RecyclerView>(R.id.listConversations))
    }

    /**
     * Passes true to fillConversations, the same argument onResume uses.
     */
    private fun onRefreshAction() {
        viewModel.fillConversations(true)
    }

    override fun showSelection(selectedEndpoints: List<EndpointItem>) {
        context?.let {
            EndpointListDialog(it).show(selectedEndpoints, null)
        }
    }

    /**
     * Builds the option list that the bottom sheet shows; the ids it holds come back unchanged in
     * the fragment result handled in onViewCreated.
     */
    override fun onItemLongClicked(rootView: View, position: Int): Boolean {
        val conv = adapter.items[position]
        val option =
            BottomSheetConversationListItem(conv.conversationId.toString())
        val actions = arrayListOf<Int>()
        // An accessible conversation gets delete and edit; any other conversation gets about,
        // outcast and leave.
        val lastOption = if (conv.isAccessible()) {
            actions.add(R.string.delete_conversation)
            R.string.edit_conversation
        } else {
            actions.add(R.string.about_conversation)
            actions.add(R.string.outcast_conversation)
            R.string.leave_conversation
        }
        actions.add(lastOption)
        // Inserts mute or unmute before the last option. Accessible: [delete, edit] gives index
        // max(1, 0) = 1, so the result is [delete, mute, edit]. Otherwise: [about, outcast, leave]
        // gives index 2, so the result is [about, outcast, mute, leave]. Null stats counts as not
        // archived and shows mute.
        actions.add(
            kotlin.math.max(actions.size - 1, 0), when (conv.getStats()?.archived == true) {
                true -> R.string.unmute
                else -> R.string.mute
            }
        )
        actions.add(R.string.cancel)
        val optionsBundle = BottomSheetOptionsBundle(actions, option)

        // Any exception from navigation is swallowed, so the long press is still reported as
        // consumed.
        try {
            findNavController().navigate(
                ChatListFragmentDirections.actionChatListToBottomSheetChatList(
                    "BOTTOM_SHEET_CHAT_LIST_REQUEST_KEY", optionsBundle
                )
            )
        } catch (e: Exception) {
        }
        // Returning true consumes the long press, so no click is delivered after it.
        return true
    }

    /**
     * Uses view!!, so it throws if called after onDestroyView.
     */
    override fun hideRefreshing() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srlConversations).isRefreshing = false
    }

    override fun showRefreshing() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srlConversations).isRefreshing = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The grandparent must implement LongValueCallback, because the direct parent is the
        // NavHostFragment. Any other host fails this cast on attach.
        controller = parentFragment?.parentFragment as LongValueCallback
    }

    /**
     * setHasOptionsMenu(true) is what makes onCreateOptionsMenu run for this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val lookupInteractor = LookupInteractor()
        val job = SupervisorJob()
        val scope = CoroutineScope(Dispatchers.Main.immediate + job)
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            when (throwable) {
                is CancellationException -> {}
                is Exception -> {
                    println("Test_again $throwable")
                }
            }
        }
        // Needs an attached context and itemClickListener, both available here. Attachment to the
        // RecyclerView waits for onEndpointReady.
        swipeController = SettingsSwipeCallback(requireContext(), itemClickListener)
    }

    /**
     * Shows a single-button error alert with the cancel button hidden; nothing is shown when the
     * fragment is detached.
     */
    override fun showErrorDialog() {
        context?.let {
            MiviViaInteractor2()
            StarAlertDialog(it).apply {
                setTitleRes(R.string.error)
                setMessageRes(R.string.error_performing_action)
                setConfirmButton(R.string.ok, R.color.mivivia_red, DialogButtonAction(null))
                cancelButton.setGone()
            }.show()
        }
    }

    /**
     * Inflates the search menu, colours the query text white and links the SearchView to the
     * activity's searchable configuration and queryTextListener. A missing item or action view
     * leaves search unwired.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_menu, menu)
        val searchItem: MenuItem? = menu.findItem(R.id.action_search)
        if (searchItem != null) {
            val searchView = searchItem.actionView as SearchView?
            if (searchView != null) {
                val searchPlate =
                    searchView.findViewById(R.id.search_src_text) as SearchView.SearchAutoComplete
                searchPlate.setTextColor(Color.WHITE)
                val searchManager: SearchManager =
                    ContextCompat.getSystemService(
                        searchView.context,
                        SearchManager::class.java
                    ) as SearchManager
                val componentName = requireActivity().componentName
                searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
                searchView.setOnQueryTextListener(queryTextListener)
            }
        }
    }

    /**
     * Inverse of showConversations: the empty-state root becomes visible and the list is hidden.
     */
    override fun showEmptyState() {
        view!!.findViewById<View>(R.id.chatEmptyRoot).setVisible()
        view!!.findViewById<View>(R.id.listConversations).setGone()
    }

    override fun showMessage(@StringRes s: Int) {
        ContextUtils.showToast(this) { getString(s) }
    }

    /**
     * Only the two known tags show a dialog, each with its own title and HTML-formatted subtitle;
     * any other tag shows nothing. The tag doubles as the fragment tag, and the same two tags are
     * passed to restoreDialogListeners in onResume.
     */
    override fun showInformationDialog(tag: String) {

        when (tag) {
            "ChatListFragment_Information_FORUM" -> {
                val title = getString(R.string.information_forums_list_title)
                val subtitle = getString(R.string.information_forums_list_message)
                InformationDialog().apply {
                    arguments = Bundle().apply {
                        putString("title", title)
                        putString("subtitle", subtitle)
                        putBoolean("hasHtmlFormatting", true)
                    }
                    setDismissListener(this@ChatListFragment)
                    show(this@ChatListFragment.childFragmentManager, tag)
                }
            }
            "ChatListFragment_Information" -> {
                val title = getString(R.string.information_chat_list_title)
                val subtitle = getString(R.string.information_chat_list_message)
                InformationDialog().apply {
                    arguments = Bundle().apply {
                        putString("title", title)
                        putString("subtitle", subtitle)
                        putBoolean("hasHtmlFormatting", true)
                    }
                    setDismissListener(this@ChatListFragment)
                    show(this@ChatListFragment.childFragmentManager, tag)
                }
            }
        }


    }

    /**
     * Compares the incoming item with the adapter's current copy to decide which parts of the row
     * to rebind. For example, a changed title and sortTime give [NAME_UPDATE, DATE_CHANGE]; the
     * list is then re-sorted. An IndexOutOfBoundsException skips the adapter update, but the
     * scroll check below still runs.
     */
    override fun updateConversation(conv: Conversation) {

        try {
            val previous = adapter.getItem(conv)
            val changes = ArrayList<UpdateType>()
            if (previous.title != conv.title) {
                changes.add(UpdateType.NAME_UPDATE)
            }
            if (previous.record != conv.record) {
                changes.add(UpdateType.IMAGE_UPDATE)
            }
            if (previous.sortTime != conv.sortTime) {
                changes.add(UpdateType.DATE_CHANGE)
            }
            adapter.updateItem(conv, changes)
            adapter.sortAndNotify()
        } catch (e: IndexOutOfBoundsException) {
        }

        // Stays -1 unless the layout manager is a LinearLayoutManager, so other layouts never
        // scroll. When the first visible row is 0, the list is scrolled back to the top, so a
        // conversation re-sorted to the top stays in view.
        var firstVisibleItem = -1
        view!!.findViewById<RecyclerView>(R.id.listConversations).let {
            if (it.layoutManager != null && it.layoutManager is LinearLayoutManager) {
                firstVisibleItem =
                    (it.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            }
        }

        if (firstVisibleItem == 0)
            view!!.findViewById<RecyclerView>(R.id.listConversations).scrollToPosition(0)

    }

    /**
     * Runs on every return to the screen: it schedules the red-dot timestamp, refreshes the list
     * and checks the information dialog. The dialog check runs in viewModelScope, which is not
     * tied to this view's lifecycle.
     */
    override fun onResume() {
        super.onResume()
        updateRedDot()
        viewModel.fillConversations(true)

        viewModel.viewModelScope.launch {
            viewModel.showInformationDialogIfNeeded("ChatListFragment_Information")
        }
        restoreDialogListeners(
            childFragmentManager,
            listOf("ChatListFragment_Information", "ChatListFragment_Information_FORUM"),
            this
        )
    }

    /**
     * Touching the lazy dialog here creates it if it was never shown; the context is still
     * available at this point.
     */
    override fun onDestroyView() {
        progressDialog.dismiss()
        super.onDestroyView()
    }

    /**
     * These three FAB actions delegate to the defaults that MainFragmentActions supplies.
     */
    override fun onAddClicked() = MainFragmentActions.FabActionDefaults.defaultOnAdd(this)

    override fun onOutcastClicked() = MainFragmentActions.FabActionDefaults.defaultOnOutcast(this)

    override fun onRevokeClicked() = MainFragmentActions.FabActionDefaults.defaultOnRevoke(this)

    /**
     * These three dialog callbacks delegate to the DialogListener default implementations.
     */
    override fun onNegativeClick() = DialogListener.DefaultImpls.onNegativeClick(this)

    override fun onDismiss() = DialogListener.DefaultImpls.onDismiss(this)

    override fun onPositiveClick() = DialogListener.DefaultImpls.onPositiveClick(this)

    override fun showConversations() {
        view!!.findViewById<View>(R.id.chatEmptyRoot).setGone()
        view!!.findViewById<View>(R.id.listConversations).setVisible()
    }

    /**
     * Captures the current adapter before launching, so the coroutine works on the adapter that
     * existed at call time even if onEndpointReady replaces it later.
     */
    override fun deleteConversation(conv: Conversation) {
        val listAdapter = adapter
        viewModel.viewModelScope.launch {
            viewModel.addChatItem(listAdapter, conv)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds the view model's observer to the view lifecycle rather than the fragment
        // lifecycle, so it follows each view recreation.
        viewLifecycleOwner.lifecycle.addObserver(viewModel.lifecycleObserver)
        viewModel.view = this // a view model kept over a recreation still holds the destroyed fragment
        try {
            // The interactor's localNode is passed to onEndpointReady. A ValidationException
            // instead starts SplashActivity with NEW_TASK and CLEAR_TASK flags, which clears the
            // existing task, and the adapter is then not created.
            viewModel.contractView.onEndpointReady(viewModel.miviViaInteractor.miviVia.localNode)

        } catch (e: ValidationException) {
            context?.let {
                Intent(it, SplashActivity::class.java).apply {
                    this.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    it.startActivity(this)
                }
            }
        }
        view.findViewById<FloatingActionButton>(R.id.btnAddConversation).setOnClickListener(
            MultiActionClickListener(this, view)
        )
        // Handles the option chosen in the long-press sheet. Both keys must be present and the
        // parcelable non-null, otherwise nothing happens. The selected int is the string resource
        // id built in onItemLongClicked, so cancel or any unknown id falls through with no action.
        setFragmentResultListener("BOTTOM_SHEET_CHAT_LIST_REQUEST_KEY") { requestKey, bundle ->
            if (requestKey == "BOTTOM_SHEET_CHAT_LIST_REQUEST_KEY")
                if (bundle.containsKey("OPTION_SELECTED_KEY") &&
                    bundle.containsKey("OPTIONAL_DATA")
                ) {
                    val data =
                        bundle.getParcelable<BottomSheetConversationListItem>("OPTIONAL_DATA")
                            ?: return@setFragmentResultListener
                    val which = bundle.getInt("OPTION_SELECTED_KEY")
                    val cID = ConversationId.fromJsonString(data.cidString)
                    when (which) {
                        R.string.mute, R.string.unmute -> {
                            // Mute and unmute both invert the archived flag read from
                            // ConversationManager, not the label shown. Initialization is ensured
                            // first, then a 10 ms vibration confirms the change when the fragment
                            // is attached.
                            viewModel.miviViaInteractor.miviVia.ensureInitialized()
                            val archived = !ConversationManager.getMetaData(cID).archived
                            viewModel.miviViaInteractor.miviVia.setArchived(cID, archived)
                            context?.let {
                                VibrationHelper.vibrate(
                                    it,
                                    VibrationHelper.VibrationPattern(arrayOf(10L))
                                )
                            }
                        }
                        R.string.about_conversation, R.string.edit_conversation -> {
                            val settingsContext = requireContext()
                            val intent = Intent(settingsContext, ChatSettingsActivity::class.java)
                            intent.putExtra(
                                "io.society.activities.ConversationActivity_Conversion_ID",
                                cID.toString()
                            )
                            settingsContext.startActivity(intent)
                        }
                        // Delete and leave go through the same removal path.
                        R.string.delete_conversation, R.string.leave_conversation -> {
                            viewModel.removeConversation(requireContext(), cID)
                        }
                        // Outcasting only happens after the user confirms the dialog.
                        R.string.outcast_conversation -> {
                            context?.let {
                                ConfirmDialog(
                                    it,
                                    R.string.outcast_conversation_title,
                                    R.string.outcast_conversation_description,
                                    confirmedAction = { viewModel.outcastConversation(cID) }
                                ).show()
                            }

                        }

                    }

                }

        }
        // Collection runs in the view lifecycle scope, so it stops with the view. Idle hides the
        // progress dialog, Active shows it, and any other state leaves it unchanged.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect {
                when (it) {
                    ConversationState.Idle.INSTANCE -> progressDialog.hide()
                    ConversationState.Active.INSTANCE -> progressDialog.show()
                    else -> {}
                }
            }
        }

    }

    /**
     * When the last item is removed, the empty state is shown through the view model's
     * contractView.
     */
    override fun removeConversation(conv: Conversation) {
        adapter.removeItem(conv)
        if (adapter.itemCount == 0) {
            viewModel.contractView.showEmptyState()
        }
    }

    /**
     * Replaces the adapter's whole data set with the given list.
     */
    override fun setConversations(conversations: List<Conversation>) {
        adapter.setData(conversations)
    }

    /**
     * After the 500 ms delay, and only if an activity is still attached, stores the current time
     * in preferences through the host cast to SecurityCheckActivity. It then passes the same
     * timestamp to controller, so the stored and reported values match.
     */
    override fun updateRedDot() {
        debouncer.scheduleTimer(500L, "UpdateRedDot") {
            if (activity != null) {
                val timeNow = System.currentTimeMillis()
                (activity as SecurityCheckActivity?)?.prefUtils?.putValue(
                    "io.society.ui.fragment.conversation.normal_LAST_TIME_OPENED", timeNow, true
                )
                controller.onValueChanged(timeNow)
            }
        }
    }

    /**
     * Does nothing when detached, because vibration needs a context.
     */
    override fun showFeedback(pattern: VibrationHelper.VibrationPattern) {
        context?.let {
            VibrationHelper.vibrate(it, pattern)
        }
    }


}

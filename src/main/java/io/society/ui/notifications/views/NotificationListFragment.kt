/*
 * Shows the notification list in a RecyclerView, switching between the list, an empty-state view
 * and a loading indicator as two flows from NotificationListViewModel emit. User choices reach the
 * view model as actions. The options menu item sends a menu action. Results from two bottom
 * sheets, matched by request key, send item or list actions carrying the chosen option. The item
 * action also needs the message id held in the view model's selectedMessageId.
 */
package io.society.ui.notifications.views

import app.notifications.NotificationAdapter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import app.notifications2.ItemBottomSheetAction
import app.notifications2.ListBottomSheetAction
import app.notifications2.MenuClickedAction
import app.navigation2.NavigationFragment
import app.databinding.RecyclerLayoutBinding
import app.util3.setGone
import app.util3.setVisible
import io.society.R
import io.society.ui.common.SocietyActivity
import io.society.ui.notifications.viewmodels.NotificationListViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class NotificationListFragment : NavigationFragment<RecyclerLayoutBinding>(
    R.layout.fragment_notification_list
) {
    companion object {
        const val INITIAL_ID:Int = 0
    }
    /**
     * Throws if _binding is null, so read it only while the view exists.
     */
    private val binding: RecyclerLayoutBinding
        get() = _binding!!
    /**
     * Created on first use, so viewModel is resolved before the adapter is built around it.
     */
    private val adapterDelegate by lazy { NotificationAdapter(viewModel) }
    override val viewModel by viewModels<NotificationListViewModel>(
        factoryProducer = { NotificationListViewModel.ViewModelFactory() }
    )
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuNotificationOptions -> {
                // Actions run in the view model's scope, so they are not cancelled when the
                // fragment view is destroyed.
                viewModel.viewModelScope.launch {
                    viewModel.onAction(
                        MenuClickedAction(viewModel)
                    )
                }
                true
            }
            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        // Both observers follow the view lifecycle, not the fragment's.
        viewLifecycleOwner.lifecycle.addObserver(viewModel.lifecycleObserver)
        viewLifecycleOwner.lifecycle.addObserver(viewModel.notificationsLifecycleObserver)
        setFragmentResultListener(
            "NOTIFICATION_ITEM_OPTION_SELECT_REQUEST_KEY",
        ) { requestKey, bundle ->
            if (requestKey == "NOTIFICATION_ITEM_OPTION_SELECT_REQUEST_KEY") {
                val option = bundle.getInt("OPTION_SELECTED_KEY")
                // If no message was selected the result is ignored; the id is cleared either way
                // so a later result cannot reuse it.
                viewModel.selectedMessageId?.let { messageId ->
                    viewModel.viewModelScope.launch {
                        viewModel.onAction(
                            ItemBottomSheetAction(
                                option,
                                viewModel,
                                messageId
                            )
                        )
                    }
                }
                viewModel.selectedMessageId = null
            }
        }
        setFragmentResultListener(
            "NOTIFICATION_LIST_OPTION_SELECT_REQUEST_KEY",
        ) { requestKey, bundle ->
            if (requestKey == "NOTIFICATION_LIST_OPTION_SELECT_REQUEST_KEY") {
                val option = bundle.getInt("OPTION_SELECTED_KEY")
                viewModel.viewModelScope.launch {
                    viewModel.onAction(
                        ListBottomSheetAction(
                            option,
                            viewModel
                        )
                    )
                }
            }
        }

        (requireActivity() as? SocietyActivity)?.supportActionBar?.title = getString(R.string.notifications)
        binding.notificationListRecycler.adapter = adapterDelegate
        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle stops collection when the view drops below STARTED and restarts it
            // on return.
            viewModel.notificationItemsFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { it ->
                binding.notificationListRecycler.let { view ->
                    if(it.isEmpty()) {
                        binding.notificationsEmptyRoot.setVisible()
                        view.setGone()
                    } else {
                        binding.notificationsEmptyRoot.setGone()
                        view.setVisible()
                    }
                }
                adapterDelegate.setItems(it)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            (viewModel.isLoading.flowWithLifecycle(viewLifecycleOwner.lifecycle)).collect { isLoading ->
                binding.let { b ->
                    when {
                        isLoading -> {
                            b.notificationsLoading.setVisible()
                            b.notificationListRecycler.setGone()
                            b.notificationsEmptyRoot
                        }
                        else -> b.notificationsLoading
                    }.setGone()
                }
            }
        }
    }

    /**
     * Called because setHasOptionsMenu(true) is set in onViewCreated.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.notifications_menu_new, menu)
    }
}

package io.society.ui.normebex.views.tabs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.connections2.ItemActionListener
import app.connections2.NormeBexAdapter
import app.databinding.NormeBexReceiveBindingBase
import app.model.NormeBexTransferItem
import app.normebex.continuations.acceptDrop
import app.ui.main.LiveDataObserver
import base.LoginFragmentHost
import io.society.R
import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * The NormeBex pager's receive tab (normebex_tab_receive_nav_graph): the drops sent to this device,
 * listed by NormeBexAdapter from the view model's items.
 */
class NormeBexReceiveFragment :
    LoginFragmentHost<NormeBexReceiveBindingBase>(R.layout.fragment_star_drop_receive),
    ItemActionListener {

    companion object {
        const val NO_SELECTION: Int = -1
    }

    private val viewModel: NormeBexReceiveViewModel by viewModels()

    /**
     * The receive list's adapter; LiveDataObserver submits each emitted list of drops to it.
     */
    val listAdapter: NormeBexAdapter by lazy { NormeBexAdapter().also { it.listener = this } }

    override fun bindViewModel(binding: NormeBexReceiveBindingBase) {
        binding.setViewModel(viewModel)
        binding.receiveList.adapter = listAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model listens to the engine while the view is started and refreshes its drops
        // on every resume.
        viewLifecycleOwner.lifecycle.addObserver(viewModel.lifecycleObserver)
        viewLifecycleOwner.lifecycle.addObserver(viewModel.refreshOnResume)
        viewModel.itemsLiveData.observe(viewLifecycleOwner, LiveDataObserver(this))
    }

    // The row's buttons (NormeBexAdapter): accept and reject show for a drop not yet accepted,
    // cancel (onRemove) while it comes in, open once it is here.

    override fun onAccept(normeBexTransferItem: NormeBexTransferItem) {
        viewModel.viewModelScope.launch { viewModel.acceptDrop(normeBexTransferItem) }
    }

    override fun onReject(normeBexTransferItem: NormeBexTransferItem) {
        viewModel.abortDrop(normeBexTransferItem)
    }

    override fun onRemove(normeBexTransferItem: NormeBexTransferItem) {
        viewModel.abortDrop(normeBexTransferItem)
    }

    override fun onOpen(normeBexTransferItem: NormeBexTransferItem) {
        // The options sheet of a received drop (action_normeBexReceiveFragment_to_bottomSheetList)
        // is not written: its options are unknown.
        Logger2.info("onOpen: Not implemented")
    }
}

package io.society.ui.normebex.views.tabs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import app.connections2.ItemActionListener
import app.connections2.NormeBexAdapter
import app.databinding.NormeBexSendingBinding
import app.model.NormeBexTransferItem
import app.ui.main.LiveDataObserver
import base.LoginFragmentHost
import io.society.R
import io.society.ui.normebex.viewmodels.NormeBexSendingViewModel

/**
 * The NormeBex pager's send tab (normebex_tab_send_nav_graph): the drops this device sends, one
 * row per recipient, listed by NormeBexAdapter from the view model's items.
 */
class NormeBexSendingFragment :
    LoginFragmentHost<NormeBexSendingBinding>(R.layout.fragment_star_drop_sending),
    ItemActionListener {

    companion object {
        const val NO_SELECTION: Int = -1
    }

    private val viewModel: NormeBexSendingViewModel by viewModels()

    /**
     * The send list's adapter; LiveDataObserver submits each emitted list of drops to it.
     */
    val listAdapter: NormeBexAdapter by lazy { NormeBexAdapter().also { it.listener = this } }

    override fun bindViewModel(binding: NormeBexSendingBinding) {
        binding.setViewModel(viewModel)
        binding.sendList.adapter = listAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model listens to the engine while the view is started and refreshes its drops
        // on every resume.
        viewLifecycleOwner.lifecycle.addObserver(viewModel.lifecycleObserver)
        viewLifecycleOwner.lifecycle.addObserver(viewModel.refreshOnResume)
        viewModel.itemsLiveData.observe(viewLifecycleOwner, LiveDataObserver(this))
    }

    // The row's buttons (NormeBexAdapter): a sent drop shows only cancel (onRemove) while it goes
    // out and remove once sent or aborted; accept, reject and open belong to received drops.

    override fun onRemove(normeBexTransferItem: NormeBexTransferItem) {
        viewModel.abortDrop(normeBexTransferItem)
    }

    override fun onAccept(normeBexTransferItem: NormeBexTransferItem) {
    }

    override fun onReject(normeBexTransferItem: NormeBexTransferItem) {
    }

    override fun onOpen(normeBexTransferItem: NormeBexTransferItem) {
    }
}

/*
 * Combines a paging LoadState, a loading flag, a title and the core connection state into one
 * RecyclerState, plus error and retry string resources for a list's state views. setLoadState
 * stores the latest LoadState synchronously, then in viewModelScope emits the title, the loading
 * flag, the chosen state and finally the messages. onResponse reruns setLoadState with the stored
 * values whenever the connection type changes, so the state follows connectivity without a new
 * paging event.
 */
package io.society.common.recyclerview.viewmodels

import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import logging.Logger2
import app.interactors2.CoreInteractor.ConnectionState as ConnectionType
import io.society.R
import io.society.miviVia.android.sdk.MiviViaCoreConnectionAwareViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RecyclerStateViewModel(val retry: () -> Unit) : MiviViaCoreConnectionAwareViewModel() {

    /**
     * NoCore variants are chosen whenever the core is not connected; Footer variants are chosen
     * when the loading flag is true.
     */
    enum class RecyclerState {
        NotLoading,
        Loading,
        LoadingNoCore,
        LoadingFooter,
        LoadingFooterNoCore,
        Error,
        ErrorNoCore,
        ErrorFooter,
        ErrorFooterNoCore,
    }

    /**
     * Replays the current loading flag, stored LoadState and title, so the state is recomputed
     * against connectionState after super.onResponse.
     */
    override fun onResponse(coreConnectionType: ConnectionType) {
        super.onResponse(coreConnectionType)
        if (Logger2.treeCount() > 0) {
            Logger2.log(null, "showConnectionToCore recyclerState: new $coreConnectionType value: ${connectionState.value}")
        }
        setLoadState(
            _loading.value,
            loadState,
            title.value
        )
    }

    /**
     * Holds NotLoading until the first setLoadState coroutine emits.
     */
    val _footerState = MutableStateFlow(RecyclerState.NotLoading)
    val footerState: StateFlow<RecyclerState> = _footerState

    /**
     * These hold string resource ids, not text; they switch between connected and disconnected
     * wording.
     */
    private val _errorMessage = MutableStateFlow(R.string.error)
    val errorMessage: StateFlow<Int> = _errorMessage

    private val _retryMessage = MutableStateFlow(R.string.please_try_again)
    val retryMessage: StateFlow<Int> = _retryMessage

    private var _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    /**
     * Starts as Loading, so an onResponse before any setLoadState recomputes as if a load were in
     * progress.
     */
    private var loadState: LoadState = LoadState.Loading

    private var _title = MutableStateFlow("")

    var title: StateFlow<String> = _title

    /**
     * Examples: connected, Loading, loading=true gives LoadingFooter; connected, Error, false
     * gives Error; disconnected, NotLoading, false gives LoadingNoCore.
     */
    fun setLoadState(loading: Boolean, newLoadState: LoadState, titleForLoading: String) {
        // Assigned before launching, so an onResponse arriving before the coroutine runs still
        // sees the new state.
        this.loadState = newLoadState
        viewModelScope.launch {
            if (title.value != titleForLoading) {
                _title.emit(titleForLoading)
            }
            _loading.emit(loading)
            when {
                // The connection check comes first, so any state other than CORE_CONNECTED yields
                // a NoCore variant and NotLoading is never emitted while disconnected.
                connectionState.value != ConnectionType.CORE_CONNECTED -> {
                    when {
                        loading -> {
                            if (Logger2.treeCount() > 0) {
                                Logger2.log(null, "${this@RecyclerStateViewModel} recyclerState = RecyclerState.ErrorFooterNoCore")
                            }
                            if (newLoadState is LoadState.Error) {
                                _footerState.emit(RecyclerState.ErrorFooterNoCore)
                            } else {
                                _footerState.emit(RecyclerState.LoadingFooterNoCore)
                            }
                         }
                        newLoadState is LoadState.Error -> {
                            if (Logger2.treeCount() > 0) {
                                Logger2.log(null, "${this@RecyclerStateViewModel} recyclerState = RecyclerState.Error")
                            }
                            _footerState.emit(RecyclerState.ErrorNoCore)
                        }
                        else -> {
                            if (Logger2.treeCount() > 0) {
                                Logger2.log(null, "${this@RecyclerStateViewModel} recyclerState = RecyclerState.LoadingNoCore")
                            }
                            _footerState.emit(RecyclerState.LoadingNoCore)
                        }
                    }
                }
                // While connected, the loading flag only decides between the footer and full-list
                // variant.
                newLoadState is LoadState.Loading -> {
                    if (Logger2.treeCount() > 0) {
                        Logger2.log(null, "${this@RecyclerStateViewModel} recyclerState = RecyclerState.Loading")
                    }
                    when {
                        loading -> {
                            _footerState.emit(RecyclerState.LoadingFooter)
                        }
                        else -> {
                            _footerState.emit(RecyclerState.Loading)
                        }
                    }
                }
                newLoadState is LoadState.Error -> {
                    when {
                        loading -> {
                            if (Logger2.treeCount() > 0) {
                                Logger2.log(null, "${this@RecyclerStateViewModel} recyclerState = RecyclerState.ErrorFooter")
                            }
                            _footerState.emit(RecyclerState.ErrorFooter)
                        }
                        else -> {
                            if (Logger2.treeCount() > 0) {
                                Logger2.log(null, "${this@RecyclerStateViewModel} recyclerState = RecyclerState.Error")
                            }
                            _footerState.emit(RecyclerState.Error)
                        }
                    }
                }
                else -> {
                    if (Logger2.treeCount() > 0) {
                        Logger2.log(null, "${this@RecyclerStateViewModel} recyclerState = RecyclerState.NotLoading")
                    }
                    _footerState.emit(RecyclerState.NotLoading)
                }
            }
            // Footer texts depend on whether the core is reachable
            viewModelScope.launch {
                if (connectionState.value == ConnectionType.CORE_CONNECTED) {
                    _errorMessage.emit(R.string.an_error_has_occurred)
                    _retryMessage.emit(R.string.please_try_again)
                } else {
                    _errorMessage.emit(R.string.no_network)
                    _retryMessage.emit(R.string.we_are_having_trouble_connecting_to_the_core)
                }
            }
        }
    }

}

/*
 * Keeps a LiveData list of ConnectionRequest rows for the endpoints of one federation and turns
 * taps on those rows into navigation events. deviceListObserver rebuilds the list from
 * EndpointManager on lifecycle start. The endpoint and connection callbacks then patch it, acting
 * only on endpoints whose federationId equals session. Each patch copies the current list and
 * assigns a new one. onViewStart registers this object with the session, endpoint and navigation
 * listeners and onViewStop removes it, so callbacks arrive only between those two calls.
 */
package io.society.ui.devicelist.viewmodels

import android.os.Bundle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.devices.DeviceListAdapter
import bottomsheet.nav.BottomSheetListFragmentArgs
import app.devicedetail.flow.ConnectionRequest
import app.dispatch.ConnectionRole
import app.dispatch.EventListener
import app.endpoint.EndpointID
import app.endpoint.EndpointListener
import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.endpoint.NodeSettings
import io.society.R
import io.society.common.navigation.NavigationViewModel
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle
import kotlinx.coroutines.async
import app.listener2.AppHelpersKt.getDeviceType
import app.model2.ActionType
import app.model2.ItemType
import app.navigation.args.DeviceDetailFragmentArgs
import app.navigation2.NavBackInstruction
import app.navigation2.NavPopInstruction
import app.navigation2.NavigateInstruction
import androidx.lifecycle.viewModelScope

/**
 * The constructor is private, so instances come from Factory; session fixes which federation's
 * events are acted on.
 */
class DeviceListViewModel private constructor(private val session : FederationID) : NavigationViewModel(), EndpointListener,
    EventListener, DeviceListAdapter.DeviceActionListener {

    // Fills the device list with the federation's endpoints when the view starts
    @JvmField val deviceListObserver: DefaultLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            // Each start replaces the whole list with a fresh build from EndpointManager. A row is
            // marked local when getLocalUser() equals the endpoint object itself.
            devices.value = EndpointManager.getEndpointsInFederation(session).map {
                ConnectionRequest(
                    it.endpointId,
                    it.tag,
                    getDeviceType(it),
                    miviVia.getEndpointConnectionType(it.endpointId),
                    miviVia.getLocalUser() == it
                )
            }
        }
    }

    /**
     * It starts as an empty list, yet readers still go through orEmpty() before copying.
     */
    @JvmField val devices = MutableLiveData<List<ConnectionRequest>>(emptyList())

    class Factory(private val session: FederationID) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DeviceListViewModel(session) as T
        }
    }

    override fun onEndpointChanged(endpoint: NodeSettings, changeTarget: ItemType) {
        if (endpoint.identity.federationId == session) {
            when (changeTarget) {
                ItemType.endpoint -> {
                    // Works on a copy so that setting a new list notifies observers. Mutating the
                    // held list would change it without notifying them.
                    this.viewModelScope.async {
                        val currentList = devices.value.orEmpty().toMutableList()
                        // Only the first entry with a matching userId is removed. Nothing is set
                        // when none matches.
                        val index = currentList.indexOfFirst { it.userId == endpoint.identity.endpointId }
                        if (index >= 0) {
                            currentList.removeAt(index)
                            devices.value = currentList
                        }
                    }
                }
                // A change to the federation itself pops back through the device list nav graph
                // instead of editing rows.
                ItemType.federation -> {
                    this.viewModelScope.async {
                        events.emit(
                            NavPopInstruction(
                                R.id.device_list_nav_graph,
                                true
                            )
                        )
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Only add and update of endpoint items are handled; every other action or target is ignored.
     */
    override fun onEndpointChangeDetail(endpoint: NodeSettings, changeType: ActionType, changeTarget: ItemType) {
        if (endpoint.identity.federationId == session) {
            when (changeType) {
                ActionType.add -> {
                    when (changeTarget) {
                        ItemType.endpoint -> {
                            // The row is built on the calling thread, and only the list swap runs
                            // in viewModelScope.
                            val request = ConnectionRequest(
                                endpoint.endpointId,
                                endpoint.tag,
                                getDeviceType(endpoint),
                                miviVia.getEndpointConnectionType(endpoint.endpointId),
                                miviVia.getLocalUser() == endpoint
                            )
                            this.viewModelScope.async {
                                val current = devices.value.orEmpty().toMutableList()
                                // New rows are appended with no check for an existing userId, so a
                                // second add for the same endpoint yields two rows.
                                current.add(request)
                                devices.value = current
                            }
                        }
                        else -> {}
                    }
                }
                ActionType.update -> {
                    when (changeTarget) {
                        ItemType.endpoint -> {
                            updateDevice(endpoint)
                        }
                        else -> {}
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Any connection change, in either direction and for any role, just rebuilds that endpoint's
     * row so its connection type is read again from miviVia.
     */
    override fun onConnected(endpoint: NodeSettings, connected: Boolean, connectionType: ConnectionRole) {
        if (endpoint.identity.federationId == session) {
            updateDevice(endpoint)
        }
    }

    /**
     * Replaces the first row whose userId matches and sets a new list. With rows [A, B], an update
     * for B gives index 1, so B's row is rebuilt in place. With no match the list stays unchanged.
     */
    fun updateDevice(endpoint: NodeSettings){
        this.viewModelScope.async { devices.value?.forEach{
            if (it.userId == endpoint.identity.endpointId){
                val request = ConnectionRequest(
                    endpoint.endpointId,
                    endpoint.tag,
                    getDeviceType(endpoint),
                    miviVia.getEndpointConnectionType(endpoint.endpointId),
                    miviVia.getLocalUser() == endpoint
                )
                val current = devices.value.orEmpty().toMutableList()
                val index = current.indexOfFirst { it.userId == request.userId }

                if (index >= 0) {
                    current[index] = request
                    devices.value = current
                }
            }
        } }
    }

    /**
     * Backlog changes do not affect the rows.
     */
    override fun onBacklogChanged(
        endpoint: NodeSettings,
        isReceiver: Boolean,
        bytes: Double,
        connectionType: ConnectionRole
    ) {
    }

    /**
     * It is set on every long click, including one on the local node that shows no sheet.
     */
    @JvmField var selectedEndpointId: EndpointID? = null

    override fun onViewStart() {
        // addIfAbsent keeps repeated starts from registering this object twice.
        miviVia.checkLoggedIn()
        miviVia.sessionListeners.addIfAbsent(this)
        EndpointManager.listeners.addIfAbsent(this)
        miviVia.addNavigationListener(this)
    }

    override fun onViewStop() {
        miviVia.checkLoggedIn()
        miviVia.sessionListeners.remove(this)
        EndpointManager.listeners.remove(this)
        miviVia.removeNavigationListener(this)
    }

    override fun onItemClick(deviceItem: ConnectionRequest) {
        this.viewModelScope.async {
            // The userId travels as a string under the key "endpointID".
            val args = DeviceDetailFragmentArgs(deviceItem.userId.toString())
            val bundle = Bundle().apply {
                putString("endpointID", args.endpointID)
            }
            events.emit(NavigateInstruction(R.id.DeviceDetailFragment, bundle))
        }
    }

    override fun onItemLongClick(deviceItem: ConnectionRequest) {
        selectedEndpointId = deviceItem.userId
        // A long click on the local node records the selection and then stops without offering
        // options.
        if (miviVia.getLocalNode() == deviceItem.userId){
            return
        }
        else{
            this.viewModelScope.async {
                val options = mutableListOf(
                    R.string.attempt_connection_to_endpoint
                )
                // The option to attempt a connection is always offered. For a connected peer,
                // assist_recovery is inserted at index 0, giving [assist_recovery,
                // attempt_connection_to_endpoint].
                if (miviVia.getLocalNode() != deviceItem.userId &&
                    miviVia.isNodeConnected(deviceItem.userId)){
                    options.add(0, R.string.assist_recovery)
                }

                val optionsBundle = BottomSheetOptionsBundle(options)

                // The sheet gets the options together with the fixed request key string.
                val args = BottomSheetListFragmentArgs(
                    "DEVICE_LIST_OPTION_SELECT_REQUEST_KEY",
                    optionsBundle
                ).toBundle()

                events.emit(
                    NavigateInstruction(
                        R.id.bottomSheetList,
                        args
                    )
                )
            }
        }
    }

    /**
     * Reinitializing only emits a back instruction and leaves the list as it is.
     */
    override fun reinitialize() {
        this.viewModelScope.async {
            events.emit(NavBackInstruction)
        }
    }
}

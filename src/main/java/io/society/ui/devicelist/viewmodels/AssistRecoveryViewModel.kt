/*
 * Holds the state for a recovery-assist screen tied to one endpoint ID: a title, a loading flag
 * and an error value. This class never writes to them after they are created, so isLoading stays
 * false and title and errorMessage stay null until something outside changes them. reinitialize
 * leaves the screen by emitting a back instruction, and the nested factory passes in the endpoint
 * ID.
 */
package io.society.ui.devicelist.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.endpoint.EndpointID
import app.listener2.asyncCoroutineWithDefaults
import io.society.common.navigation.NavigationViewModel
import app.navigation2.NavBackInstruction
import androidx.lifecycle.viewModelScope

class AssistRecoveryViewModel(val endpointID: EndpointID) : NavigationViewModel() {

    val title: MutableLiveData<String?> = MutableLiveData()
    @JvmField
    val isLoading: MutableLiveData<Boolean> = MutableLiveData(false)
    @JvmField val errorMessage: MutableLiveData<Int?> = MutableLiveData()

    override fun reinitialize() {
        viewModelScope.asyncCoroutineWithDefaults {
            events.emit(NavBackInstruction.Back)
        }
    }

    class AssistRecoveryViewModelFactory(
        private val endpointID: EndpointID,
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is not checked; every request returns an AssistRecoveryViewModel for the
         * stored endpoint ID.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AssistRecoveryViewModel(endpointID) as T
        }
    }
}

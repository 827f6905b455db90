/*
 * Shows a recovery code together with the endpoint it belongs to. The endpoint is looked up once
 * when the view model is built, and its device-type icon, label and email address seed the live
 * data fields; nothing in this class updates them afterwards. The code comes in through the
 * factory, because the constructor is private. reinitialize does not rebuild any state; it only
 * asks navigation to go back.
 */
package io.society.ui.devicelist.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.endpoint.EndpointID
import app.endpoint.EndpointManager
import app.endpoint.NodeSettings
import app.listener2.asyncCoroutineWithDefaults
import app.listener2.AppHelpersKt.getDeviceType
import io.society.common.navigation.NavigationViewModel
import media.effects.DeviceIconKt.deviceIconRes
import app.navigation2.NavBackInstruction
import androidx.lifecycle.viewModelScope

class AssistRecoveryCodeViewModel private constructor(
    endpointID: EndpointID,
    code: String,
) : NavigationViewModel() {

    // Endpoint is loaded once.
    val endpoint: NodeSettings? = run {
        // Initialization runs before the lookup, so the endpoint is read only after miviVia is
        // ready. The value is fixed for this view model's lifetime.
        miviVia.ensureInitialized()
        EndpointManager.getEndpoint(endpointID)
    }
    @JvmField
    val statusCode: MutableLiveData<Int?> = MutableLiveData(endpoint?.let { deviceIconRes(getDeviceType(it)) })
    @JvmField
    val title: MutableLiveData<String?> = MutableLiveData(endpoint?.label)
    @JvmField
    val subtitle: MutableLiveData<String?> = MutableLiveData(endpoint?.emailAddress)
    @JvmField
    val recoveryCode: MutableLiveData<String> = MutableLiveData(code)

    /**
     * The screen is closed rather than refreshed: Back is emitted on the inherited events flow
     * inside viewModelScope.
     */
    override fun reinitialize() {
        viewModelScope.asyncCoroutineWithDefaults {
            events.emit(NavBackInstruction.Back)
        }
    }

    class AssistRecoveryCodeViewModelFactory(
        private val endpointID: EndpointID,
        private val code: String,
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and this view model is always built, so the unchecked cast only
         * fails where the result is used as another type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return AssistRecoveryCodeViewModel(endpointID, code) as T
        }
    }
}

package io.society.ui.normebex.viewmodels

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import io.society.common.navigation.NavigationViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import events.EventLiveData
import app.navigation3.NormeBexNavigation
import app.model.ConnectionsItem
import app.model.NormeBexPayload

/**
 * The intent comes in through IntentViewModelFactory. dispatcher defaults to IO.
 */
class NormeBexViewModel(val intent: Intent, val dispatcher: CoroutineDispatcher = Dispatchers.IO) : NavigationViewModel() {

    override fun onBackPressed() {
        // emit suspends, so it runs in viewModelScope.
        viewModelScope.launch {
            events.emit(NormeBexNavigation.INSTANCE.navigationAction)
        }
    }

    @JvmField
    val transfers = MutableLiveData<List<NormeBexPayload>>(emptyList())

    @JvmField
    val navState = EventLiveData(UriLoadState.NONE)

    @JvmField
    val selected = MutableLiveData<Set<ConnectionsItem>>()

    @JvmField
    val busy = MutableLiveData(false)

    @JvmField
    val enabled = MutableLiveData(false)

    /** busy and enabled under the getter names the data binding (NormeBexBinding3) reads them by. */
    fun getBusy(): MutableLiveData<Boolean> = busy

    fun getEnabled(): MutableLiveData<Boolean> = enabled

    /**
     * Ignores modelClass and always builds NormeBexViewModel with the default dispatcher. The cast
     * holds only when that class is requested.
     */
    class IntentViewModelFactory(val intent: Intent) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return NormeBexViewModel(intent) as T
        }
    }
}

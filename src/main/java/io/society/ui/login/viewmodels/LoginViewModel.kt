/*
 * Holds the login screen's input and UI flags as LiveData. Username input feeds a mediator through
 * an observer, and reinitialize emits a callback result as an event.
 */
package io.society.ui.login.viewmodels

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import io.society.common.navigation.NavigationViewModel
import kotlinx.coroutines.launch
import app.ui.main.LiveDataObserver as LoginInputObserver
import app.common.ResultHolder

class LoginViewModel : NavigationViewModel() {
    @JvmField
    val usernameInput = MutableLiveData<String>()
    var pendingCount:Int =0
    var pendingEmail:String?=null 
    @JvmField
    val loadingState = MutableLiveData(false)
    @JvmField val usernameResult = MediatorLiveData<String>()
    @JvmField
    val submitEnabled = MutableLiveData(false)
    init {
        viewModelScope.launch {
        }
        // Registers usernameInput as a source of usernameResult; each new input value goes to an
        // observer that is handed this view model.
        usernameResult.addSource(usernameInput, LoginInputObserver(this))
    }
    override fun reinitialize() {
        viewModelScope.launch {
            val result = ResultHolder.callback.invoke(
                false
            )
            events.emit(result)
        }
    }
}

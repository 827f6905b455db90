/*
 * Holds the state of the code-input step: a loading flag that starts false, the entered code, an
 * error text and a message passed in through Factory. reinitialize launches a coroutine in
 * viewModelScope that emits Back on the inherited events flow. eventFlow is a read-only view over
 * events2.
 */
package io.society.ui.passwordrecovery.viewmodels

import android.text.Spannable
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.listener2.asyncCoroutineWithDefaults
import app.navigation2.NavBackInstruction
import androidx.lifecycle.viewModelScope
import io.society.common.navigation.NavigationViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class PasswordRecoveryCodeInputViewModel(
  val message: Spannable,
) : NavigationViewModel() {
  val events2 = MutableSharedFlow<Int>()
  val eventFlow: SharedFlow<Int> = events2

  @JvmField
  val isLoading = MutableLiveData(false)
  @JvmField
  val codeInput = MediatorLiveData<String>()
  @JvmField
  val errorText = MutableLiveData<String>()

  // Emits a back-navigation event.
  override fun reinitialize() {
    asyncCoroutineWithDefaults(this.viewModelScope) {
      events.emit(NavBackInstruction.Back)
    }
  }

  /**
   * create ignores modelClass and casts, so this factory only works when asked for this view
   * model.
   */
  class Factory(val spannable: Spannable) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      return PasswordRecoveryCodeInputViewModel(spannable) as T
    }
  }


}

/*
 * Holds the intro step's message, passed in through Factory, and exposes eventFlow as a read-only
 * view over events4. reinitialize launches a viewModelScope coroutine that emits Back on the
 * inherited events flow.
 */
package io.society.ui.passwordrecovery.viewmodels

import android.text.Spannable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.listener2.asyncCoroutineWithDefaults
import app.navigation2.NavBackInstruction
import androidx.lifecycle.viewModelScope
import io.society.common.navigation.NavigationViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

class PasswordRecoveryIntroViewModel(val message: Spannable) : NavigationViewModel() {
  val events4 = MutableSharedFlow<Int>()
  val eventFlow: SharedFlow<Int> = events4


  // Emits a back-navigation event.
  override fun reinitialize() {
    asyncCoroutineWithDefaults(this.viewModelScope) {
      events.emit(NavBackInstruction.Back)
    }
  }

  /**
   * create ignores modelClass and casts the new instance, so this factory is only valid for this
   * view model.
   */
  class Factory(val spannable: Spannable) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      return PasswordRecoveryIntroViewModel(spannable) as T
    }
  }
}

/*
 * Backs the recovery-complete step and keeps no state; reinitialize emits Back from a
 * viewModelScope coroutine on the inherited events flow.
 */
package io.society.ui.passwordrecovery.viewmodels

import app.listener2.asyncCoroutineWithDefaults
import app.navigation2.NavBackInstruction
import androidx.lifecycle.viewModelScope
import io.society.common.navigation.NavigationViewModel

class PasswordRecoveryCompleteViewModel : NavigationViewModel() {


  // Emits a back-navigation event.
  override fun reinitialize() {
    asyncCoroutineWithDefaults(this.viewModelScope) {
      events.emit(NavBackInstruction.Back)
    }
  }


}

/*
 * Drives the step where a recovery code is generated and a resend countdown runs. Construction
 * calls startTimer, which launches GenerateCodeCoroutine on Dispatchers.IO in viewModelScope and
 * starts a ResendCodeTimer. Both of them receive this view model. reinitialize clears the lock
 * file and then emits Back on the inherited events flow.
 */
package io.society.ui.passwordrecovery.viewmodels

import android.text.Spannable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.listener2.asyncCoroutineWithDefaults
import app.navigation2.NavBackInstruction
import app.passwordrecovery.GenerateCodeCoroutine
import app.passwordrecovery.ResendCodeTimer
import app.keystore.SecurityManager
import androidx.lifecycle.viewModelScope
import io.society.R
import io.society.common.navigation.NavigationViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.Dispatchers

class PasswordRecoveryIDCodeViewModel(@JvmField val message: Spannable) : NavigationViewModel() {
  val events3 = MutableSharedFlow<Int>()
  val eventFlow: SharedFlow<Int> = events3

  /**
   * Starts as a string resource id, not as a count.
   */
  @JvmField
  val remainingSeconds = MutableLiveData(R.string.time_remaining)
  /**
   * Starts at 180 - 59 = 121.
   */
  @JvmField
  val remainingTimeText = MutableLiveData(180 - 59)
  @JvmField
  val errorText = MutableLiveData<String>()

  /**
   * Declared above the init block because properties initialize in order; if it sat below,
   * startTimer would find it unset.
   */
  val countdownTimer =
    ResendCodeTimer(this@PasswordRecoveryIDCodeViewModel)

  init {
    startTimer()
  }

  /**
   * Each call launches another code generation and calls start on the same timer again.
   */
  fun startTimer() {
    asyncCoroutineWithDefaults(
      this.viewModelScope,
      Dispatchers.IO,
      GenerateCodeCoroutine(this@PasswordRecoveryIDCodeViewModel, null)
    )
    countdownTimer.start()
  }


  // Leaves recovery mode, which the code's generation entered, and emits a back-navigation event.
  override fun reinitialize() {
    // Runs synchronously before the coroutine is launched, so recovery mode is already off when
    // Back is emitted.
    SecurityManager.getInstance().setLockFile(false)
    asyncCoroutineWithDefaults(this.viewModelScope) {
      events.emit(NavBackInstruction.Back)
    }
  }


  class Factory(val spannable: Spannable) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      return PasswordRecoveryIDCodeViewModel(spannable) as T
    }
  }
}

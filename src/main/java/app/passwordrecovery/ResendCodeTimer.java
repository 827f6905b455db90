/*
 * Counts down 121 seconds in 1-second steps, posting the remaining whole seconds to the view model
 * and calling its startTimer when done.
 */
package app.passwordrecovery;

import android.os.CountDownTimer;

import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIDCodeViewModel;

public final class ResendCodeTimer extends CountDownTimer {
   public final PasswordRecoveryIDCodeViewModel viewModel;

   public ResendCodeTimer(PasswordRecoveryIDCodeViewModel viewModel) {
      super(121000L, 1000L);
      this.viewModel = viewModel;
   }

   @Override
   public final void onFinish() {
      this.viewModel.startTimer();
   }

   @Override
   public final void onTick(long millisUntilFinished) {
      // The cast applies before the division, and integer division truncates, so 45999 ms posts
      // 45.
      this.viewModel.remainingTimeText.postValue((int) millisUntilFinished / 1000);
   }
}

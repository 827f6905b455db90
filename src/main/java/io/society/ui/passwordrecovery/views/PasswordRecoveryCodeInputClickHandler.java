/*
 * Handles a click on a clickable string resource in the recovery code input screen. invoke unboxes
 * the clicked resource ID, takes the view model from the fragment and accepts only the part-B
 * clickable string. Any other ID throws IllegalArgumentException before anything is launched. For
 * the accepted ID it starts a ResIdClickJob in the view model's scope and returns Unit at once,
 * without waiting for the job.
 */
package io.society.ui.passwordrecovery.views;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.Unit;

import androidx.lifecycle.ViewModelKt;

import io.society.R;
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryCodeInputViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.passwordrecovery.ResIdClickJob;

public final class PasswordRecoveryCodeInputClickHandler extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final PasswordRecoveryCodeInputFragment fragment;

    public PasswordRecoveryCodeInputClickHandler(PasswordRecoveryCodeInputFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Integer obj) {
        // A null argument fails here with a NullPointerException when it is unboxed.
        final int resId = ((Number) obj).intValue();
        final PasswordRecoveryCodeInputViewModel viewModel = fragment.getCodeInputViewModel();
        if (resId
                != R.string.your_recovery_buddy_will_now_share_your_recovery_code_back_with_you_enter_it_above_to_unlock_society_part_b_clickable) {
            throw new IllegalArgumentException("resIDClicked() called in PasswordRecoveryCodeInputViewModel with unsupported string res ID.");
        }
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new ResIdClickJob(viewModel).start(continuation));
        return Unit.INSTANCE;
    }
}

/*
 * Handles a click on a clickable string resource in the recovery ID code screen. invoke unboxes
 * the clicked resource ID, gets the view model through the fragment and accepts only the part-B
 * clickable string of the share-code text. Any other ID throws IllegalArgumentException, so
 * nothing is launched for it. The accepted ID launches IdCodeResIdClick in the view model's scope.
 */
package io.society.ui.passwordrecovery.views;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.Unit;

import androidx.lifecycle.ViewModelKt;

import io.society.R;
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIDCodeViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.passwordrecovery.IdCodeResIdClick;

public final class PasswordRecoveryIDCodeClickHandler extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final PasswordRecoveryIDCodeFragment fragment;

    public PasswordRecoveryIDCodeClickHandler(PasswordRecoveryIDCodeFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Integer obj) {
        final int resId = ((Number) obj).intValue();
        final PasswordRecoveryIDCodeViewModel viewModel = fragment.getIdCodeViewModel();
        if (resId
                != R.string.share_this_six_digit_code_and_your_device_name_with_your_recovery_buddy_part_b_clickable) {
            throw new IllegalArgumentException("resIDClicked() called in PasswordRecoveryIDCodeViewModel with unsupported string res ID.");
        }
        // The coroutine runs in viewModelScope, so it is cancelled when the view model is cleared,
        // not when the fragment's view is destroyed.
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new IdCodeResIdClick(viewModel).invoke(continuation));
        return Unit.INSTANCE;
    }
}

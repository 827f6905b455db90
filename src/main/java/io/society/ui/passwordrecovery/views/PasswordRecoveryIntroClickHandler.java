/*
 * Handles a click on a clickable string resource in the password recovery intro screen. Only the
 * here_s_why string is accepted, and any other resource ID throws IllegalArgumentException before
 * a coroutine starts. For that ID it launches IntroResIdClick in the intro view model's scope and
 * returns Unit without waiting for it.
 */
package io.society.ui.passwordrecovery.views;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.Unit;

import androidx.lifecycle.ViewModelKt;

import io.society.R;
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIntroViewModel;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.passwordrecovery.IntroResIdClick;

public final class PasswordRecoveryIntroClickHandler extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final PasswordRecoveryIntroFragment fragment;

    /**
     * The arity passed to the Kotlin Lambda base is 1, matching the single Integer that invoke
     * takes.
     */
    public PasswordRecoveryIntroClickHandler(PasswordRecoveryIntroFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Integer obj) {
        final int resId = ((Number) obj).intValue();
        final PasswordRecoveryIntroViewModel viewModel = fragment.getIntroViewModel();
        if (resId != R.string.here_s_why) {
            throw new IllegalArgumentException("resIDClicked() called in PasswordRecoveryIntroViewModel with unsupported string res ID.");
        }
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new IntroResIdClick(viewModel).invoke(continuation));
        return Unit.INSTANCE;
    }
}

/*
 * Coroutine body that estimates a password's strength through the view model's security object and
 * wraps the result in a VerifyInputState belonging to that view model. The password and view model
 * are captured at construction. Both create and invoke build a fresh copy holding the same two
 * values, and invoke runs that copy's body at once with Unit as the result.
 */
package app.onboarding.actions;

import kotlin.jvm.internal.Intrinsics;
import app.keystore.PasswordAnalysis;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel$checkPasswordStrength$2", f = "OnboardingViewModel.kt", l = {}, m = "invokeSuspend")
public final class PasswordStrengthCheck extends SuspendLambda implements Function2<Object, Object, Object> {

    public final String password;
    public final OnboardingViewModel this$0;

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return new PasswordStrengthCheck(password, this$0, (Continuation) continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any work is done.
        kotlin.ResultKt.throwOnFailure(result);
        String str = password;
        if (str == null || str.length() == 0) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
        }
        PasswordAnalysis analysis = this$0.security.estimatePasswordStrength(password, false);
        // The new state takes the analysis's time-to-hack text, warning and score, in that order.
        return this$0.new VerifyInputState(analysis.timeToHackString, analysis.warning, analysis.score);
    }

    public PasswordStrengthCheck(String str, OnboardingViewModel onboardingViewModel, Continuation<? super PasswordStrengthCheck> continuation) {
        super(2, (Continuation) continuation);
        password = str;
        this$0 = onboardingViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object result, Continuation<?> continuationPasswordStrengthCheck) {
        return (Continuation<Unit>) (Continuation) new PasswordStrengthCheck(password, this$0, (Continuation) continuationPasswordStrengthCheck);
    }
}

package app.onboarding.actions;

import app.keystore.PasswordAnalysis;

import bh.k_2;

import fh.d_2;

import hh.e_2;
import hh.h_2;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import nh.p_2;

/**
 * The coroutine body for checkPasswordStrength; it takes the password and the view model at
 * construction.
 */
@e_2(c = "io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel$checkPasswordStrength$2", f = "OnboardingViewModel.kt", l = {}, m = "invokeSuspend")
public final class PasswordStrengthCheck extends h_2 implements p_2 {

    public final String password;
    public final OnboardingViewModel this$0;

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Each call builds a new instance from the captured fields, so no state carries over
        // between runs.
        return new PasswordStrengthCheck(password, this$0, (d_2) continuation).invokeSuspend(k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        e7.e_2.G(result);
        String str = password;
        // A null or empty password does not return early; it still reaches analyze.
        if (str == null || str.length() == 0) {
            z4.h_2.e(this$0, "this$0");
        }
        PasswordAnalysis analysis = this$0.passwordStrengthEstimator.analyze(password);
        // All three values come from the same analysis.
        return this$0.new PasswordStrength(analysis.timeToHackString, analysis.warning, analysis.score);
    }

    // Arity 2 matches the two arguments invoke receives.
    public PasswordStrengthCheck(String str, OnboardingViewModel onboardingViewModel, d_2<? super PasswordStrengthCheck> continuation) {
        super(2, continuation);
        password = str;
        this$0 = onboardingViewModel;
    }

    @Override
    public final d_2<k_2> create(Object result, d_2<?> continuationPasswordStrengthCheck) {
        return (d_2<k_2>) (d_2) new PasswordStrengthCheck(password, this$0, (d_2) continuationPasswordStrengthCheck);
    }
}

package onboarding;

import app.navigation.flow.MainGraphFromFalseFunction;

import kotlin.jvm.functions.Function1;

/**
 * Where the onboarding flow goes when it finishes (true: it succeeded; ConfirmProfilePictureCoroutine
 * and OnboardingViewModel read it): the main screen, the value a deep link sets too.
 */
public final class OnboardingCallbackHolder {
    public static Function1<? super Boolean, ?> onboardingFinishedCallback = MainGraphFromFalseFunction.instance;
}

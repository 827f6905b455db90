package onboarding;

import kotlin.jvm.functions.Function1;

/** Where the onboarding flow goes when it finishes (true: it succeeded); a deep link sets it first. */
public final class OnboardingCallbackHolder {
    public static Function1<? super Boolean, ?> onboardingFinishedCallback;
}

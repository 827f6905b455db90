/*
 * Onboarding password view model exposing the shared NonSpaceCharFilter, which accepts any
 * character except a plain space.
 */
package io.society.ui.endpoint.creation.onboarding.viewmodels;

import io.society.miviVia.android.sdk.common.BaseViewModel;

import kotlin.jvm.functions.Function1;

public final class OnboardingPasswordViewModel extends BaseViewModel
{
    public final Function1<Character, Boolean> nonSpaceFilter = NonSpaceCharFilter.INSTANCE;
}

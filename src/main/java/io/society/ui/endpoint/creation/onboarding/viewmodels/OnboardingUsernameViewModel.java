/*
 * Onboarding username view model with no members; behavior comes from BaseViewModel.
 */
package io.society.ui.endpoint.creation.onboarding.viewmodels;

import io.society.miviVia.android.sdk.common.BaseViewModel;

public final class OnboardingUsernameViewModel extends BaseViewModel
{
}

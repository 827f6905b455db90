/*
 * Holds two insertion-ordered, duplicate-free sets of addresses, sent and verified; nothing in
 * this class adds to or reads them.
 */
package io.society.ui.endpoint.creation.onboarding.viewmodels;

import io.society.miviVia.android.sdk.common.BaseViewModel;

import java.util.LinkedHashSet;
import java.util.Set;

public final class OnboardingVerifyEmailViewModel extends BaseViewModel
{
    public final Set<String> sentEmails = new LinkedHashSet<>();
    public final Set<String> verifiedEmails = new LinkedHashSet<>();
}

/*
 * A navigation view model that adds nothing to NavigationViewModel.
 */
package io.society.ui.passwordchange.viewmodels;

import io.society.common.navigation.NavigationViewModel;

public final class PasswordChangeViewModel extends NavigationViewModel
{
}

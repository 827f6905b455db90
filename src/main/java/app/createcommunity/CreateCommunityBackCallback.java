/*
 * Replaces the default back press on the create-community fragment with navigating up in that
 * fragment's navigation controller.
 */
package app.createcommunity;

import androidx.activity.OnBackPressedCallback;


import io.society.ui.affiliatestudio.CreateCommunityFragment;
import androidx.navigation.fragment.FragmentKt;

public final class CreateCommunityBackCallback extends OnBackPressedCallback {
    public final CreateCommunityFragment fragment;

    public CreateCommunityBackCallback(CreateCommunityFragment createCommunityFragment) {
        // Passing true enables the callback as soon as it is built, so it takes back presses once
        // registered.
        super(true);
        this.fragment = createCommunityFragment;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public void handleOnBackPressed() {
        FragmentKt.findNavController(this.fragment).navigateUp();
    }
}

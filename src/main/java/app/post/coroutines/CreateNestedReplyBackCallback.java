/*
 * Back-press callback that passes the system back action to the nested-reply fragment's
 * dismissFragment.
 */
package app.post.coroutines;

import androidx.activity.OnBackPressedCallback;

import io.society.ui.communities.post.views.CreateNestedReplyFragment;

public final class CreateNestedReplyBackCallback extends OnBackPressedCallback {
    public final CreateNestedReplyFragment createNestedReplyFragment;

    public CreateNestedReplyBackCallback(CreateNestedReplyFragment createNestedReplyFragment) {
        // Created enabled, so it intercepts back presses as soon as it is registered.
        super(true);
        this.createNestedReplyFragment = createNestedReplyFragment;
    }

    @Override
    public void handleOnBackPressed() {
        createNestedReplyFragment.dismissFragment();
    }
}

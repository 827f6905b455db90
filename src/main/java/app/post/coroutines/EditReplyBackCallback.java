/*
 * Back-press callback that routes the system back action to the edit-reply fragment's
 * dismissFragment.
 */
package app.post.coroutines;

import androidx.activity.OnBackPressedCallback;

import io.society.ui.communities.post.views.EditReplyFragment;

public final class EditReplyBackCallback extends OnBackPressedCallback {
    public final EditReplyFragment editReplyFragment;

    public EditReplyBackCallback(EditReplyFragment editReplyFragment) {
        // Starts enabled, so back presses are intercepted once it is registered.
        super(true);
        this.editReplyFragment = editReplyFragment;
    }

    @Override
    public void handleOnBackPressed() {
        this.editReplyFragment.dismissFragment();
    }
}

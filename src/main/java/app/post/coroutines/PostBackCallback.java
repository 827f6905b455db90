/*
 * Back-press callback that hands the system back action to the post fragment's dismissFragment.
 */
package app.post.coroutines;

import androidx.activity.OnBackPressedCallback;

import io.society.ui.communities.post.views.PostFragment;

public final class PostBackCallback extends OnBackPressedCallback {
    public final PostFragment postFragment;

    public PostBackCallback(PostFragment postFragment2) {
        // Enabled from the start.
        super(true);
        this.postFragment = postFragment2;
    }

    @Override
    public void handleOnBackPressed() {
        this.postFragment.dismissFragment();
    }
}

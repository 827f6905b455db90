package app.post.coroutines;

import io.society.ui.communities.post.views.PostFragment;

/**
 * Action with no arguments that closes the post screen through dismissFragment.
 */
public final class PostDismissAction extends oh.j_2 implements nh.a_2 {
    public final PostFragment postFragment;

    public PostDismissAction(PostFragment postFragment) {
        super(0);
        this.postFragment = postFragment;
    }

    @Override
    public Object invoke() {
        this.postFragment.dismissFragment();
        return bh.k_2.a;
    }
}

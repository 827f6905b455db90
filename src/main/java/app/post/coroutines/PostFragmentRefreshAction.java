package app.post.coroutines;

import io.society.ui.communities.post.views.PostFragment;

/**
 * Zero-argument callback; every invoke calls refresh on the fragment it was built with.
 */
public final class PostFragmentRefreshAction extends oh.j_2 implements nh.a_2 {
    public final PostFragment fragment;

    public PostFragmentRefreshAction(PostFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        this.fragment.refresh();
        return bh.k_2.a;
    }
}

package app.post.coroutines;

import io.society.ui.communities.post.views.CreateNestedReplyFragment;

/**
 * Action with no arguments that closes the nested-reply screen by the same dismissFragment path as
 * back.
 */
public final class CreateNestedReplyDismissAction extends oh.j_2 implements nh.a_2 {
    public final CreateNestedReplyFragment createNestedReplyFragment;

    public CreateNestedReplyDismissAction(CreateNestedReplyFragment createNestedReplyFragment) {
        super(0);
        this.createNestedReplyFragment = createNestedReplyFragment;
    }

    @Override
    public Object invoke() {
        this.createNestedReplyFragment.dismissFragment();
        return bh.k_2.a;
    }
}

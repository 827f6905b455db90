package app.post.coroutines;

import io.society.ui.communities.post.views.EditReplyFragment;

/**
 * Action with no arguments that closes the edit screen through dismissFragment.
 */
public final class EditReplyDismissAction extends oh.j_2 implements nh.a_2 {
    public final EditReplyFragment editReplyFragment;

    public EditReplyDismissAction(EditReplyFragment editReplyFragment) {
        super(0);
        this.editReplyFragment = editReplyFragment;
    }

    @Override
    public Object invoke() {
        this.editReplyFragment.dismissFragment();
        return bh.k_2.a;
    }
}

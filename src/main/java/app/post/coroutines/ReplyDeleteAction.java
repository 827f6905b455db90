package app.post.coroutines;

import app.listener2.AppHelpersKt;
import app.reply.DeleteReplyCoroutine;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.util.UtilsKt;
import io.society.ui.communities.post.viewmodels.ReplyListViewModel;
import io.society.ui.communities.post.views.PostFragment;

public final class ReplyDeleteAction extends oh.j_2 implements nh.a_2 {
    public final PostFragment fragment;

    public ReplyDeleteAction(PostFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    /**
     * replyMessage is read when invoked, not when built, so the current one is used. If it is
     * null, nothing is launched.
     */
    @Override
    public Object invoke() {
        ChunkRecord nonNullReplyMessageID = this.fragment.replyMessage;
        if (nonNullReplyMessageID != null) {
            ReplyListViewModel viewModel = this.fragment.getReplyListViewModel();
            MessageKey nonNullMessageID = nonNullReplyMessageID.key;
            // The delete runs in the view model's scope rather than the fragment's.
            AppHelpersKt.asyncCoroutineWithDefaults(
                    UtilsKt.getViewModelScope(viewModel),
                    xh.p0_2.b,
                    0,
                    new DeleteReplyCoroutine(viewModel, nonNullMessageID, null),
                    2,
                    null
            );
        }
        return bh.k_2.a;
    }
}

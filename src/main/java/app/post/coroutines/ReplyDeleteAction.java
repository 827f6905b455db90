/*
 * Deletes the reply currently selected on the post screen. When invoked, it takes the key of
 * fragment.selectedReply and launches a DeleteReplyCoroutine for that key through
 * AppHelpersKt.asyncCoroutineWithDefaults. The coroutine runs in the reply list view model's
 * scope, with the IO dispatcher passed in. The action does not clear selectedReply itself.
 */
package app.post.coroutines;

import app.listener2.AppHelpersKt;
import app.reply.DeleteReplyCoroutine;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import io.society.ui.communities.post.viewmodels.ReplyListViewModel;
import io.society.ui.communities.post.views.PostFragment;
import androidx.lifecycle.ViewModelKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Dispatchers;

public final class ReplyDeleteAction extends Lambda<Unit> implements Function0<Unit> {
    public final PostFragment fragment;

    public ReplyDeleteAction(PostFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    /**
     * selectedReply is read when invoked, not when built, so the current one is used. If it is
     * null, nothing is launched.
     */
    @Override
    public Unit invoke() {
        ChunkRecord nonNullReplyMessageID = this.fragment.selectedReply;
        if (nonNullReplyMessageID != null) {
            ReplyListViewModel viewModel = this.fragment.getReplyListViewModel();
            // Only the reply's key is passed to the coroutine, not the whole record.
            MessageKey nonNullMessageID = nonNullReplyMessageID.key;
            // The view model's scope is used rather than the fragment's, so the launched work is
            // tied to the reply list view model's lifetime.
            AppHelpersKt.asyncCoroutineWithDefaults(
                    ViewModelKt.getViewModelScope(viewModel),
                    Dispatchers.getIO(),
                    0,
                    new DeleteReplyCoroutine(viewModel, nonNullMessageID, null),
                    2,
                    null
            );
        }
        return Unit.INSTANCE;
    }
}

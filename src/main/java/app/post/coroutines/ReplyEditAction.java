/*
 * Starts an OutcastReplyCoroutine for the reply currently selected on the post screen. It reads
 * fragment.selectedReply, takes its key and launches the coroutine through
 * AppHelpersKt.asyncCoroutineWithDefaults in the reply list view model's scope, with the IO
 * dispatcher passed in. It follows the same steps as ReplyDeleteAction, with a different
 * coroutine.
 */
package app.post.coroutines;

import app.listener2.AppHelpersKt;
import app.reply.OutcastReplyCoroutine;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import io.society.ui.communities.post.viewmodels.ReplyListViewModel;
import io.society.ui.communities.post.views.PostFragment;
import androidx.lifecycle.ViewModelKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Dispatchers;

public final class ReplyEditAction extends Lambda<Unit> implements Function0<Unit> {
    public final PostFragment fragment;

    public ReplyEditAction(PostFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    /**
     * selectedReply is read at invoke time, and if it is null nothing is launched. Otherwise
     * OutcastReplyCoroutine runs for its key in the view model's scope.
     */
    @Override
    public Unit invoke() {
        ChunkRecord nonNullReplyMessage = this.fragment.selectedReply;
        if (nonNullReplyMessage != null) {
            ReplyListViewModel viewModel = this.fragment.getReplyListViewModel();
            // Only the key of the selected record goes to the coroutine. Because it is captured
            // now, a later change of selectedReply does not affect this launch.
            MessageKey messageId = nonNullReplyMessage.key;
            // This returns right after launching and does not wait for the coroutine to finish.
            AppHelpersKt.asyncCoroutineWithDefaults(
                    ViewModelKt.getViewModelScope(viewModel),
                    Dispatchers.getIO(),
                    0,
                    new OutcastReplyCoroutine(viewModel, messageId, null),
                    2,
                    null
            );
        }
        return Unit.INSTANCE;
    }
}

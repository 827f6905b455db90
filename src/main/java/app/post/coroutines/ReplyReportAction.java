/*
 * Starts a RevokeRelationshipCoroutine for one particular reply message. The reply is fixed when
 * the action is built rather than read from the fragment when it runs. The coroutine is launched
 * through AppHelpersKt.asyncCoroutineWithDefaults in the reply list view model's scope, with the
 * IO dispatcher passed in.
 */
package app.post.coroutines;

import app.listener2.AppHelpersKt;
import app.reply.RevokeRelationshipCoroutine;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import io.society.ui.communities.post.viewmodels.ReplyListViewModel;
import io.society.ui.communities.post.views.PostFragment;
import androidx.lifecycle.ViewModelKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Dispatchers;

public final class ReplyReportAction extends Lambda<Unit> implements Function0<Unit> {
    public final PostFragment fragment;
    /**
     * Unlike the delete and edit actions, the reply is taken at construction, so later changes to
     * selectedReply do not change which message is used.
     */
    public final ChunkRecord replyMessage;

    public ReplyReportAction(PostFragment fragment, ChunkRecord replyMessage) {
        super(0);
        this.fragment = fragment;
        this.replyMessage = replyMessage;
    }

    @Override
    public Unit invoke() {
        PostFragment v = this.fragment;

        ReplyListViewModel viewModel = v.getReplyListViewModel();
        // replyMessage is dereferenced without a null check, so a null replyMessage makes invoke
        // throw NullPointerException before anything is launched.
        MessageKey nonNullMessageID = this.replyMessage.key;
        AppHelpersKt.asyncCoroutineWithDefaults(
                ViewModelKt.getViewModelScope(viewModel),
                Dispatchers.getIO(),
                0,
                new RevokeRelationshipCoroutine(viewModel, nonNullMessageID, null),
                2,
                null
        );

        return Unit.INSTANCE;
    }
}

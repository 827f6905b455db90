package app.post.coroutines;

import io.society.ui.communities.post.viewmodels.ReplyListViewModel;
import io.society.ui.communities.post.views.PostFragment;

import java.util.Objects;

import app.listener2.AppHelpersKt;
import app.reply.OutcastUserCoroutine;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import androidx.lifecycle.ViewModelKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.Dispatchers;

/**
 * Confirm-dialog action for outcasting the author of the selected reply. It runs OutcastUserCoroutine for
 * that reply's key.
 */
public final class ReplyMessageAction extends Lambda<Unit> implements Function0<Unit> {

    public final ChunkRecord replyMessage;

    public final PostFragment fragment;

    public ReplyMessageAction(PostFragment postFragment, ChunkRecord chunkRecord) {
        super(0);
        this.fragment = postFragment;
        this.replyMessage = chunkRecord;
    }

    @Override
    public final Unit invoke() {
        ReplyListViewModel vm = this.fragment.getReplyListViewModel();
        MessageKey messageID = this.replyMessage.key;
        Intrinsics.checkNotNullExpressionValue(messageID, "nonNullReplyMessage.messageID");
        // A null view model fails here, before anything is launched.
        Objects.requireNonNull(vm);
        // Launched in the view model's scope, not the fragment's, on the IO dispatcher.
        AppHelpersKt.asyncCoroutineWithDefaults(ViewModelKt.getViewModelScope(vm), Dispatchers.getIO(), 0, new OutcastUserCoroutine(vm, messageID, null), 2, null);
        return Unit.INSTANCE;
    }
}

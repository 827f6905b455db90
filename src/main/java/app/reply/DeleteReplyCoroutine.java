/*
 * Deletes one reply from the view model's current post, as a Kotlin suspend lambda with no
 * suspension points. invoke calls create to copy the captured view model and reply into a new
 * instance bound to the given continuation. It then runs invokeSuspend on that copy, which checks
 * the incoming result and passes the post ID and the reply key to miviVia.deleteMessageFrom.
 */
package app.reply;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

import app.transfer.MessageKey;
import app.ui.AppUtils;

import io.society.ui.communities.post.viewmodels.ReplyListViewModel;

import kotlin.jvm.functions.Function2;

@DebugMetadata(
		c = "io.society.ui.communities.post.viewmodels.ReplyListViewModel$deleteReply$1",
		f = "ReplyListViewModel.kt",
		l = {},
		m = "invokeSuspend")
public final class DeleteReplyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final MessageKey reply;
	public final ReplyListViewModel viewModel;

	@Override public final Object invokeSuspend(Object coroutine){
		ReplyListViewModel model;
		MessageKey message;
		AppUtils.throwIfFailure(coroutine);
		model = this.viewModel;
		message = this.reply;
		model.miviVia.deleteMessageFrom(model.getPostID(), message);
		return Unit.INSTANCE;
	}

	// Builds a fresh instance through create and runs its body at once with Unit.INSTANCE as input.
	@Override public Object invoke(Object coroutineScope, Object continuation){
		return ((DeleteReplyCoroutine)(Continuation)create(coroutineScope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
	}

	public DeleteReplyCoroutine(ReplyListViewModel model, MessageKey reply, Continuation <?super DeleteReplyCoroutine> continuation){
		// Arity 2 matches Function2: one scope argument and one continuation.
		super(2, (Continuation) continuation );
		viewModel = model;
		this.reply = reply;
	}

	// The value argument is ignored; the copy gets only the captured fields and the given
	// completion.
	@Override public final  Continuation <Unit> create(Object value, Continuation <?> completion){
		ReplyListViewModel model=this.viewModel;
		MessageKey reply=this.reply;
		Continuation <?super DeleteReplyCoroutine> continuation=(Continuation <?super DeleteReplyCoroutine>)completion;
		return (Continuation <Unit>) (Continuation) new DeleteReplyCoroutine(model, reply, continuation);
	}

}

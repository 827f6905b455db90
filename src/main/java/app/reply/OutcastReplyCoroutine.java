/*
 * Marks one reply as an outcast message, as a suspend lambda with no suspension points. invoke
 * copies the captured view model and reply through create and runs invokeSuspend on the copy. That
 * body checks the incoming result, calls checkLoggedIn on the view model's miviVia, and then
 * passes the reply key with true to MessageManager.addOutcastMessage.
 */
package app.reply;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.ui.AppUtils;
import app.wire.OSAdapter;

import io.society.ui.communities.post.viewmodels.ReplyListViewModel;

import kotlin.jvm.functions.Function2;

@DebugMetadata(
		c = "io.society.ui.communities.post.viewmodels.ReplyListViewModel$outcastReply$1",
		f = "ReplyListViewModel.kt",
		l = {},
		m = "invokeSuspend")
public final class OutcastReplyCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final MessageKey reply;
	public final ReplyListViewModel viewModel;

	@Override public final Object invokeSuspend(Object coroutine){
		MessageKey messageKey;
		ReplyListViewModel model;
		AppUtils.throwIfFailure(coroutine);
		model = this.viewModel;
		messageKey = this.reply;
		OSAdapter oSAdapter = model.miviVia;
		// checkLoggedIn runs before the static MessageManager call, so if it throws, nothing is
		// added.
		oSAdapter.checkLoggedIn();
		MessageManager.addOutcastMessage(messageKey, true);
		return Unit.INSTANCE;
	}

	// Builds a fresh instance through create and runs its body at once with Unit.INSTANCE as input.
	@Override public Object invoke(Object coroutineScope, Object continuation){
		return ((OutcastReplyCoroutine)(Continuation)create(coroutineScope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
	}

	public OutcastReplyCoroutine(ReplyListViewModel model, MessageKey reply, Continuation <?super OutcastReplyCoroutine> continuation){
		// Arity 2 matches Function2: one scope argument and one continuation.
		super(2, (Continuation) continuation );
		viewModel = model;
		this.reply = reply;
	}

	// The value argument is ignored; the copy gets the captured view model and reply and the given
	// completion.
	@Override public final  Continuation <Unit> create(Object value, Continuation <?> completion){
		ReplyListViewModel model=this.viewModel;
		MessageKey reply=this.reply;
		Continuation <?super OutcastReplyCoroutine> continuation=(Continuation <?super OutcastReplyCoroutine>)completion;
		return (Continuation <Unit>) (Continuation) new OutcastReplyCoroutine(model, reply, continuation);
	}

}
